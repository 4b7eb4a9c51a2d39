/*
 * Dialog click handler that only dismisses the dialog, whichever button was pressed.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class FileListCancelListener implements DialogInterface.OnClickListener {
	
	private FileListActivity activity;
	
	FileListCancelListener(FileListActivity host) {
		this.activity = host;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
