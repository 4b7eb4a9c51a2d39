/*
 * Dialog click handler that finishes the hosting player activity, whatever button of the dialog
 * was pressed.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	
	private PlayerActivity activity;
	
	ExitClickListener(PlayerActivity host) {
		this.activity = host;
	}
	
    //Exit activity when exit
	public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
