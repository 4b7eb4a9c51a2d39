/*
 * A settings entry whose dialog shows the seek layout, using the Honeycomb variant when
 * PlayerUtils reports Honeycomb. SeekSettingsPanel fills in the controls of the bound view.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.settings.SeekSettingsPanel;
import com.lantalia.mediaplayer.trial.R;

public class CustomSeekPreference extends DialogPreference {
	public CustomSeekPreference(Context context, AttributeSet set) {
		super(context, set);
		if(!PlayerUtils.isHoneycomb()) {
			setDialogLayoutResource(R.layout.layout_seek);			
		} else {
			setDialogLayoutResource(R.layout.layout_seek_honeycomb);
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		if(view != null) {
			// The superclass binds the view that createView returns.
			view = new SeekSettingsPanel(getContext()).createView(view);
		}
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		builder.setTitle(R.string.seek_time_title);
		builder.setPositiveButton(null, null);
		// Null text removes both stock dialog buttons.
		builder.setNegativeButton(null, null);
    }
}
