/*
 * Runs on a java.util.Timer thread and posts one reused PlaybackSyncRunnable to the controller's
 * view, so the work runs on that view's UI thread.
 */
package com.lantalia.mediaplayer;

import java.util.TimerTask;

final class PositionTimerTask extends TimerTask
{
    final SubtitleController controller;
    private Runnable         updateRunnable = new PlaybackSyncRunnable(this);

    PositionTimerTask(SubtitleController subtitleController) {
        controller = subtitleController;
	}

	@Override
	public final void run()
	{
        // A null view skips the tick, and exceptions from posting are swallowed.
        try {
            if (controller.view != null) {
            	controller.view.post(updateRunnable);
            }
        } catch (Exception exception) {
        }
	}
}
