package com.lantalia.mediaplayer;

/**
 * Calls from the overlay views back to the player screen; shiftSubtitleTiming and moveSubtitle
 * take a boolean and return one.
 */
public interface PlaybackControls {
    void scheduleHide();
    void setLocked(boolean locked);
    void setProgressUpdate(boolean enabled, int delay);

    boolean shiftSubtitleTiming(boolean plus);
    boolean moveSubtitle(boolean up);

    void setScrollDisabled(boolean disabled);
}
