package com.lantalia.mediaplayer;

/**
 * Playback control calls; isSeekable and isMuted take a boolean and return one.
 */
public interface PlaybackControls {
    void stop();
    void setPlaying(boolean flag);
    void setPlayingAt(boolean flag, int i);

    boolean isSeekable(boolean seekable);
    boolean isMuted(boolean muted);

    void setMuted(boolean muted);
}
