/*
 * Dispatches messages to the panels of one PlayerOverlay, choosing the work by the message's what
 * code and skipping any panel field that is null. Messages run on the thread whose Looper this
 * handler was bound to when it was constructed, so the panel calls happen there rather than on the
 * sender's thread.
 */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler
{
    /**
     * Read at dispatch time rather than copied, so each message sees the panels the overlay holds
     * at that moment, including ones created or cleared later.
     */
    private PlayerOverlay overlay = null;
    
    ControlHandler(PlayerOverlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // A what code that matches no case is ignored.
        switch (msg.what)
        {
            // Auto-hide hides all five panels, while an orientation change refreshes only the top
            // bar and the control bar.
            case PlayerOverlay.HANDLER_MSG_AUTO_HIDE:
            {
                if (this.overlay.controlBar != null)
                    this.overlay.controlBar.hideWhenPaused();
                if (this.overlay.centerPanel != null)            
                    this.overlay.centerPanel.dismiss();
                if (this.overlay.topBar != null)
                    this.overlay.topBar.hideWhenPaused();
                if (this.overlay.speedBar != null)
                    this.overlay.speedBar.hideWhenPaused();
                if (this.overlay.adBanner != null)
                    this.overlay.adBanner.hideWhenPaused();
                break;
            }
            // A progress refresh touches only the control bar and leaves the other panels as they
            // are.
            case PlayerOverlay.HANDLER_MSG_PROGRESS:
            {
                if (this.overlay.controlBar != null)
                    this.overlay.controlBar.refreshProgress();
                break;
            }
            case PlayerOverlay.HANDLER_MSG_SUBTITLE_SYNC:
            {
                if (this.overlay.controlBar != null)
                    this.overlay.controlBar.updateSubtitleButton();
                break;
            }
            case PlayerOverlay.HANDLER_MSG_ORIENTATION:
            {
                if (this.overlay.topBar != null)
                    this.overlay.topBar.updateTitle();
                if (this.overlay.controlBar != null)
                    this.overlay.controlBar.updateButtonVisibility();
                break;
            }
            case PlayerOverlay.HANDLER_MSG_HIDE_SYSTEM_UI:
            {
                if (this.overlay.controlBar != null)
                    this.overlay.controlBar.hideSystemUi();
                break;
            }
        }
    }
}
