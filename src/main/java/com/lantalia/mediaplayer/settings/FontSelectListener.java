/*
 * Reacts to a choice in the subtitle font spinner. Position 0 opens a font file browser rooted at
 * the saved "root_folder" (default "/sdcard"), with the owner's fileSelectListener receiving the
 * result. A position just past the built-in font array marks an added custom entry. Any other
 * position selects a built-in font, updates the preview and removes a previously added custom font
 * name from the adapter.
 */
package com.lantalia.mediaplayer.settings;

import android.view.View;
import android.widget.AdapterView;

import com.lantalia.mediaplayer.FileExplorerDialog;
import com.lantalia.mediaplayer.FileExtensionType;
import com.lantalia.mediaplayer.trial.R;

final class FontSelectListener implements AdapterView.OnItemSelectedListener {
    private SubtitlePanel owner;

    FontSelectListener(SubtitlePanel panel) {
        this.owner = panel;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String[] stringArray = this.owner.context.getResources().getStringArray(R.array.subtitle_fonts);
        if (position == 0) {
            FileExplorerDialog.show(this.owner.context, this.owner.context.getSharedPreferences("DICE_SETTINGS", 0).getString("root_folder", "/sdcard"), "Font @ ", FileExtensionType.FileExtensionType_Font, this.owner.fileSelectListener);
        } else if (stringArray.length == position) {
            this.owner.fontIndex = position;
            this.owner.customFont = true;
        } else {
            if (this.owner.customFont) {
                this.owner.fontAdapter.remove(SubtitlePanel.getFontName(this.owner.fontPath));
            }
            this.owner.fontPath = stringArray[position];
            this.owner.updatePreview(this.owner.fontPath);
            this.owner.fontIndex = position;
            this.owner.customFont = false;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
