/*
 * A list dialog that assigns a player to each file extension listed in resources. Each choice is
 * stored as an index into the players array under "FileExtension_<extension>" in the DICE_SETTINGS
 * preferences. Each time the dialog opens, the stored indexes are read again, and custom Reset and
 * OK buttons take the place of the stock ones. resetPlayerIndexes changes only the in-memory
 * indexes and labels; savePlayerIndexes writes them back in one commit.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

public class CustomFileExtensionPreference extends ListPreference {
	Context context = null;
	SharedPreferences prefs = null;
	
	
	TextView headerView = null;
	TextView valueView = null;
	private FileExtensionAdapter adapter = null;
	String[] extensions = null;
	/**
	 * Parallel to extensions: entry i is the player index chosen for extensions[i] and indexes
	 * into playerNames.
	 */
	int[] playerIndexes;
	String[] playerNames = null;
	

	public CustomFileExtensionPreference(Context context, AttributeSet set) {
		super(context, set);
		// Any failure while loading resources is swallowed, leaving the fields after it null.
		try {
			this.context = context;
			prefs = context.getSharedPreferences("DICE_SETTINGS", 0);
			
			playerNames = context.getResources().getStringArray(R.array.players);
			extensions = context.getResources().getStringArray(R.array.file_extension_value);
			playerIndexes = new int[extensions.length];
			
			for(int i = 0; i < extensions.length; i++) {
				playerIndexes[i] = readPlayerIndex(extensions[i]);
			}
			
			ArrayList<String> al = new ArrayList<String>();
			
			for (int i = 0; i < extensions.length; i++) {
				al.add(extensions[i]);
			}
			
			adapter = new FileExtensionAdapter(this, context, al);
			adapter.setNotifyOnChange(true);
		}
		catch(Exception e) {
			
		}
	}
	
	private int readPlayerIndex(String extension) {
		// An extension that was never saved defaults to 0, the first player.
		return prefs.getInt("FileExtension_" + extension, 0);
	}
	
	final void refreshLabels() {
		for(int i = 0; i < extensions.length; i++) {
			valueView.setText(playerNames[playerIndexes[i]]);
		}
		adapter.notifyDataSetChanged();
	}
	
	// picks the default player for every extension
	static void resetPlayerIndexes(CustomFileExtensionPreference preference) {
		try {
			for(int i = 0; i < preference.extensions.length; i++) {
				// Each check gets the extension with a leading dot, so "wmv" is tested as ".wmv".
				// Types that match no check fall back to player 0.
				if (PlayerUtils.is3gp("." + preference.extensions[i])) {
					preference.playerIndexes[i] = 1;
				}
				else if (PlayerUtils.isRealMedia("." + preference.extensions[i])) {
					preference.playerIndexes[i] = 2;
				}
				else if (PlayerUtils.isWmv("." + preference.extensions[i])) {
					if (PlayerUtils.isHoneycomb()) {
						preference.playerIndexes[i] = 1;
					}
					else {
						preference.playerIndexes[i] = 2;
					}
				}
				else if (PlayerUtils.isAsf("." + preference.extensions[i])) {
					preference.playerIndexes[i] = 2;
				}
				else {
					preference.playerIndexes[i] = 0;
				}
			}
			// Nothing is stored here; savePlayerIndexes must follow for the defaults to survive.
			preference.refreshLabels();
		}
		catch(Exception e) {
			
		}
	}
	
	static void savePlayerIndexes(CustomFileExtensionPreference preference) {
		SharedPreferences.Editor editor = preference.prefs.edit();
		for(int i = 0; i < preference.extensions.length; i++) {
			editor.putInt("FileExtension_" + preference.extensions[i], preference.playerIndexes[i]);
		}
		// commit writes synchronously, so the stored indexes are current when this returns.
		editor.commit();
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		try {
			// Reading again drops in-memory edits that were never saved, so each opening starts
			// from the stored choices.
			for(int i = 0; i < extensions.length; i++) {
				playerIndexes[i] = readPlayerIndex(extensions[i]);
			}
			
			builder.setTitle(R.string.file_extensions_title);
			builder.setAdapter(adapter, new ExtensionCountListener(this));

			LinearLayout ll = new LinearLayout(context);

			Button reset = new Button(context);
			reset.setText("Reset");
			reset.setGravity(Gravity.CENTER);
			reset.setWidth(200);
			reset.setOnClickListener(new ConfirmExtensionListener(this));
			
			Button ok = new Button(context);
			ok.setText("OK");
			ok.setGravity(Gravity.CENTER);
			ok.setWidth(200);
			ok.setOnClickListener(new DismissDialogListener(this));

	        ll.setGravity(Gravity.CENTER);
			ll.addView(reset);
			ll.addView(ok);
			
			builder.setView(ll);
			// Removes the stock negative button; the Reset and OK buttons in the custom view take
			// its place.
			builder.setNegativeButton(null, null);
		}
		catch(Exception e) {
			
		}
    }
}
