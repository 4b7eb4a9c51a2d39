/*
 * When playback completes, it saves the position, releases the video view and stops the subtitle
 * timers, clearing both references. It then sets "onCompletion" in DICE_SETTINGS, dismisses any
 * progress dialog and finishes the activity.
 */
package com.lantalia.mediaplayer;

import android.content.SharedPreferences;

final class PlayerFinishListener implements CompletionListener2
{
  private PlayerActivity activity;
  
  PlayerFinishListener(PlayerActivity p) {
    activity = p;
  }

  /**
   * Finish playback.
   */
  @Override
  public final void onCompletion() {
    activity.savePlaybackPosition();
    
    if (activity.videoView != null) {
      activity.videoView.release();
      activity.videoView = null;
    }
    
    if (activity.subtitleController != null) {
      activity.subtitleController.stopTimers();
      activity.subtitleController = null;
    }
    
    SharedPreferences preferences = activity.getSharedPreferences("DICE_SETTINGS", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("onCompletion", true);
    editor.commit();
    
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
    
    activity.finish();
    
    // finish() does not end this method, so restartFromSplash still runs afterwards when either
    // codec flag is set.
    if ((VideoView.pendingCodecRetry) || (VideoView.pendingCodecFallback)) {
      // Runs after finish() and only when a codec retry or fallback is pending.
      activity.restartFromSplash();
    }
  }
}
