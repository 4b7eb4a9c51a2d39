/*
 * Ignores every player info event: onInfo returns false and uses no activity state.
 */
package com.lantalia.mediaplayer;

final class PlayerInfoListener implements OnInfoListener
{
  private PlayerActivity activity;
  
  PlayerInfoListener(PlayerActivity a) {
    activity = a;
  }

  @Override
  public final boolean onInfo(int what) {
    return false;
  }
}
