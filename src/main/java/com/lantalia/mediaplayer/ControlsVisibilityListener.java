/*
 * Implements the playback-control callbacks for a PlayerActivity by acting on the activity's
 * overlay, subtitle controller, subtitle view, video view and settings, most of them null-checked
 * first. Subtitle padding is written to the settings before it is applied to the subtitle view.
 * Scroll state lives in the activity's scrollDisabled flag, which later calls compare against.
 */
package com.lantalia.mediaplayer;

final class ControlsVisibilityListener implements PlaybackControls
{
  private PlayerActivity activity;
  
  ControlsVisibilityListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#scheduleHide()
   */
  @Override
  public final void scheduleHide() {
    if (activity.overlay != null) {
      activity.overlay.scheduleHide();
    }
  }
  
  /*
   * Shows the controls locked or unlocked.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#setLocked(boolean)
   */
  @Override
  public final void setLocked(boolean locked) {
    if (locked) {
      if (activity.overlay != null) {
        activity.overlay.setControlState(ControlVisibility.LOCK_SHOW);
      }
    }
    else if (activity.overlay != null)
      activity.overlay.setControlState(ControlVisibility.UNLOCK_SHOW);
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#setProgressUpdate(boolean, int)
   */
  @Override
  public final void setProgressUpdate(boolean enabled, int delay) {
    if (activity.overlay != null) {
      activity.overlay.setProgressUpdate(enabled, delay);
    }
  }

  /*
   * Shifts the subtitle timing and shows the new offset.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#shiftSubtitleTiming(boolean)
   */
  @Override
  public final boolean shiftSubtitleTiming(boolean plus) {
    if (activity.subtitleController != null) {
      float subtitleDelay = activity.subtitleController.advanceTime(plus);
    
      if (activity.videoView != null) {
        // %02.1f keeps one decimal place, so an offset of 1.5 shows as "1.5 sec" and -0.5 as "-0.5
        // sec".
        String delayText = String.format("%02.1f sec", subtitleDelay);
        activity.videoView.showMessage(delayText, 40.0F);
      }
    }
    
    return true;
  }

  /*
   * Moves the subtitles up or down by 10 pixels.
   * 
   * @see com.lantalia.mediaplayer.PlaybackControls#moveSubtitle(boolean)
   */
  @Override
  public final boolean moveSubtitle(boolean up) {
    // Padding moves in steps of 10, clamped to at least 5 and at most the maximum. With max 100:
    // padding 20 up gives 30; 95 up gives 105, which is above 98, so it becomes 100; 12 down gives
    // 2, which is raised to 5.
    int padding = 5;
    int bottomPadding = activity.settings.getSubtitlePadding();

    if (up) {
      padding = bottomPadding + 10;
      
      if (padding > activity.settings.getMaxSubtitlePadding() - 2) {
        padding = activity.settings.getMaxSubtitlePadding();
      }
    }
    else {
      padding = bottomPadding - 10;
      
      if (padding < 5) {
        padding = 5;
      }
    }

    // The padding is saved before the view is touched, so it is kept even when setPadding throws
    // and the exception is swallowed.
    activity.settings.setSubtitlePadding(padding);
    
    try {
      activity.subtitleView.setPadding(0, 0, 0, padding);
    } catch (Exception localException) {
    }
    
    if (activity.videoView != null) {
      activity.videoView.showMessage("", 40.0F);
    }
    
    return true;
  }

  /*
   * @see com.lantalia.mediaplayer.PlaybackControls#setScrollDisabled(boolean)
   */
  @Override
  public final void setScrollDisabled(boolean disabled)
  {
    // The subtitle is redrawn only when scrolling goes from disabled to enabled. The flag is
    // written afterwards so its old value can be compared first.
    if ((activity.scrollDisabled) && (!disabled)) {
      if (activity.videoView != null) {
        activity.videoView.redrawSubtitle();
      }
    }
    
    activity.scrollDisabled = disabled;
  }
}
