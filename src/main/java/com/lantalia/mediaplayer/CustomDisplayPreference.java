/*
 * A settings entry whose dialog shows the display layout, using the Honeycomb variant when
 * PlayerUtils reports Honeycomb. DisplaySettings builds the controls into the bound view.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.settings.DisplaySettings;
import com.lantalia.mediaplayer.trial.R;

public class CustomDisplayPreference extends DialogPreference {
	public CustomDisplayPreference(Context context, AttributeSet set) {
		super(context, set);
		if(!PlayerUtils.isHoneycomb()) {
			setDialogLayoutResource(R.layout.layout_display);			
		} else {
			setDialogLayoutResource(R.layout.layout_display_honeycomb);
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		if(view != null) {
			// The superclass binds the view returned by createView, not the inflated one.
			view = new DisplaySettings(getContext()).createView(view);
		}
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		builder.setTitle(R.string.settings_display_title);
		// Null text leaves the dialog without the stock positive and negative buttons.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
    }
}
