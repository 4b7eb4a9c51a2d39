/*
 * Closes the dialog it is attached to on any click, whatever the button or item index.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * An event handler that dismisses the dialog
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {
	private FileListActivity activity;
	
	DismissClickListener2(FileListActivity instance) {
		activity = instance;
	}
	
    @Override
    public final void onClick(final DialogInterface dialog, int idx) {
        dialog.dismiss();
    }
}
