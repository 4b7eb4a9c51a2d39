package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SetSecondFlagListener implements DialogInterface.OnClickListener {
    SetSecondFlagListener(ErrorListener dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        // Sets the global softwareEnabled flag before forwarding completion, so the listener sees
        // the new value.
        VideoView.softwareEnabled = true;
            
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onPlaybackComplete();
        }
    }
    
    private ErrorListener dialog;
}
