package com.lantalia.mediaplayer;

import android.content.DialogInterface;

final class ClearFirstFlagListener implements DialogInterface.OnClickListener {
    ClearFirstFlagListener(ErrorListener dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int select) {
        // Clears the global pendingCodecRetry flag before forwarding completion, so the
        // listener sees the new value.
        VideoView.pendingCodecRetry = false;
            
        if (dialog.view.externalCompletionListener != null) {
            dialog.view.externalCompletionListener.onCompletion();
        }
    }
    
    private ErrorListener dialog;
}
