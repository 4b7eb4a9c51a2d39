package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ClearSecondFlagListener implements DialogInterface.OnClickListener {
    ClearSecondFlagListener(ErrorListener dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        // Clears the global pendingCodecFallback flag before forwarding completion, so the
        // listener sees the new value.
        VideoView.pendingCodecFallback = false;
            
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onCompletion();
        }
    }
    
    private ErrorListener dialog;
}
