package com.lantalia.mediaplayer;

/**
 * Forwards subtitle controller events to the activity.
 */
final class PlayerControlListener implements PlayerEventListener
{
  private PlayerActivity activity;
  
  PlayerControlListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * @see com.lantalia.mediaplayer.PlayerEventListener#onSubtitleText(java.lang.String)
   */
  @Override
  public final void onSubtitleText(String text) {
    activity.updateMaxSubtitlePadding(text);
  }

  /*
   * Stores the new state and passes it on to the video view.
   *  
   * @see com.lantalia.mediaplayer.PlayerEventListener#onSubtitleSyncEnabled(boolean)
   */
  @Override
  public final void onSubtitleSyncEnabled(boolean enabled) {
    // The state is kept in the settings before the view is updated, so it survives view changes.
    activity.settings.setSubtitleSyncEnabled(enabled);
    
    if (activity.videoView != null) {
      activity.videoView.setSubtitleSyncEnabled(enabled);
    }
    
    if (activity.overlay != null) {
      activity.overlay.setSubtitleSyncLocked(false);
    }
  }
}
