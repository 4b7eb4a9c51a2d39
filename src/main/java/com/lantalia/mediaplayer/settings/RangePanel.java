/*
 * Builds the subtitle options page and keeps four settings in step with the "DICE_SETTINGS"
 * preferences. The constructor reads the stored values. createView inflates a layout or reuses the
 * given one, fills the checkboxes and spinners from those values and attaches listener objects
 * that are given this panel. setSubtitleEnabled, setSavePositionPerFile, changeSyncTimes and
 * changeEncoding each commit their preference, and all except the save-position one then tell the
 * callback set through setCallback. updateEnabledState greys the dependent controls while
 * subtitles are off.
 */
package com.lantalia.mediaplayer.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.trial.R;

import java.util.Arrays;

/**
 * Subtitle options page: subtitles on or off, the sync step, the text encoding, and whether the
 * subtitle position is kept per file. Each setting is saved in "DICE_SETTINGS" and reported to the
 * callback.
 */
public final class RangePanel implements SettingsPage {
    Context context;
    SettingsCallback listener = null;

    boolean subtitleEnabled;
    String syncTimes;
    String encoding;
    /**
     * Stored as an int, 1 for per file and 0 otherwise; createView ticks the box only for exactly
     * 1.
     */
    int savePosition;

    private CheckBox savePositionCheck;
    private Spinner syncTimesSpinner;
    private Spinner encodingSpinner;

    public RangePanel(Context context) {
        this.context = context;
        SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", 0);
        subtitleEnabled = settings.getBoolean("subtitle", true);
        // Sync step and encoding are stored as strings, defaulting to "500" and "Default", and
        // createView matches them against arrays by value, not by position.
        syncTimes = settings.getString("subtitle_synctimes", "500");
        encoding = settings.getString("subtitle_encodings", "Default");
        savePosition = settings.getInt("subtitle_save_position", 0);
    }

    static void setSubtitleEnabled(RangePanel panel, boolean enabled) {
        panel.subtitleEnabled = enabled;
        SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putBoolean("subtitle", enabled);
        // The preference is committed before the callback runs, so a callback that reads
        // "DICE_SETTINGS" sees the new value.
        editor.commit();
        if (panel.listener != null) {
            panel.listener.onSubtitleToggled(enabled);
        }
    }

    static void setSavePositionPerFile(RangePanel panel, boolean perFile) {
        panel.savePosition = perFile ? 1 : 0;
        SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putInt("subtitle_save_position", panel.savePosition);
        editor.commit();
    }

    /**
     * The other options only apply while subtitles are on.
     */
    final void updateEnabledState() {
        // Only savePositionCheck is tested because createView assigns all three controls together;
        // before createView has run, the call does nothing.
        if (savePositionCheck != null) {
            savePositionCheck.setEnabled(subtitleEnabled);
            syncTimesSpinner.setEnabled(subtitleEnabled);
            encodingSpinner.setEnabled(subtitleEnabled);
        }
    }

    void changeSyncTimes(int index) {
        try {
            // The spinner shows labels from subtitle_synctimes, but the stored value comes from
            // subtitle_synctimes_value at the same index, so both arrays must keep the same order.
            // Any exception, such as an index past the value array, skips both the save and the
            // callback.
            syncTimes = context.getResources().getStringArray(R.array.subtitle_synctimes_value)[index];
            SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            editor.putString("subtitle_synctimes", syncTimes);
            editor.commit();
            if (listener != null) {
                listener.onStartOffsetChanged(syncTimes);
            }
        } catch (Exception e) {
        }
    }

    void changeEncoding(int index) {
        try {
            // Label and stored value are the same charset name, because the spinner is filled from
            // the same getCharsetNames array.
            encoding = PlayerUtils.getCharsetNames()[index];
            SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
            editor.putString("subtitle_encodings", encoding);
            editor.commit();
            if (listener != null) {
                listener.onEncodingChanged(encoding);
            }
        } catch (Exception e) {
        }
    }

    private static int indexOf(String[] values, String value) {
        // A stored value missing from the array selects entry 0; an encoding no longer in
        // getCharsetNames, for example, shows as the first charset.
        int index = Arrays.asList(values).indexOf(value);
        return index < 0 ? 0 : index;
    }

    @Override
    public final View createView(View panel) {
        if (panel == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (PlayerUtils.isHoneycomb()) {
                panel = inflater.inflate(R.layout.layout_subtitle_honeycomb, null);
            } else {
                panel = inflater.inflate(R.layout.layout_subtitle, null);
            }
        }
        CheckBox modeCheck = (CheckBox) panel.findViewById(R.id.subtitle_mode_checkbox);
        savePositionCheck = (CheckBox) panel.findViewById(R.id.subtitle_range_checkbox);
        syncTimesSpinner = (Spinner) panel.findViewById(R.id.subtitle_interval_spinner);
        encodingSpinner = (Spinner) panel.findViewById(R.id.subtitle_range_spinner);

        modeCheck.setChecked(subtitleEnabled);
        modeCheck.setOnCheckedChangeListener(new ModeCheckListener(this));
        savePositionCheck.setChecked(savePosition == 1);
        savePositionCheck.setOnCheckedChangeListener(new CompoundCheckListener(this));

        ArrayAdapter<String> intervals = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                context.getResources().getStringArray(R.array.subtitle_synctimes));
        intervals.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        syncTimesSpinner.setAdapter(intervals);
        // The saved sync value is looked up in the value array, and its position selects the
        // matching label.
        syncTimesSpinner.setSelection(indexOf(context.getResources().getStringArray(R.array.subtitle_synctimes_value), syncTimes));
        syncTimesSpinner.setOnItemSelectedListener(new SeekIntervalListener(this));

        String[] charsets = PlayerUtils.getCharsetNames();
        ArrayAdapter<String> encodings = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, charsets);
        encodings.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(encodings);
        encodingSpinner.setSelection(indexOf(charsets, encoding));
        encodingSpinner.setOnItemSelectedListener(new SeekRangeListener(this));

        // Applies the current on/off state once all three dependent controls exist.
        updateEnabledState();
        return panel;
    }

    @Override
    public final void setCallback(SettingsCallback listener) {
        this.listener = listener;
    }
}
