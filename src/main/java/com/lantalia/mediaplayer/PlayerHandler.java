/*
 * Handles messages for a PlayerActivity. Message 0 commits the overlay seek for a seek swipe,
 * resumes playback paused by the user, and always resets the swipe mode to NONE. Message 1 resumes
 * user-paused playback, unlocks subtitle sync, restores the subtitle color and clears
 * subtitleDragging.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

/**
 * Handles message 0 (end of a swipe) and message 1 (end of a subtitle drag).
 */
final class PlayerHandler extends Handler
{
  /**
   * A lazily built table from SwipeMode ordinal to a case number, cached in a static field shared
   * by all handlers. Ordinals not listed map to 0.
   */
  private static int[] seekStateMap;
  
  private PlayerActivity activity;
  
  
  PlayerHandler(PlayerActivity a) {
    activity = a;
  }

  /**
   * @return lookup table from swipe mode ordinal to switch case
   */
  private static int[] getSeekStateMap() {
    int[] seekStateMap_ = seekStateMap;
    
    if (seekStateMap_ == null) {
      seekStateMap_ = new int[SwipeMode.values().length];
      
      // Each NoSuchFieldError catch lets the table build even if one listed constant is missing
      // from SwipeMode at run time.
      try {
        seekStateMap_[SwipeMode.BRIGHT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      
      try {
        seekStateMap_[SwipeMode.NONE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      
      try {
        seekStateMap_[SwipeMode.SEEK.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      
      try {
        seekStateMap_[SwipeMode.VOLUME.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      
      seekStateMap = seekStateMap_;
    }
    
    return seekStateMap_;
  }

  /* (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 0:
        // Only SEEK maps to case 4. BRIGHT, VOLUME, NONE and any unlisted mode fall to the default
        // and do nothing before the reset.
        switch (getSeekStateMap()[activity.settings.getSwipeMode().ordinal()])
        {
        case 4:
          if (activity.overlay != null) {
            activity.overlay.commitSeek();
          }
          if ((activity.videoView != null) && (activity.pausedByUser)) {
            activity.videoView.start();
            activity.pausedByUser = false;
          }
          break;
        default:
          break;
        }
        // The swipe mode is reset for every mode, after the seek case has run.
        activity.settings.setSwipeMode(SwipeMode.NONE);
        break;
      case 1:
      {
        // pausedByUser is cleared only when a video view exists; without one it stays set.
        if ((activity.videoView != null) && (activity.pausedByUser))
        {
          activity.videoView.start();
          activity.pausedByUser = false;
        }
        if (activity.overlay != null) {
          activity.overlay.setSubtitleSyncLocked(false);
        }
        // A failure while styling is ignored, so subtitleDragging is still cleared.
        try
        {
          if (activity.subtitleView != null) {
            activity.subtitleView.setTextColor(activity.settings.getSubtitleColor());
          }
        }
        catch (Exception localException)
        {
        }
        activity.subtitleDragging = false;
        break;
      }
      default:
        break;
    }
  }
}
