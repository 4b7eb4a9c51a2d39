/*
 * Receives player events for a PlayerActivity and forwards them. Subtitle clearing and seek
 * positions go to the subtitle controller. Embedded subtitle format and data go there only when
 * embedded subtitles are enabled in the settings. A display size change recomputes the maximum and
 * current subtitle padding and applies the padding to the subtitle view.
 */
package com.lantalia.mediaplayer;

import android.view.Display;

final class DisplayChangeListener implements PlayerListener
{
  private PlayerActivity activity;
  
  DisplayChangeListener(PlayerActivity a) {
    activity = a;
  }

  @Override
  public final void onSubtitleCleared() {
    if (activity.subtitleController != null) {
      activity.subtitleController.clearText();
    }
  }

  /*
   * @see com.lantalia.mediaplayer.PlayerListener#onSeek(int)
   */
  @Override
  public final void onSeek(int seconds) {
    if(activity.subtitleController != null) {
      activity.subtitleController.setVobSeekSeconds(seconds);
    }
  }

  /*
   * Passes the embedded subtitle format on to the subtitle controller.
   * 
   * @see com.lantalia.mediaplayer.PlayerListener#onSourceChanged(com.lantalia.mediaplayer.SubtitleFormat, java.lang.String)
   */
  @Override
  public final void onSourceChanged(SubtitleFormat format, String text) {
    // A source change locks subtitle sync in the overlay whatever the embedded subtitle setting
    // is.
    if ((activity.settings.getEmbeddedSubtitle()) && (activity.subtitleController != null)) {
      activity.subtitleController.setEmbeddedFormat(format, text);
    }
    
    if (activity.overlay != null) {
      activity.overlay.setSubtitleSyncLocked(true);
    }
  }

  /*
   * Passes embedded subtitle data on to the subtitle controller.
   * 
   * @see com.lantalia.mediaplayer.PlayerListener#onSubtitleData(byte[])
   */
  @Override
  public final void onSubtitleData(byte[] data) {
    if ((activity.settings.getEmbeddedSubtitle()) && (activity.subtitleController != null)) {
      activity.subtitleController.onEmbeddedFrame(data);
    }
  }

  /*
   * Adjusts the subtitle padding when the display size has changed.
   * 
   * @see com.lantalia.mediaplayer.PlayerListener#onDisplayChanged()
   */
  @Override
  public final void onDisplayChanged() {
    // Any exception stops the update at that step and is swallowed, so the settings may be left
    // partly updated.
    try {
      Display d = activity.getWindowManager().getDefaultDisplay();
      int displayWidth = d.getWidth();
      int displayHeight = d.getHeight();
     
      // Nothing changes when the display matches the stored screen size. Otherwise loadDisplaySize
      // is called at the end.
      if ((activity.settings.getScreenWidth() != displayWidth) || (activity.settings.getScreenHeight() != displayHeight)) {
        // The new maximum uses the stored width and height, not the new display size. For example,
        // max 100 with a stored 800x480 gives 100 + 800 - 480 = 420.
        int maxPadding = activity.settings.getMaxSubtitlePadding() + activity.settings.getScreenWidth() - activity.settings.getScreenHeight();
        
        activity.settings.setMaxSubtitlePadding(maxPadding);
        int bottomPadding = activity.settings.getSubtitlePadding();
      
        // This is the same clamp used when moving subtitles: a value within 2 of the maximum snaps
        // to the maximum, and anything below 5 becomes 5.
        if (bottomPadding > (maxPadding - 2)) {
          bottomPadding = maxPadding;
        }
        
        if (bottomPadding < 5) {
          bottomPadding = 5;
        }
        
        activity.settings.setSubtitlePadding(bottomPadding);
        activity.subtitleView.setPadding(0, 0, 0, bottomPadding);
        
        if (activity.videoView != null) {
          activity.videoView.showMessage("", 40.0F);
        }
        
        activity.settings.loadDisplaySize();
      }
    } catch (Exception e) {
      // do nothing
    }
  }
}
