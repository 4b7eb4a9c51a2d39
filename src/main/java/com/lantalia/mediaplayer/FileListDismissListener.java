/*
 * Dialog click handler that closes the dialog on any button press and does nothing else.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class FileListDismissListener implements DialogInterface.OnClickListener {
	
	private FileListActivity activity;
	
	FileListDismissListener(FileListActivity host) {
		this.activity = host;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
