package com.lantalia.mediaplayer.settings;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnDismissListener {
    private ColorPickerClickListener owner;

    PopupDismissListener(ColorPickerClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The chosen value is read before colorDialog is set to null at the end of this handler.
        int intValue = this.owner.owner.colorDialog.getColor();
        SubtitlePanel.applySubtitleColor(this.owner.owner, intValue);
        this.owner.owner.preview.setColor(intValue);
        this.owner.owner.colorDialog = null;
    }
}
