/*
 * Loads the display preferences (rotation, screen size, brightness mode and level) from the
 * "DICE_SETTINGS" preferences, using the system brightness settings as defaults, and binds them to
 * two spinners, a checkbox and a seek bar built by createView. Each change goes through a static
 * setter that takes the instance, commits the new value to the same preferences and then tells the
 * registered SettingsCallback. createView fills brightnessBar and brightnessText, and
 * setBrightnessMode uses both with no null check, so createView must run before the mode can be
 * changed.
 */
package com.lantalia.mediaplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.trial.R;

/**
 * Preference keys shared with other code are "rotation" and "screen_size" (both strings), and
 * "dice_brightMode" and "dice_brightValue" (both ints).
 */
public final class DisplaySettings implements SettingsPage {
    SeekBar brightnessBar = null;
    TextView brightnessText = null;
    boolean brightnessAuto;
    int brightnessValue = 255;
    Context context;
    SettingsCallback listener = null;
    String rotation = null;
    int screenSize = 0;

    public DisplaySettings(Context context) {
        this.brightnessAuto = false;
        this.context = context;
        SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", 0);
        this.rotation = settings.getString("rotation", "sensorLandscape");
        this.screenSize = Integer.parseInt(settings.getString("screen_size", "0"));
        try {
            // If the system brightness mode is missing, the catch reads the saved values alone,
            // with manual mode and 255 as their defaults.
            int systemBrightnessMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            this.brightnessAuto = systemBrightnessMode != 0;
            // The system mode serves only as the default when no mode is saved, and the saved
            // value decides. With nothing saved and a system mode of 1 the result is automatic,
            // while a saved 0 gives manual whatever the system says.
            this.brightnessAuto = settings.getInt("dice_brightMode", systemBrightnessMode) == 1;
            int systemBrightness = 255;
            // A missing system brightness level leaves 255 as the default but keeps the mode
            // already read.
            try {
                systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
            this.brightnessValue = settings.getInt("dice_brightValue", systemBrightness);
        } catch (Settings.SettingNotFoundException e2) {
            this.brightnessAuto = settings.getInt("dice_brightMode", 0) == 1;
            this.brightnessValue = settings.getInt("dice_brightValue", 255);
            e2.printStackTrace();
        }
    }

    /**
     * Returns the position of the saved rotation value in the given value array. It returns 0 when
     * the rotation is null, when no entry matches, or when the lookup throws.
     */
    private int findRotationIndex(String[] rotations) {
        int res = 0;
        try {
            if (this.rotation != null) {
                for (int i = 0; i < rotations.length; i++) {
                    if (rotations[i].equals(this.rotation)) {
                        return i;
                    }
                }
                return 0;
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Integer percentage of the 0..255 scale, for example 128 gives 12800 / 255 = 50, shown as
     * "50%", and the minimum of 30 shows as "11%". Each call also passes the raw value to the
     * callback, so refreshing the label always notifies it too.
     */
    final void updateBrightnessText() {
        String percentText = String.format("%d%%", (this.brightnessValue * 100) / 255);
        if (this.brightnessText != null) {
            this.brightnessText.setText(percentText);
        }
        if (this.listener != null) {
            this.listener.onBrightnessChanged(this.brightnessValue);
        }
    }

    /**
     * The index is a spinner position in the display array R.array.rotations, mapped through
     * R.array.rotations_value. The two arrays must line up entry for entry. An out-of-range index
     * throws at the array read, before any field or preference changes, and the exception is
     * dropped.
     */
    static void setRotation(DisplaySettings display, int index) {
        try {
            String[] values = display.context.getResources().getStringArray(R.array.rotations_value);
            SharedPreferences.Editor editor = display.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            display.rotation = values[index];
            editor.putString("rotation", values[index]);
            editor.commit();
            if (display.listener != null) {
                display.listener.onRotationChanged(display.rotation);
            }
        } catch (Exception e) {
        }
    }

    static void setScreenSize(DisplaySettings display, int size) {
        try {
            SharedPreferences.Editor editor = display.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            display.screenSize = size;
            // Stored as a string because the constructor reads it back with getString and
            // parseInt, and the same stored number is used as the size spinner's position.
            editor.putString("screen_size", String.valueOf(size));
            editor.commit();
            if (display.listener != null) {
                display.listener.onScreenSizeChanged(display.screenSize);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mode 1 means automatic and hides the manual controls, and any other value shows them.
     */
    static void setBrightnessMode(DisplaySettings display, int mode) {
        if (mode == 1) {
            display.brightnessBar.setVisibility(View.GONE);
            display.brightnessText.setVisibility(View.GONE);
        } else {
            display.brightnessBar.setVisibility(View.VISIBLE);
            display.brightnessText.setVisibility(View.VISIBLE);
        }
        display.brightnessAuto = mode == 1;
        SharedPreferences settings = display.context.getSharedPreferences("DICE_SETTINGS", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("dice_brightMode", mode);
        editor.commit();
        if (display.listener != null) {
            display.listener.onBrightnessModeChanged(display.brightnessAuto);
        }
        // On a switch to manual, the saved level is reloaded (current system brightness if none is
        // saved) and the label is refreshed, which also notifies the callback. The bar position
        // itself is not moved here.
        if (!display.brightnessAuto) {
            int systemBrightness = 255;
            try {
                systemBrightness = Settings.System.getInt(display.context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
            display.brightnessValue = settings.getInt("dice_brightValue", systemBrightness);
            display.updateBrightnessText();
        }
    }

    /**
     * Ignored while automatic mode is on.
     */
    static void setBrightnessValue(DisplaySettings display, int value) {
        if (!display.brightnessAuto) {
            // keep the manual brightness within 30..255
            int clamped = value <= 255 ? value : 255;
            if (clamped < 30) {
                clamped = 30;
            }
            display.brightnessValue = clamped;
            SharedPreferences.Editor editor = display.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            editor.putInt("dice_brightValue", clamped);
            editor.commit();
            display.updateBrightnessText();
        }
    }

    @Override
    public final View createView(View body) {
        // With no view supplied, one is inflated, using a separate layout when
        // PlayerUtils.isHoneycomb() is true. All the view ids below must exist in whichever layout
        // is used.
        if (body == null) {
            LayoutInflater factory = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (PlayerUtils.isHoneycomb()) {
                body = factory.inflate(R.layout.layout_display_honeycomb, null);
            } else {
                body = factory.inflate(R.layout.layout_display, null);
            }
        }
        if (body != null) {
            Spinner rotationSpinner = (Spinner) body.findViewById(R.id.display_rotation_spinner);
            Spinner sizeSpinner = (Spinner) body.findViewById(R.id.display_size_spinner);
            CheckBox brightnessCheck = (CheckBox) body.findViewById(R.id.display_brightness_checkbox);
            this.brightnessBar = (SeekBar) body.findViewById(R.id.display_brightness_progress);
            this.brightnessText = (TextView) body.findViewById(R.id.display_brightness_text);
            String[] texts = this.context.getResources().getStringArray(R.array.rotations);
            ArrayAdapter<?> rotationAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, texts);
            rotationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int pos = findRotationIndex(this.context.getResources().getStringArray(R.array.rotations_value));
            rotationSpinner.setAdapter(rotationAdapter);
            rotationSpinner.setSelection(pos);
            rotationSpinner.setOnItemSelectedListener(new GestureOptionListener(this));
            // The rotation spinner is shown but disabled when PlayerUtils.isFroyo() is true.
            if (PlayerUtils.isFroyo()) {
                rotationSpinner.setEnabled(false);
            }
            String[] sizes = this.context.getResources().getStringArray(R.array.screen_sizes);
            ArrayAdapter<?> sizeAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, sizes);
            sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sizeSpinner.setAdapter(sizeAdapter);
            // The stored screen size is used directly as the spinner position, so value n selects
            // the nth entry of R.array.screen_sizes.
            sizeSpinner.setSelection(this.screenSize);
            sizeSpinner.setOnItemSelectedListener(new GestureIntervalListener(this));
            brightnessCheck.setOnCheckedChangeListener(new GestureUseListener(this));
            // the bar covers brightness 30..255
            this.brightnessBar.setMax(225);
            // The progress is the brightness minus 30, for example 255 gives progress 225 and 30
            // gives progress 0.
            this.brightnessBar.setProgress(this.brightnessValue - 30);
            this.brightnessBar.setOnSeekBarChangeListener(new SeekOffsetListener(this));
            // The checkbox listener is already attached, so checking a fresh, unchecked box here
            // fires it.
            if (this.brightnessAuto) {
                brightnessCheck.setChecked(true);
                this.brightnessBar.setVisibility(View.GONE);
                this.brightnessText.setVisibility(View.GONE);
            } else {
                brightnessCheck.setChecked(false);
                this.brightnessBar.setVisibility(View.VISIBLE);
                this.brightnessText.setVisibility(View.VISIBLE);
                updateBrightnessText();
            }
        }
        return body;
    }

    @Override
    public final void setCallback(SettingsCallback listener) {
        this.listener = listener;
    }
}
