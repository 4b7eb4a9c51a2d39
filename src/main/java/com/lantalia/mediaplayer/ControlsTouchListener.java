/*
 * Lets a vertical drag on the controls shift the subtitle. The first touch of a drag session
 * pauses playback and highlights the subtitle, and a delayed message to the activity's handler
 * follows the last touch.
 */
package com.lantalia.mediaplayer;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener {
	private PlayerActivity activity;
	private float touchStartY;
	
	ControlsTouchListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
		// Touches are not consumed while locked or while no text subtitle is loaded.
		if (activity.settings.isLocked()) {
			return false;
		}

		if (!activity.settings.isSubtitleSyncEnabled()) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (activity.controlsListener != null) {
				float y = event.getY();
				// The start point is not updated on move, so each move more than 10 px from the
				// touch-down shifts the subtitle again. For example, from 100 to 115 moves it
				// down, but 105 does nothing.
				if (touchStartY < y) {
					if (y - touchStartY > 10) {
						activity.controlsListener.moveSubtitle(false);	
					}
				} else if (touchStartY > y) {
					if (touchStartY - y > 10) {
						activity.controlsListener.moveSubtitle(true);
					}
				}
			}
		}

		// Runs once per drag session, and subtitleDragging marks that the session has begun.
		if (!activity.subtitleDragging) {
			if (activity.overlay != null) {
				activity.overlay.setSubtitleSyncLocked(true);
				activity.overlay.showSubtitleSyncPanel();
			}

			if (activity.subtitleView != null) {
				activity.subtitleView.setTextColor(Color.YELLOW);
			}

			if (activity.videoView != null && activity.videoView.isPlaying()) {
				// pausedByUser is set before pausing and only when the video was playing, so a
				// video that was already paused is not flagged.
				activity.pausedByUser = true;
				activity.videoView.pause(); 
			}

			activity.subtitleDragging = true;
		}

		// The new message is obtained before removeMessages. It is not queued yet, so only the
		// older pending one is dropped, and message 1 arrives 500 ms after the last touch.
		Message msg = activity.handler.obtainMessage(1);
		activity.handler.removeMessages(1);
		activity.handler.sendMessageDelayed(msg, 500);

		return true;
	}
}
