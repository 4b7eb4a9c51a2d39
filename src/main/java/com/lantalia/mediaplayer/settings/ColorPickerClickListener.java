/*
 * Shows SubtitlePanel's color picker on each click. The dialog is built once, on the first click,
 * from the panel's context and current color, gets a dismiss listener, and is reused after that.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;

import afzkl.development.mColorPicker.ColorPickerDialog;

final class ColorPickerClickListener implements View.OnClickListener
{
	final SubtitlePanel owner;
	
	ColorPickerClickListener(final SubtitlePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if(owner.colorDialog == null)
		{
			owner.colorDialog = new ColorPickerDialog(owner.context, owner.color);
			owner.colorDialog.setOnDismissListener(new PopupDismissListener(this));
		}

		owner.colorDialog.show();
	}
}
