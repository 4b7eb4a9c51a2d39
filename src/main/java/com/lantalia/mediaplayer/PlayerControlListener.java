package com.lantalia.mediaplayer;

/**
 * Forwards controller events to the activity.
 */
final class PlayerControlListener implements PlayerEventListener
{
  private PlayerActivity activity;
  
  PlayerControlListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * @see com.lantalia.mediaplayer.PlayerEventListener#onMessage(java.lang.String)
   */
  @Override
  public final void onMessage(String message) {
    activity.updateMaxSubtitlePadding(message);
  }

  /*
   * Stores the new state and passes it on to the video view.
   *  
   * @see com.lantalia.mediaplayer.PlayerEventListener#onToggle(boolean)
   */
  @Override
  public final void onToggle(boolean tap) {
    // The state is kept in playback before the view is updated, so it survives view changes.
    activity.settings.setSubtitleSyncEnabled(tap);
    
    if (activity.videoView != null) {
      activity.videoView.setControllerEnabled(tap);
    }
    
    if (activity.overlay != null) {
      activity.overlay.setLocked(false);
    }
  }
}
