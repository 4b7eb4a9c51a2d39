package com.lantalia.mediaplayer;

/**
 * Clears the current subtitle once its display time has passed.
 */
final class AutoHideTask implements Runnable
{
	private ProgressTimerTask holder;
	
	AutoHideTask(ProgressTimerTask PTT) 
	{
	    holder = PTT;
	}

	public final void run() 
	{
		// Runs only when lastTime plus nextTime is in the past, frameTime is positive and the
		// video is playing.
		if (!(holder.screen.lastTime + holder.screen.nextTime < System.currentTimeMillis()) || holder.screen.frameTime <= 0 || !holder.screen.videoView.isPlaying())
	    	return;

		// Image subtitles are cleared with index -1, text subtitles with an empty string.
		if (holder.screen.embeddedParser != null && holder.screen.embeddedParser.getFormat() == SubtitleFormat.IMAGE)
			holder.screen.view.hideImageAtLine(-1);
		else
			SubtitleController.showText(holder.screen, "", null);

		SubtitleController.resetFrameTime(holder.screen);
	}
}
