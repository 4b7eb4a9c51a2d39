/*
 * Declares one notification for each setting across the settings pages, each receiving the new
 * value as it is saved, plus onSettingsClosed for the dialog closing. Values arrive in their
 * stored form: the sync step in onStartOffsetChanged and the encoding in onEncodingChanged are
 * strings, and the text colour is an ARGB int.
 */
package com.lantalia.mediaplayer.settings;

/**
 * Told by the settings pages about each change as it is saved, and by SettingsDialog when it
 * closes.
 */
public interface SettingsCallback {
    void onBrightnessChanged(int value);
    void onRotationChanged(String rotation);
    void onScreenSizeChanged(int size);
    void onBrightnessModeChanged(boolean auto);
    void onGestureUseChanged(boolean enabled);
    void onRowChanged(int row);
    void onLeftOptionChanged(int option);
    void onRightOptionChanged(int option);
    void onSeekIntervalChanged(int seconds);
    void onGestureRangeChanged(String range);
    void onFontChanged(String font);
    void onEncodingChanged(String encoding);
    void onTextColorChanged(int color);
    void onTextSizeChanged(int size);
    void onBoldChanged(boolean bold);
    void onShadowEnabledChanged(boolean enabled);
    void onOutlineChanged(boolean outline);
    void onLineSpacingChanged(int spacing);
    void onSubtitleToggled(boolean enabled);
    void onStartOffsetChanged(String offset);
    void onGravityChanged(int gravity);
    void onLayerChanged(int layer);
    void onDisplayModeChanged(int mode);
    void onSettingsClosed();
}
