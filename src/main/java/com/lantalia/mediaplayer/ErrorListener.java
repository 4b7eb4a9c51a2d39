/*
 * Turns a player error into a dialog on the view's context, after setting both view states to -1
 * and hiding the controller. An external listener that returns true, or a view without a window
 * token, suppresses the dialog. Every path returns true.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;

import com.lantalia.mediaplayer.trial.R;

final class ErrorListener implements IntPairFilter {
	final VideoView view;
	
	ErrorListener(VideoView view) {
		this.view = view;
	}
	
	public final boolean onError(int what, int extra) {
		// Once both states are -1, later errors change nothing and show no dialog.
		if (view.currentState != -1 || view.targetState != -1) {
			view.currentState = -1;
			view.targetState = -1;

			if (view.controller != null) {
				view.controller.setControlState(ControlVisibility.HIDE);
			}

			if ((view.externalErrorListener != null && 
				 view.externalErrorListener.onError(what, extra)) || 
				view.getWindowToken() == null) {
				return true;
			}
			
			view.context.getResources();
			
			int message;		

			// The checks run in order: what 200, what 110706, extra 110729, then extra -110802.
			// Each has its own message or dialog, and anything else gets the unknown-error
			// message.
			if (what == 200) {
				message = R.string.VideoView_error_text_invalid_progressive_playback;
			} else {
				if(what == 110706) {
					message = R.string.VideoView_error_license_unknown;
				} else {
					if(extra == 110729) {
						new AlertDialog.Builder(view.context)
						.setTitle(R.string.VideoView_error_title)
						.setMessage(R.string.VideoView_error_unsupport_hardware)
						.setPositiveButton("OK", new SetFirstFlagListener(this))
						.setNegativeButton("Cancel", new ClearFirstFlagListener(this))
						.setCancelable(false)
						.show();
						return true;
					} else {
						if(extra == -110802) {
							String path = view.getPath();
							// Only the .mp4 and .MP4 endings get this dialog; any other path falls
							// through to the unknown-error message.
							if(path.endsWith(".mp4") || path.endsWith(".MP4")) {
								new AlertDialog.Builder(view.context)
								.setTitle(R.string.VideoView_error_title)
								.setMessage(R.string.VideoView_error_too_long_wait)
								.setPositiveButton("OK", new SetSecondFlagListener(this))
								.setNegativeButton("Cancel", new ClearSecondFlagListener(this))
								.setCancelable(false)
								.show();
								return true;
							}
						}
						message = R.string.VideoView_error_text_unknown;
					}
				}
			}

			new AlertDialog.Builder(view.context)
			.setTitle(R.string.VideoView_error_title)
			.setMessage(message)
			.setPositiveButton(R.string.VideoView_error_button, new DialogDismissListener(this))
			.setCancelable(false)
			.show();
		}
		return true;
	}
}
