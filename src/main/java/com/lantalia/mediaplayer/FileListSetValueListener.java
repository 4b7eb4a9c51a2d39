/*
 * Applies a typed start time to the current file list entry: it parses the text, stores the time
 * on the entry's source, records it as the forced position, replays that index and then dismisses
 * the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class FileListSetValueListener implements DialogInterface.OnClickListener {
	
	private FileListActivity activity;
	
	FileListSetValueListener(FileListActivity host) {
		this.activity = host;
	}
	
    public final void onClick(DialogInterface dialog, int which) {
        DelegatingMediaSource source = (DelegatingMediaSource) activity.fileList.get(activity.currentIndex);

        long time = FileListActivity.parseTime(activity.startTimeText.getText().toString());

        source.setStartTime(time, true);
        activity.forcePosition = time;
        activity.playIndex(activity.currentIndex);

        dialog.dismiss();
    }
}
