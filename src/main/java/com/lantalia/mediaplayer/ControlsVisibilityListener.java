package com.lantalia.mediaplayer;

/**
 * Routes control actions to the overlay, the subtitles and the video view.
 */
final class ControlsVisibilityListener implements PlaybackControls
{
  private PlayerActivity activity;
  
  ControlsVisibilityListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#stop()
   */
  @Override
  public final void stop() {
    if (activity.overlay != null) {
      activity.overlay.scheduleHide();
    }
  }
  
  /*
   * Shows the controls locked or unlocked.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#setPlaying(boolean)
   */
  @Override
  public final void setPlaying(boolean arg1) {
    if (arg1) {
      if (activity.overlay != null) {
        activity.overlay.setControlState(ControlVisibility.LOCK_SHOW);
      }
    }
    else if (activity.overlay != null)
      activity.overlay.setControlState(ControlVisibility.UNLOCK_SHOW);
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#setPlayingAt(boolean, int)
   */
  @Override
  public final void setPlayingAt(boolean arg1, int arg2) {
    if (activity.overlay != null) {
      activity.overlay.setViewLock(arg1, arg2);
    }
  }

  /*
   * Shifts the subtitle timing and shows the new offset.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#isSeekable(boolean)
   */
  @Override
  public final boolean isSeekable(boolean add) {
    if (activity.subtitleController != null) {
      // advanceTime's result is shown as an offset, e.g. 1.5 -> "1.5 sec". The decimal separator
      // follows the default locale.
      float subtitleDelay = activity.subtitleController.advanceTime(add);
    
      if (activity.videoView != null) {
        String delayText = String.format("%02.1f sec", new Object[] { Float.valueOf(subtitleDelay) });
        activity.videoView.showMessage(delayText, 40.0F);
      }
    }
    
    return true;
  }

  /*
   * Moves the subtitles up or down by 10 pixels.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#isMuted(boolean)
   */
  @Override
  public final boolean isMuted(boolean add) {
    // Moves the subtitles in steps of 10, kept between 5 and the maximum padding. Always returns
    // true.
    int sc = 5;
    int bottomPadding = activity.settings.getSubtitlePadding();

    if (add) {
      sc = bottomPadding + 10;
      
      // The cap triggers from max - 2, e.g. with max 100 a padding of 90 becomes 100, while 85
      // becomes 95.
      if (sc > activity.settings.getMaxSubtitlePadding() - 2) {
        sc = activity.settings.getMaxSubtitlePadding();
      }
    }
    else {
      sc = bottomPadding - 10;
      
      // e.g. 12 minus 10 gives 2, which is raised to 5.
      if (sc < 5) {
        sc = 5;
      }
    }

    activity.settings.setSubtitlePadding(sc);
    
    // The padding is already stored, so a view failure does not lose it.
    try {
      activity.subtitleView.setPadding(0, 0, 0, sc);
    } catch (Exception localException) {
    }
    
    if (activity.videoView != null) {
      activity.videoView.showMessage("", 40.0F);
    }
    
    return true;
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#setMuted(boolean)
   */
  @Override
  public final void setMuted(boolean arg1)
  {
    // The subtitle is redrawn only when scrolling goes from disabled to enabled.
    if ((activity.scrollDisabled) && (!arg1)) {
      if (activity.videoView != null) {
        activity.videoView.redrawSubtitle();
      }
    }
    
    activity.scrollDisabled = arg1;
  }
}
