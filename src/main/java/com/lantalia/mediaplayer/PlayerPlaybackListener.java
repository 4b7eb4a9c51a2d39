/*
 * Reacts to the subtitle file chooser for a PlayerActivity. Cancelling clears the media source's
 * subtitle path and starts the video. Choosing a file replaces the subtitle controller, records
 * the path, runs the new controller on its own thread, loads VobSub data for .idx files and starts
 * the video.
 */
package com.lantalia.mediaplayer;

final class PlayerPlaybackListener implements SubtitleListener
{
  private PlayerActivity activity;
  
  PlayerPlaybackListener(PlayerActivity a) {
    activity = a;
  }

  /*
   * Clears the subtitle file and resumes playback.
   * 
   * @see com.lantalia.mediaplayer.SubtitleListener#onCancelled()
   */
  @Override
  public final void onCancelled() {
    if (activity.settings != null) {
      if (activity.settings.getMediaSource() != null) {
        activity.settings.getMediaSource().setSubtitlePath("", true);
      }
    }
    
    if(activity.videoView != null) {
      activity.videoView.start();
    }
  }

  /* 
   * Loads the given subtitle file and resumes playback.
   * 
   * @see com.lantalia.mediaplayer.SubtitleListener#onFileSelected(java.lang.String)
   */
  @Override
  public final void onFileSelected(String path) {
    // The old controller's timers are stopped before it is dropped, so they are not left running
    // beside the new controller.
    if(activity.subtitleController != null) {
      activity.subtitleController.stopTimers();
      activity.subtitleController = null;
    }
    
    if(activity.settings != null) {
      if (activity.settings.getMediaSource() != null) {
        activity.settings.getMediaSource().setSubtitlePath(path, true);
      }
    }
    
    boolean isVobsub;
    
    // The suffix check ignores case, so ".IDX" is a VobSub index too.
    if(path.toLowerCase().endsWith(".idx"))
      isVobsub = true;
    else
      isVobsub = false;
    
    if(!isVobsub) {
      activity.vobSubtitle = null;
    }
    
    activity.subtitleController = new SubtitleController(activity.settings.activity, activity.videoView, activity.subtitleView, activity.settings);
    activity.subtitleController.setEventListener(activity.subtitleEventListener);
    // The controller runs as a Runnable on a new thread, and this method continues without waiting
    // for it.
    new Thread(activity.subtitleController).start();
   
    // For VobSub, the activity loads the data after the controller has started and then shows its
    // dialog. For other files, a null vobSubtitle is handed to the controller.
    if(isVobsub) {
      activity.loadVobSubtitle();
      activity.showVobSubtitleDialog();
    }
    else {
      activity.vobSubtitle = null;
      activity.subtitleController.setVobSubtitle(activity.vobSubtitle);
    }
    
    // Playback starts here in both cases, including while the VobSub dialog is shown.
    if(activity.videoView != null) {
      activity.videoView.start();
    }
  }
}
