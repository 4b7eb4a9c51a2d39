package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SetSecondFlagListener implements DialogInterface.OnClickListener {
    SetSecondFlagListener(ErrorListener dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        // Sets the global pendingCodecFallback flag before forwarding completion, so the
        // listener sees the new value.
        VideoView.pendingCodecFallback = true;
            
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onCompletion();
        }
    }
    
    private ErrorListener dialog;
}
