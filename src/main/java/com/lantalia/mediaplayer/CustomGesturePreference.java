/*
 * A settings entry whose dialog shows the gesture layout, using the Honeycomb variant when
 * PlayerUtils reports Honeycomb. GesturePanel fills in the controls of the bound view.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.settings.GesturePanel;
import com.lantalia.mediaplayer.trial.R;

public class CustomGesturePreference extends DialogPreference {
	public CustomGesturePreference(Context context, AttributeSet set) {
		super(context, set);
		if(!PlayerUtils.isHoneycomb()) {
			setDialogLayoutResource(R.layout.layout_gesture);			
		} else {
			setDialogLayoutResource(R.layout.layout_gesture_honeycomb);
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		if(view != null) {
			// The superclass binds whatever view createView returns.
			view = new GesturePanel(getContext()).createView(view);
		}
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		builder.setTitle(R.string.settings_gesture_title);
		builder.setPositiveButton(null, null);
		// With both buttons set to null text, the dialog has no stock buttons.
		builder.setNegativeButton(null, null);
    }
}
