/*
 * A dialog for two media root folders, stored as "root_folder" and "root_folder2" in the
 * DICE_SETTINGS preferences. Binding fills both fields from storage and seeds defaults from the
 * detected external storages when the first folder is unset. It then wires OK and Cancel to
 * listener objects that receive this preference. saveFolder checks a path and writes it to the
 * slot chosen by index.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.util.Vector;

public class CustomMediaFolderPreference extends DialogPreference {
	EditText firstFolderField = null;
	EditText secondFolderField = null;
	private View contentView = null;	

	public CustomMediaFolderPreference(Context context, AttributeSet set) {
		super(context, set);

		setDialogLayoutResource(R.layout.layout_mediafolder);
	}

	/**
	 * Returns true only when the path exists and index is 0 or 1. A missing path shows a toast and
	 * returns false, and any exception also gives false.
	 */
	final boolean saveFolder(String path, int index) {
		try {
			String folderItem = "";

			File folder = new File(path);
			if (!folder.exists()) {
				// The label tells which field failed; an index other than 0 or 1 gets an empty
				// label.
				if (index == 0) {
					folderItem = "First Folder";
				}
				else if (index == 1) {
					folderItem = "Second Folder";
					// An empty second path clears the stored second folder with no toast, so the
					// second slot can be emptied.
					if (path.length() <= 0) {
						SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.remove("root_folder2");
						editor.commit();
						return false;
					}
				}

				Toast toast = Toast.makeText(getContext(), folderItem + " '" + path + "' does not exist", Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}

			// Drops one trailing slash unless the path is the root: "/sdcard/" becomes "/sdcard",
			// while "/a//" becomes "/a/".
			if (!(path.equals("/")) && path.endsWith("/")) {
				path = path.substring(0, path.lastIndexOf("/"));
			}

			SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", 0);
			SharedPreferences.Editor editor = settings.edit();
			
			if (index == 0) {
				editor.putString("root_folder", path);
				editor.commit();
			}
			else if (index == 1) {
				editor.putString("root_folder2", path);
				editor.commit();
			}
			else {
				return false;
			}

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onBindDialogView(View view) {
		if(view != null) {
			((TextView)view.findViewById(R.id.mediafolder_textview1)).setText("First  :");			
			((TextView)view.findViewById(R.id.mediafolder_textview2)).setText("Second :");			
			firstFolderField = (EditText)view.findViewById(R.id.mediafolder_edittext1);
			secondFolderField = (EditText)view.findViewById(R.id.mediafolder_edittext2);
			
			SharedPreferences settings = getContext().getSharedPreferences("DICE_SETTINGS", 0);
			String rootFolder = settings.getString("root_folder", "");
			if(rootFolder.length() <= 0) {
				// fill in defaults from the detected storage folders
				Context context = getContext();
				try {
					SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
					Vector folders = PlayerUtils.findExternalStorages();
					// Two or more storages fill both slots, one storage fills the first slot and
					// clears the second, and none falls back to /sdcard.
					if (folders.size() >= 2) {
						editor.putString("root_folder", (String) folders.elementAt(0));
						editor.putString("root_folder2", (String) folders.elementAt(1));
					}
					else if (folders.size() == 1) {
						editor.putString("root_folder", (String) folders.elementAt(0));
						editor.remove("root_folder2");
					}
					else {
						editor.putString("root_folder", "/sdcard");
						editor.remove("root_folder2");
					}
					editor.commit();
				} catch (Exception e) {
				}
				// Read back after the commit, with /sdcard as the fallback if seeding failed.
				rootFolder = settings.getString("root_folder", "/sdcard");
			}
			firstFolderField.setText(rootFolder);
			rootFolder = settings.getString("root_folder2", "");
			secondFolderField.setText(rootFolder);			

			// The buttons are wired here rather than through the builder, because
			// onPrepareDialogBuilder removes the builder's stock buttons.
			Button ok = (Button)view.findViewById(R.id.mediafolder_ok);
			ok.setText("OK");
			ok.setGravity(Gravity.CENTER);
			ok.setWidth(100);	
			ok.setOnClickListener(new ConfirmMediaFolderListener(this));
			
			Button cancel = (Button)view.findViewById(R.id.mediafolder_cancel);
			cancel.setText("Cancel");
			cancel.setGravity(Gravity.CENTER);
			cancel.setWidth(100);
			cancel.setOnClickListener(new CancelMediaFolderListener(this));
		}
		super.onBindDialogView(view);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		builder.setTitle(R.string.media_folder_title);
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
	}
}
