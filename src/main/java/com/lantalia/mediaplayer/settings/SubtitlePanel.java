/*
 * Builds the subtitle text page and keeps font, size, colour, bold and shadow in step with the
 * "DICE_SETTINGS" preferences. The constructor reads the stored values. createView inflates a
 * layout or reuses the given one, fills the controls and attaches listener objects that are given
 * this panel. Each update method sets its field, commits the preference and then tells the
 * callback from setCallback, if one is set. The font spinner can hold one extra entry past the
 * resource list, for a font file stored by path.
 */
package com.lantalia.mediaplayer.settings;

import afzkl.development.mColorPicker.ColorPickerDialog;
import afzkl.development.mColorPicker.views.ColorPanelView;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lantalia.mediaplayer.PlayerUtils;
import com.lantalia.mediaplayer.SubtitleListener;
import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subtitle text page: font (entry 0 of the list browses for a font file), size, colour, bold and
 * shadow. Each setting is saved in "DICE_SETTINGS" and reported to the callback.
 */
public final class SubtitlePanel implements SettingsPage {
    Context context;
    SettingsCallback listener = null;

    String fontPath;
    int fontSize;
    int color;
    boolean bold;
    boolean shadow;

    ArrayAdapter<String> fontAdapter;
    Spinner fontSpinner;
    /**
     * Position of the current font in fontAdapter; it equals the length of the resource list when
     * the extra font-file entry is in use.
     */
    int fontIndex;
    /**
     * Set when createView has added the font-file entry, so the adapter holds one item more than
     * the resource array.
     */
    boolean customFont = false;
    SubtitleListener fileSelectListener = new SubtitleFontListener(this);
    private FontSelectListener fontSelector = new FontSelectListener(this);

    TextView sizeText;
    ColorPickerDialog colorDialog = null;
    ColorPanelView preview;

    public SubtitlePanel(Context context) {
        this.context = context;
        SharedPreferences settings = context.getSharedPreferences("DICE_SETTINGS", 0);
        fontPath = settings.getString("subtitle_fonts", "Default");
        // The size is stored as a string and parsed here; the default is "36" when
        // PlayerUtils.isHoneycomb() is true and "22" otherwise.
        fontSize = Integer.parseInt(settings.getString("subtitle_sizes", PlayerUtils.isHoneycomb() ? "36" : "22"));
        // Opaque white, 0xffffffff, when no colour is stored.
        color = settings.getInt("subtitle_color", 0xffffffff);
        bold = settings.getBoolean("subtitle_bold", false);
        shadow = settings.getBoolean("subtitle_shadow", true);
    }

    /**
     * The list label of a font file: its name after the last '/'.
     */
    static String getFontName(String path) {
        // Example: "/sdcard/fonts/a.ttf" gives "a.ttf"; a path without '/' gives the whole string,
        // because lastIndexOf returns -1 and the substring starts at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    void updatePreview(String font) {
        fontPath = font;
        SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putString("subtitle_fonts", font);
        editor.commit();
        if (listener != null) {
            listener.onFontChanged(font);
        }
    }

    void fontChanged(int index) {
        // Sends a change made in code through the same FontSelectListener used for a pick in
        // fontSpinner, with a null view and the index passed as the row id too.
        fontSelector.onItemSelected(fontSpinner, null, index, index);
    }

    void updateSize(int size) {
        fontSize = size;
        SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putString("subtitle_sizes", Integer.toString(size));
        editor.commit();
        if (listener != null) {
            listener.onTextSizeChanged(size);
        }
    }

    void updateStyle(boolean bold) {
        this.bold = bold;
        SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putBoolean("subtitle_bold", bold);
        editor.commit();
        if (listener != null) {
            listener.onBoldChanged(bold);
        }
    }

    /**
     * The shadow drawn under the subtitle text.
     */
    void setEnabledSubtitle(boolean shadow) {
        this.shadow = shadow;
        SharedPreferences.Editor editor = context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putBoolean("subtitle_shadow", shadow);
        editor.commit();
        if (listener != null) {
            listener.onShadowEnabledChanged(shadow);
        }
    }

    /**
     * Static and given the panel explicitly; it commits "subtitle_color" as an int, while the font
     * size is stored as a string.
     */
    static void applySubtitleColor(SubtitlePanel panel, int color) {
        panel.color = color;
        SharedPreferences.Editor editor = panel.context.getSharedPreferences("DICE_SETTINGS", 0).edit();
        editor.putInt("subtitle_color", color);
        editor.commit();
        if (panel.listener != null) {
            panel.listener.onTextColorChanged(color);
        }
    }

    @Override
    public final View createView(View panel) {
        if (panel == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (PlayerUtils.isHoneycomb()) {
                panel = inflater.inflate(R.layout.layout_subtitle_text_honeycomb, null);
            } else {
                panel = inflater.inflate(R.layout.layout_subtitle_text, null);
            }
        }
        // A stored font that is not a built-in name is a font file, shown as an extra entry.
        String[] fonts = context.getResources().getStringArray(R.array.subtitle_fonts);
        // The names are copied into an ArrayList because an entry may be added below, and an
        // adapter over the fixed-size Arrays.asList list could not grow.
        fontAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                new ArrayList<String>(Arrays.asList(fonts)));
        fontAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fontIndex = Arrays.asList(fonts).indexOf(fontPath);
        // The test is <= 0, not < 0, so a stored font equal to entry 0, the browse entry, is
        // handled like an unknown name. Example: with four built-in names and fontPath
        // "/sdcard/x.ttf", indexOf gives -1, and "x.ttf" is added at position 4 and selected.
        if (fontIndex <= 0) {
            fontIndex = fonts.length;
            customFont = true;
            fontAdapter.add(getFontName(fontPath));
        }
        fontSpinner = (Spinner) panel.findViewById(R.id.subtitle_font_spinner);
        fontSpinner.setAdapter(fontAdapter);
        fontSpinner.setSelection(fontIndex);
        fontSpinner.setOnItemSelectedListener(new SubtitleFontSelectListener(this));

        sizeText = (TextView) panel.findViewById(R.id.subtitle_size_text);
        sizeText.setText(Integer.toString(fontSize));
        SeekBar sizeBar = (SeekBar) panel.findViewById(R.id.subtitle_size_progress);
        // Sizes 10 to 60 sit on bar positions 0 to 50.
        sizeBar.setMax(50);
        // Example: size 22 sets progress 12 and size 36 sets 26; a stored size outside 10 to 60
        // leaves the bar at its nearer end, since SeekBar clamps the progress.
        sizeBar.setProgress(fontSize - 10);
        sizeBar.setOnSeekBarChangeListener(new SubtitleSizeListener(this));

        CheckBox boldCheck = (CheckBox) panel.findViewById(R.id.subtitle_bold_checkbox);
        boldCheck.setChecked(bold);
        boldCheck.setOnCheckedChangeListener(new SubtitleStyleListener(this));

        CheckBox shadowCheck = (CheckBox) panel.findViewById(R.id.subtitle_shadow_checkbox);
        shadowCheck.setChecked(shadow);
        shadowCheck.setOnCheckedChangeListener(new SubtitleToggleListener(this));

        preview = (ColorPanelView) panel.findViewById(R.id.subtitle_color_preview);
        preview.setColor(color);
        panel.findViewById(R.id.subtitle_color_button).setOnClickListener(new ColorPickerClickListener(this));
        return panel;
    }

    @Override
    public final void setCallback(SettingsCallback listener) {
        this.listener = listener;
    }
}
