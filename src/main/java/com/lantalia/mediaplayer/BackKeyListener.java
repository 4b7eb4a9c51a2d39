/*
 * Dialog key listener that, on the back key, finishes the owning PlayerActivity and then cancels
 * the dialog.
 */
package com.lantalia.mediaplayer;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener
	implements DialogInterface.OnKeyListener
{
	private final PlayerActivity activity;

	BackKeyListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			activity.finish();
			dialogInterface.cancel();
		}
		// Always false, so for every key the dialog's own key handling still runs.
		return false;
	}
}
