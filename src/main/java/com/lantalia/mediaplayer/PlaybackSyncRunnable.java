package com.lantalia.mediaplayer;

/**
 * Runs once per timer tick and brings the subtitle display in line with the playback position. It
 * has three modes: mp3 (shows the file name), vob image subtitles, or primary and secondary text
 * cue lists.
 */
final class PlaybackSyncRunnable implements Runnable {

    private PositionTimerTask host;

    /**
     * This field holds the playback position in ms. host.screen.currentTime and
     * host.screen.position hold cue times, not the position.
     */
    private int currentTime;
    private int secondIndex;
    private int firstIndex;

    private long lastFrameTime;
    private long lastCueTime;

    private int lastFirstTime;
    private int lastSecondTime;

    PlaybackSyncRunnable(PositionTimerTask host) {
        this.host = host;
        this.firstIndex    = 0;
        this.secondIndex   = 0;
        this.currentTime   = 0;
        this.lastFirstTime  = 0;
        this.lastSecondTime = 0;
        this.lastFrameTime = 0;
        this.lastCueTime = 0;
    }

    @Override
    public final void run() {
        // for mp3 files the file name is shown instead of subtitles
        boolean isMp3 = host.screen.mediaPath.endsWith("mp3");
        if (isMp3) {
            // Takes the text after the last '/', e.g. "/sdcard/a.mp3" gives "a.mp3". With no '/',
            // lastIndexOf returns -1 and the whole path is used.
            final String audioFileNameText = host.screen.mediaPath.substring(host.screen.mediaPath.lastIndexOf('/') + 1);
            SubtitleController.showText(host.screen, audioFileNameText, null);

            return;
        }

        // get the current time in the video playth
        if (host.screen.videoView != null) {
            currentTime = host.screen.videoView.getCurrentPosition();
            // elapsed is scaled by 1000 and truncated to int when added, e.g. 0.25 adds 250.
            currentTime += SubtitleController.elapsed * 1000.0f;
        }
        //			 synchronize the vob subtitle with the video by frame
        if (host.screen.vobSubtitle != null) {
            // find the proper frame of the vob subtitle based on the
            // current position of the video
            if (host.screen.imageUpdated) {
                // Whole seconds of the position, e.g. 12345 ms gives 12.
                host.screen.selectedTrack = currentTime / 1000;
                SubtitleController.clearImageUpdated(host.screen);
            }

            // retrieve the next frame of the vob subtitle
            if (host.screen.selectedTrack > 0) {
                host.screen.vobSubtitle.seek(host.screen.selectedTrack);
                host.screen.vobFrame = null;
                host.screen.view.setMaxVisibleLines(0);
            }

            host.screen.view.hideImageAtLine(currentTime);

            if (host.screen.vobFrame == null) {
                host.screen.vobFrame = host.screen.vobSubtitle.getFrame();
            }

            if (host.screen.vobFrame != null) {
                host.screen.currentTime = host.screen.vobFrame.getCur();

                // if we have reached the end of the next frame, then set the
                // image in the subtitle view
                if (currentTime > host.screen.currentTime) {
                    host.screen.view.setImage(host.screen.vobFrame.getBitmap());
                    host.screen.view.setMaxVisibleLines(host.screen.vobFrame.getEnd());
                    host.screen.vobFrame = null;
                    host.screen.selectedTrack = -1;
                }
            }
        } else {
            if ((host.screen.subtitles != null) && (firstIndex < host.screen.subtitles.size())) {
                // A full rescan runs only when time went backwards or jumped more than 1000 ms
                // since the last tick. Otherwise the index just advances by one per shown cue.
                if ((currentTime < lastFirstTime) || (currentTime - lastFirstTime > 1000)) {
                    for (int i = 0; i < host.screen.subtitles.size(); i++) {
                        host.screen.currentSubtitle = (TaggedValue) host.screen.subtitles.elementAt(i);
                        host.screen.currentTime = host.screen.currentSubtitle.getId();

                        // Finds the first cue whose id is at or after the position, which is the
                        // next cue only if the list is ordered by id. If none qualifies,
                        // firstIndex keeps its old value.
                        if (host.screen.currentTime >= currentTime) {
                            firstIndex = i;
                            break;
                        }
                    }
                }

                lastFirstTime = currentTime;

                // The pending cue is still in the future, so the index is re-derived from the
                // position.
                if (host.screen.currentTime > currentTime) {
                    for (int i = 0; i < host.screen.subtitles.size(); i++) {
                        host.screen.currentSubtitle = (TaggedValue) host.screen.subtitles.elementAt(i);
                        host.screen.currentTime = host.screen.currentSubtitle.getId();

                        if (host.screen.currentTime >= currentTime) {
                            firstIndex = i;
                            break;
                        }
                    }
                } else {
                    // The pending cue is more than 1000 ms behind the position, so it is rescanned
                    // instead of showing a stale line.
                    if (currentTime - host.screen.currentTime > 1000) {
                        for (int i = 0; i < host.screen.subtitles.size(); i++) {
                            host.screen.currentSubtitle = (TaggedValue) host.screen.subtitles.elementAt(i);
                            host.screen.currentTime = host.screen.currentSubtitle.getId();

                            if (host.screen.currentTime >= currentTime) {
                                firstIndex = i;
                                break;
                            }
                        }
                    }

                    if ((host.screen.currentSubtitle != null) && (currentTime >= host.screen.currentTime) && host.screen.subtitlesEnabled) {
                        final String text = host.screen.currentSubtitle.getLabel();

                        SubtitleController.showText(host.screen, text, null);
                    }

                    // After a cue is handled the index moves on and the next cue's time is
                    // preloaded for the next tick.
                    firstIndex++;

                    if (firstIndex < host.screen.subtitles.size()) {
                        host.screen.currentSubtitle = (TaggedValue) host.screen.subtitles.elementAt(firstIndex);

                        if (host.screen.currentSubtitle != null) {
                            host.screen.currentTime = host.screen.currentSubtitle.getId();
                        }
                    }
                }
            } else {
                // Resets when there is no list or the index has run past its end.
                firstIndex = 0;
            }

            // go through each of the secondary subtitles
            if ((host.screen.secondarySubtitles != null) && (secondIndex < host.screen.secondarySubtitles.size())) {
                if ((currentTime < lastSecondTime) || (currentTime - lastSecondTime > 1000)) {
                    for (int i = 0; i < host.screen.secondarySubtitles.size(); i++) {
                        host.screen.pendingSubtitle = (TaggedValue) host.screen.secondarySubtitles.elementAt(i);
                        host.screen.position = host.screen.pendingSubtitle.getId();

                        if (host.screen.position >= currentTime) {
                            secondIndex = i;
                            break;
                        }
                    }
                }

                lastSecondTime = currentTime;

                if (host.screen.position > currentTime) {
                    for (int i = 0; i < host.screen.secondarySubtitles.size(); i++) {
                        host.screen.pendingSubtitle = (TaggedValue) host.screen.secondarySubtitles.elementAt(i);
                        host.screen.position = host.screen.pendingSubtitle.getId();

                        if (host.screen.position >= currentTime) {
                            secondIndex = i;
                            break;
                        }
                    }
                } else {
                    if ((currentTime - host.screen.position) > 1000) {
                        for (int i = 0; i < host.screen.secondarySubtitles.size(); i++) {
                            host.screen.pendingSubtitle = (TaggedValue) host.screen.secondarySubtitles.elementAt(i);
                            host.screen.position = host.screen.pendingSubtitle.getId();

                            if (host.screen.position >= currentTime) {
                                secondIndex = i;
                                break;
                            }
                        }
                    }

                    if ((host.screen.pendingSubtitle != null) && (currentTime >= host.screen.position) && host.screen.subtitlesEnabled) {
                        final String text = host.screen.pendingSubtitle.getLabel();

                        // Secondary text goes in the second slot. The primary path passes null
                        // there, so each path leaves the other line untouched.
                        SubtitleController.showText(host.screen, null, text);
                    }
                    secondIndex++;

                    if (secondIndex < host.screen.secondarySubtitles.size()) {
                        host.screen.pendingSubtitle = (TaggedValue) host.screen.secondarySubtitles.elementAt(secondIndex);

                        if (host.screen.pendingSubtitle != null) {
                            host.screen.position = host.screen.pendingSubtitle.getId();
                        }
                    }
                }
            } else {
                secondIndex = 0;
            }
        }
    }
}
