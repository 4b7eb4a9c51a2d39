/*
 * List adapter that draws one row per file extension, with the extension on the left and its
 * assigned player name on the right. Both the player names and the index mapping come from the
 * owning preference.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

final class FileExtensionAdapter extends ArrayAdapter {
	
	private CustomFileExtensionPreference preference;
	private ArrayList extensions;
	
	public FileExtensionAdapter(CustomFileExtensionPreference host, Context context, ArrayList objects) {
		super(context, R.layout.layout_fileextension, objects);
		
		this.preference = host;
		this.extensions = objects;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		View view = convertView;
		try {
			if(view == null) {
				try {
					LayoutInflater inflater = (LayoutInflater) preference.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(R.layout.layout_fileextension_row, null);
				}
				catch(Exception e) {
					// If inflation fails, the null convertView is returned unchanged and no row is
					// bound.
					return convertView;
				}
			}
			
			// The found text views are written into the preference's fields on every call, so they
			// always point at the row bound most recently.
			preference.headerView = (TextView) view.findViewById(R.id.lefttextview);
			preference.valueView  = (TextView) view.findViewById(R.id.righttextview);
			
			String extension = (String) extensions.get(position);
			preference.headerView.setText(extension);			
			if(PlayerUtils.isHoneycomb()) {
				// Text colour depends on the PlayerUtils.isHoneycomb check: light gray when it is
				// true, black otherwise.
				preference.headerView.setTextColor(Color.LTGRAY);
			}
			else {
				preference.headerView.setTextColor(Color.BLACK);
			}
		   	// If playerIndexes[2] is 1, row 2 shows playerNames[1]. Any failure here is swallowed
		   	// and the partly filled row is returned.
		   	preference.valueView.setText(preference.playerNames[preference.playerIndexes[position]]);
		} catch (Exception e) { }
		
		return view;
	}
}
