/*
 * Handles a resume click by saving prevPlay as true in the DICE_SETTINGS preferences. It then
 * hides the controller and notifies the completion listener, without changing the view's states.
 */
package com.lantalia.mediaplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

final class ResumeClickListener implements View.OnClickListener {
	private VideoView view;
	
	ResumeClickListener(VideoView view) {
		this.view = view;
	}
	
	public final void onClick(View v) {
		SharedPreferences prefSettings = view.context.getSharedPreferences("DICE_SETTINGS", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefSettings.edit();
		editor.putBoolean("prevPlay", true);
		// commit writes synchronously, so the flag is stored before the completion listener runs.
		editor.commit();
		if (view.controller != null) {
			view.controller.setControlState(ControlVisibility.HIDE);
		}
		if (view.externalCompletionListener != null) {
			view.externalCompletionListener.onCompletion();
		}
	}
}
