package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Exit confirmation used by the root screen: stores the don't show checkbox state
 * and the last folder, then closes the activity
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private FileListActivity activity;
	
	ExitConfirmListener(FileListActivity instance) {
		activity = instance;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, int idx) {
		boolean folder = activity.folderCheckBox.isChecked();
		
		SharedPreferences settings = activity.getSharedPreferences("DICE_SETTINGS", 0);
		SharedPreferences.Editor editor = settings.edit();
		// The stored flag is the inverse of the checkbox, so a checked box saves checkforexit as
		// false.
		editor.putBoolean("checkforexit", !folder);
		// The current folder is saved only when rememberLastFolder is set.
		if(activity.rememberLastFolder) {
			editor.putString("last_folder", activity.currentFolder);
		}
		// commit writes synchronously, so the values are saved before the activity finishes.
		editor.commit();
		
		dialog.dismiss();
		activity.finish();
	}
}
