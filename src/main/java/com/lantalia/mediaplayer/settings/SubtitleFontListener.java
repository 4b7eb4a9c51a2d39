/*
 * Handles the result of a subtitle font file chooser. It rejects missing files, the current font
 * and files Typeface cannot load by restoring the previous spinner choice. A new font rebuilds the
 * spinner list from subtitle_fonts, selects the font and refreshes the preview.
 */
package com.lantalia.mediaplayer.settings;

import android.graphics.Typeface;

import com.lantalia.mediaplayer.SubtitleListener;
import com.lantalia.mediaplayer.trial.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class SubtitleFontListener implements SubtitleListener
{
	private SubtitlePanel panel;

	SubtitleFontListener(final SubtitlePanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void onFileSelected(String path) {
		File file = new File(path);
		
		// Choosing the font already in use is treated like a failure, so nothing is rebuilt.
		if((file.exists() == false) || (panel.fontPath.equals(path)))
		{
			panel.fontSpinner.setSelection(panel.fontIndex);
			return;
		}
		
		int index = path.lastIndexOf("/");
		String fontname = path.substring(index + 1, path.length());

		String fontArray [] = panel.context.getResources().getStringArray(R.array.subtitle_fonts);		
		try {
			// Called only to test that the file loads as a font; the result is thrown away.
			Typeface.createFromFile(path);
		}
		catch(Exception e) {
			panel.fontSpinner.setSelection(panel.fontIndex);
			return;
		}
			
		panel.fontPath = path;
		panel.fontAdapter.clear();
		List<String> fonts = new ArrayList<String>();
		
		// Starts one past the built-in list and only changes on an exact match with a full path.
		// For example, three built-in fonts and an unmatched path give index 3, which is the
		// appended entry.
		panel.fontIndex = fontArray.length;
		for(int i = 0; i < fontArray.length; i++)
		{
			if(panel.fontPath.equals(fontArray[i]))
				panel.fontIndex = i;
			
			panel.fontAdapter.add(fontArray[i]);
		}
	
		// a font outside the built-in list is appended as an extra entry
		if(fontArray.length == panel.fontIndex)
			panel.fontAdapter.add(SubtitlePanel.getFontName(panel.fontPath));
		
		panel.fontSpinner.setSelection(panel.fontIndex);
		panel.fontAdapter.notifyDataSetChanged();
		panel.updatePreview(panel.fontPath);
	}
		
	@Override
	public final void onCancelled() {
		try {
			panel.fontSpinner.setSelection(panel.fontIndex);
		}
		catch(Exception e) {}
	}
}
