/*
 * Each run keeps subtitles in step with the video: it reads the playback position, adds the user
 * time offset, and then either drives a picture-based subtitle stream or walks two text cue lists.
 * For picture subtitles it seeks when needed, holds the next frame and shows it once its start has
 * passed. For text cues it keeps one cursor per list, rescans after a jump, shows a cue whose time
 * has been reached and advances the cursor. The state is shared with the controller reached
 * through the host task.
 */
package com.lantalia.mediaplayer;

final class PlaybackSyncRunnable implements Runnable {

    private PositionTimerTask host;

    /**
     * This field holds the playback position in ms. host.controller.firstCueTime and
     * host.controller.secondCueTime hold cue times, not the position.
     */
    private int currentTime;
    /**
     * Cursor into secondarySubtitles for the cue expected next. It moves one step after each
     * handled cue and resets to 0 when the list is null or the cursor has run past its end.
     */
    private int secondIndex;
    /**
     * Cursor into the primary subtitles vector, kept by the same rules as secondIndex.
     */
    private int firstIndex;

    private long lastFrameTime;
    private long lastCueTime;

    /**
     * Position seen on the previous run for each cue list. If playback falls below it, or moves
     * more than 1000 ms past it, that list is rescanned.
     */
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
        boolean isMp3 = host.controller.mediaPath.endsWith("mp3");
        // For paths ending in mp3, only the text after the last slash is shown (for example,
        // /music/song.mp3 gives song.mp3) and every subtitle step is skipped.
        if (isMp3) {
            final String audioFileNameText = host.controller.mediaPath.substring(host.controller.mediaPath.lastIndexOf('/') + 1);
            SubtitleController.showText(host.controller, audioFileNameText, null);

            return;
        }

