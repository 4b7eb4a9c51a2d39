/*
 * A settings entry whose dialog shows the subtitle text layout, using the Honeycomb variant when
 * PlayerUtils reports Honeycomb. SubtitlePanel fills in the controls of the bound view.
 */
package com.lantalia.mediaplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.lantalia.mediaplayer.settings.SubtitlePanel;
import com.lantalia.mediaplayer.trial.R;

public class CustomSubtitleTextPreference extends DialogPreference {
	public CustomSubtitleTextPreference(Context context, AttributeSet set) {
		super(context, set);
		if(!PlayerUtils.isHoneycomb()) {
			setDialogLayoutResource(R.layout.layout_subtitle_text);			
		} else {
			setDialogLayoutResource(R.layout.layout_subtitle_text_honeycomb);
		}
	}
	
	@Override
	protected void onBindDialogView(View view) {
		if(view != null) {
			// The superclass binds the view that createView returns, not the inflated one.
			view = new SubtitlePanel(getContext()).createView(view);
		}
		super.onBindDialogView(view);
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		
		builder.setTitle(R.string.subtitle_text_title);
		builder.setPositiveButton(null, null);
		// Null text removes the stock positive and negative buttons.
		builder.setNegativeButton(null, null);
    }
}
