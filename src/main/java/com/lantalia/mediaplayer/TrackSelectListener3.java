/*
 * Applies the clicked entry as the vobSubtitle track index, hands the updated subtitle to the
 * subtitle controller, then closes the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class TrackSelectListener3 implements DialogInterface.OnClickListener {
	private PlayerActivity activity;
	
	TrackSelectListener3(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.vobSubtitle.setTrackIndex(which);					
		activity.subtitleController.setVobSubtitle(activity.vobSubtitle);
		dialog.dismiss();
	}
}
