/*
 * Shows a titled, non-cancelable dialog holding a spinning ProgressBar, with the style and layout
 * parameters chosen by the platform version checks. show returns null when the dialog could not be
 * shown, so callers must check for it.
 */
package com.lantalia.mediaplayer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lantalia.mediaplayer.trial.R;

public final class ProgressDialog2 extends Dialog
{
	private static ProgressDialog2 createAndShow(Context context, CharSequence message)
	{
		ProgressDialog2 dialog = new ProgressDialog2(context);
		// The context must be a PlayerActivity; any other context throws ClassCastException here.
		PlayerActivity activity = (PlayerActivity)context;
		dialog.setTitle(message);
		// Back presses do not cancel the dialog; the key listener receives them instead.
		dialog.setCancelable(false);
		dialog.setOnCancelListener(null);
		dialog.setOnKeyListener(new BackKeyListener(activity));
		
		// On Honeycomb and Ice Cream Sandwich, the bar is centred with FrameLayout parameters.
		if (PlayerUtils.isHoneycomb() || PlayerUtils.isIceCreamSandwich()) {
			dialog.addContentView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		else {
			dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
        try {
			dialog.show();
        }
        catch (Exception e) {
        	dialog = null;
        }
		return dialog;
	}
	
	public static ProgressDialog2 show(Context context, CharSequence message)
	{
		return createAndShow(context, message);
    }
	
	private ProgressDialog2(Context context) {
        super(
        		context,
        		(PlayerUtils.isHoneycomb() || PlayerUtils.isIceCreamSandwich()) ? R.style.NewDialog_honeycomb : R.style.NewDialog);
	}
}
