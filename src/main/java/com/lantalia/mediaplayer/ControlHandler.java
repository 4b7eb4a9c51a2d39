package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

/**
 * Maps message codes to overlay actions on the looper this handler was created on. Each part is
 * null-checked because the overlay may not have built it.
 */
final class ControlHandler extends Handler
{
    private PlayerOverlay controls = null;
    
    ControlHandler(PlayerOverlay controls)
    {
        this.controls = controls;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // Unknown codes are ignored.
        switch (msg.what)
        {
            // Code 1 hides all five panels, while code 4 shows only the top bar and the control
            // bar.
            case  1:
            {
                if (this.controls.controlBar != null)
                    this.controls.controlBar.hideWhenPaused();
                if (this.controls.playbackPanel != null)            
                    this.controls.playbackPanel.dismiss();
                if (this.controls.topBar != null)
                    this.controls.topBar.hideIfAllowed();
                if (this.controls.infoPanel != null)
                    this.controls.infoPanel.hideWhenPaused();
                if (this.controls.seekPanel != null)
                    this.controls.seekPanel.tryHide();
                break;
            }
            case  2:
            {
                if (this.controls.controlBar != null)
                    this.controls.controlBar.scheduleAutoHide();
                break;
            }
            case  3:
            {
                if (this.controls.controlBar != null)
                    this.controls.controlBar.updateSubtitleButton();
                break;
            }
            case  4:
            {
                if (this.controls.topBar != null)
                    this.controls.topBar.updateTitle();
                if (this.controls.controlBar != null)
                    this.controls.controlBar.updateButtonVisibility();
                break;
            }
            case  5:
            {
                if (this.controls.controlBar != null)
                    this.controls.controlBar.hideSystemUi();
                break;
            }
        }
    }
}
