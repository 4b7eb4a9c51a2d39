/*
 * Contract for a settings page: build or fill its view, and take a change callback.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;

public interface SettingsPage {
    View createView(View view);

    void setCallback(SettingsCallback settingsCallback);
}
