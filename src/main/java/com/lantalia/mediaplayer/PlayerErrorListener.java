/*
 * Records a player error by setting the boolean "onError" in the DICE_SETTINGS preferences and
 * returns false for every error.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class PlayerErrorListener implements IntPairFilter
{
  private PlayerActivity activity;
  
  PlayerErrorListener(PlayerActivity p) {
    activity = p;
  }

  /**
   * Records that an error occurred.
   *
   * @return - always false
   */
  @Override
  public final boolean onError(int what, int extra) {
    // Mode 0 is Context.MODE_PRIVATE, and commit writes the value synchronously.
    SharedPreferences preferences = activity.getSharedPreferences("DICE_SETTINGS", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("onError", true);
    editor.commit();
    return false;
  }
}
