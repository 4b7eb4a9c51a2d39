/*
 * Picks one settings page from the section given to the constructor, sets the matching title and
 * builds the page's view at once with createView(null). The callback comes later through
 * setListener, which keeps it for onStop and hands it to the page, so changes made before
 * setListener reach no callback. onStop calls super first and then onSettingsClosed.
 */
package com.lantalia.mediaplayer.settings;

import android.app.Dialog;
import android.content.Context;

import com.lantalia.mediaplayer.trial.R;

/**
 * Shows one settings page in the player. The page reports each change to the listener at once,
 * and the listener is told when the dialog closes.
 */
public final class SettingsDialog extends Dialog {
    /**
     * Set only for the SUBTITLE section and null otherwise, so any use of it has to check for
     * null.
     */
    RangePanel optionsPanel = null;
    private SettingsPage page;
    private SettingsCallback listener = null;

    public SettingsDialog(Context context, SettingsSection section) {
        super(context);
        int title;
        switch (section) {
            case DISPLAY:
                page = new DisplaySettings(context);
                title = R.string.settings_display_title;
                break;
            case SUBTITLE:
                optionsPanel = new RangePanel(context);
                page = optionsPanel;
                title = R.string.subtitle_options_title;
                break;
            case SUBTITLE_TEXT:
                page = new SubtitlePanel(context);
                title = R.string.subtitle_text_title;
                break;
            case GESTURE:
                page = new GesturePanel(context);
                title = R.string.settings_gesture_title;
                break;
            // Every section not named above falls back to the seek-time page.
            default:
                page = new SeekSettingsPanel(context);
                title = R.string.seek_time_title;
                break;
        }
        setTitle(title);
        setContentView(page.createView(null));
        setOnDismissListener(new DismissListener(this));
    }

    public void setListener(SettingsCallback listener) {
        this.listener = listener;
        page.setCallback(listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listener != null) {
            listener.onSettingsClosed();
        }
    }
}