        // get the current time in the video playth
        if (host.controller.videoView != null) {
            // Without a video view, currentTime keeps the value from the previous run.
            currentTime = host.controller.videoView.getCurrentPosition();
            // timeOffset is scaled by 1000 and truncated to int when added, e.g. 0.25 adds 250.
            currentTime += SubtitleController.timeOffset * 1000.0f;
        }
        //			 synchronize the vob subtitle with the video by frame
        if (host.controller.vobSubtitle != null) {
            // find the proper frame of the vob subtitle based on the
            // current position of the video
            if (host.controller.imageUpdated) {
                // After an image update, the stream is aimed at the whole second of the position
                // (for example, 12345 ms gives 12). Clearing the flag keeps later runs from
                // repeating this.
                host.controller.vobSeekSeconds = currentTime / 1000;
                SubtitleController.clearImageUpdated(host.controller);
            }

            // retrieve the next frame of the vob subtitle
            if (host.controller.vobSeekSeconds > 0) {
                // A positive target drops any pending frame and the shown image's end time before
                // seeking, so the next frame is read from the new place.
                host.controller.vobSubtitle.seek(host.controller.vobSeekSeconds);
                host.controller.vobFrame = null;
                host.controller.view.setImageEndTime(0);
            }

            host.controller.view.hideImageAfter(currentTime);

            if (host.controller.vobFrame == null) {
                // A frame is fetched only when none is pending, so one frame is held across runs
                // until its time arrives.
                host.controller.vobFrame = host.controller.vobSubtitle.getFrame();
            }

            if (host.controller.vobFrame != null) {
                host.controller.firstCueTime = host.controller.vobFrame.getCur();

                // if we have reached the end of the next frame, then set the
                // image in the subtitle view
                if (currentTime > host.controller.firstCueTime) {
                    // Once the position passes the frame's getCur time, its bitmap and end time go
                    // to the view and the frame is released. vobSeekSeconds becomes -1, so no seek
                    // happens until the next image update.
                    host.controller.view.setImage(host.controller.vobFrame.getBitmap());
                    host.controller.view.setImageEndTime(host.controller.vobFrame.getEnd());
                    host.controller.vobFrame = null;
                    host.controller.vobSeekSeconds = -1;
                }
            }
        } else {
            // Cue ids act as times in ms. Each scan below takes the first cue whose time is at or
            // after the position. If no cue qualifies, the last cue stays loaded and the cursor is
            // left unchanged.
            if ((host.controller.subtitles != null) && (firstIndex < host.controller.subtitles.size())) {
                // Rescan after a backward move or a jump of more than 1000 ms, for example a last
                // position of 5000 and a current one of 7200.
                if ((currentTime < lastFirstTime) || (currentTime - lastFirstTime > 1000)) {
                    for (int i = 0; i < host.controller.subtitles.size(); i++) {
                        host.controller.firstCue = (TaggedValue) host.controller.subtitles.elementAt(i);
                        host.controller.firstCueTime = host.controller.firstCue.getId();

                        if (host.controller.firstCueTime >= currentTime) {
                            firstIndex = i;
                            break;
                        }
                    }
                }

                lastFirstTime = currentTime;

                // While the loaded cue is still ahead, it is searched again and nothing is shown
                // this run.
                if (host.controller.firstCueTime > currentTime) {
                    for (int i = 0; i < host.controller.subtitles.size(); i++) {
                        host.controller.firstCue = (TaggedValue) host.controller.subtitles.elementAt(i);
                        host.controller.firstCueTime = host.controller.firstCue.getId();

                        if (host.controller.firstCueTime >= currentTime) {
                            firstIndex = i;
                            break;
                        }
                    }
                } else {
                    // A cue more than a second behind is stale (for example, a cue at 3000 with
                    // the position at 4500), so the list is searched again.
                    if (currentTime - host.controller.firstCueTime > 1000) {
                        for (int i = 0; i < host.controller.subtitles.size(); i++) {
                            host.controller.firstCue = (TaggedValue) host.controller.subtitles.elementAt(i);
                            host.controller.firstCueTime = host.controller.firstCue.getId();

                            if (host.controller.firstCueTime >= currentTime) {
                                firstIndex = i;
                                break;
                            }
                        }
                    }

                    // Only a cue whose time has been reached is shown, and only while subtitles
                    // are enabled. A cue that the search above found ahead of the position is not
                    // shown.
                    if ((host.controller.firstCue != null) && (currentTime >= host.controller.firstCueTime) && host.controller.subtitlesEnabled) {
                        final String text = host.controller.firstCue.getLabel();

                        SubtitleController.showText(host.controller, text, null);
                    }

                    // The cursor steps past the handled cue and the next cue's time is loaded, so
                    // later runs wait for that cue.
                    firstIndex++;

                    if (firstIndex < host.controller.subtitles.size()) {
                        host.controller.firstCue = (TaggedValue) host.controller.subtitles.elementAt(firstIndex);

                        if (host.controller.firstCue != null) {
                            host.controller.firstCueTime = host.controller.firstCue.getId();
                        }
                    }
                }
            } else {
                // A missing list or a finished cursor resets to 0, so the next run that finds a
                // list begins from its first cue.
                firstIndex = 0;
            }

            // go through each of the secondary subtitles
            if ((host.controller.secondarySubtitles != null) && (secondIndex < host.controller.secondarySubtitles.size())) {
                if ((currentTime < lastSecondTime) || (currentTime - lastSecondTime > 1000)) {
                    for (int i = 0; i < host.controller.secondarySubtitles.size(); i++) {
                        host.controller.secondCue = (TaggedValue) host.controller.secondarySubtitles.elementAt(i);
                        host.controller.secondCueTime = host.controller.secondCue.getId();

                        if (host.controller.secondCueTime >= currentTime) {
                            secondIndex = i;
                            break;
                        }
                    }
                }

                lastSecondTime = currentTime;

                if (host.controller.secondCueTime > currentTime) {
                    for (int i = 0; i < host.controller.secondarySubtitles.size(); i++) {
                        host.controller.secondCue = (TaggedValue) host.controller.secondarySubtitles.elementAt(i);
                        host.controller.secondCueTime = host.controller.secondCue.getId();

                        if (host.controller.secondCueTime >= currentTime) {
                            secondIndex = i;
                            break;
                        }
                    }
                } else {
                    if ((currentTime - host.controller.secondCueTime) > 1000) {
                        for (int i = 0; i < host.controller.secondarySubtitles.size(); i++) {
                            host.controller.secondCue = (TaggedValue) host.controller.secondarySubtitles.elementAt(i);
                            host.controller.secondCueTime = host.controller.secondCue.getId();

                            if (host.controller.secondCueTime >= currentTime) {
                                secondIndex = i;
                                break;
                            }
                        }
                    }

                    if ((host.controller.secondCue != null) && (currentTime >= host.controller.secondCueTime) && host.controller.subtitlesEnabled) {
                        final String text = host.controller.secondCue.getLabel();

                        SubtitleController.showText(host.controller, null, text);
                    }
                    secondIndex++;

                    if (secondIndex < host.controller.secondarySubtitles.size()) {
                        host.controller.secondCue = (TaggedValue) host.controller.secondarySubtitles.elementAt(secondIndex);

                        if (host.controller.secondCue != null) {
                            host.controller.secondCueTime = host.controller.secondCue.getId();
                        }
                    }
                }
            } else {
                secondIndex = 0;
            }
        }
    }
}
