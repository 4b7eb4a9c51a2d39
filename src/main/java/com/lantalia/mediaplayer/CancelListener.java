/*
 * Handles cancelling the track dialog by handing the activity's current vobSubtitle, unchanged,
 * back to the subtitle controller.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	private PlayerActivity activity;
	
	CancelListener(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog) {
		activity.subtitleController.setVobSubtitle(activity.vobSubtitle);
	}
}
