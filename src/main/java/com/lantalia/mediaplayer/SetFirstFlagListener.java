package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class SetFirstFlagListener implements DialogInterface.OnClickListener {
    SetFirstFlagListener(ErrorListener dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        // Sets the global pendingCodecRetry flag before forwarding completion, so the
        // listener sees the new value.
        VideoView.pendingCodecRetry = true;
            
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onCompletion();
        }
    }
    
    private ErrorListener dialog;
}
