/*
 * Clears the on-screen subtitle once the controller's timing has lapsed, then resets the frame
 * time through SubtitleController.
 */
package com.lantalia.mediaplayer;

final class AutoHideTask implements Runnable
{
	private ProgressTimerTask task;
	
	AutoHideTask(ProgressTimerTask task) 
	{
	    this.task = task;
	}

	public final void run() 
	{
		// Acts only when lastTime plus nextTime is in the past, frameTime is positive and the
		// video is playing.
		if (!(task.controller.lastTime + task.controller.nextTime < System.currentTimeMillis()) || task.controller.frameTime <= 0 || !task.controller.videoView.isPlaying())
	    	return;

		if (task.controller.embeddedParser != null && task.controller.embeddedParser.getFormat() == SubtitleFormat.IMAGE)
			task.controller.view.hideImageAfter(-1);
		else
			SubtitleController.showText(task.controller, "", null);

		SubtitleController.resetFrameTime(task.controller);
	}
}
