/*
 * Stores on the file list activity the decoder type that DecoderType.fromValue gives for the
 * clicked item's index, so item order must match decoder values.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;

/**
 * Stores the decoder type chosen in a dialog
 */
final class FileTypeSelectListener implements DialogInterface.OnClickListener {
	private FileListActivity activity;
	
	FileTypeSelectListener(FileListActivity instance) {
		activity = instance;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int idx)
	{
		activity.forcedPlayerType = DecoderType.fromValue(idx);
	}
}
