package com.lantalia.mediaplayer.settings;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    private ColorPickerClickListener clickListener;

    PopupDismissListener(ColorPickerClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The chosen value is read before colorDialog is set to null at the end of this handler.
        int intValue = this.clickListener.owner.colorDialog.getColor();
        SubtitlePanel.applySubtitleColor(this.clickListener.owner, intValue);
        this.clickListener.owner.preview.setColor(intValue);
        this.clickListener.owner.colorDialog = null;
    }
}
