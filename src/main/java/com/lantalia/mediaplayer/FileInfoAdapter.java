/*
 * Binds a list of FileListItem entries to rows built from the listfileinfo_row layout, writing
 * each item's name into the name text view and its path into the value text view. A row is
 * inflated only when the list supplies no recycled view; otherwise the passed view is filled
 * again.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

final class FileInfoAdapter extends ArrayAdapter {
    private FileListActivity activity;
    private ArrayList items;
 
    public FileInfoAdapter(FileListActivity activity, Context context, ArrayList objects) {
        super(context, R.layout.listfileinfo_row, objects);
        this.activity = activity;
        this.items = objects;
    }
 
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        
        // A new row is inflated only when there is no recycled one, using the inflater service of
        // the activity rather than the adapter's context.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.
            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listfileinfo_row, null);
        }
 
        // Items are cast to FileListItem, so the list must hold only that type; a null entry
        // returns the row unchanged, still showing whatever a recycled row last held.
        FileListItem fileDetail = (FileListItem) items.get(position);
        
        if(fileDetail != null) {            
        	 
	            final TextView name = (TextView) v.findViewById(R.id.name);
	            final TextView value = (TextView) v.findViewById(R.id.value);
         
	            if(name != null) {
	            	name.setText(fileDetail.name);
	            }
	       
	            if(value != null) {
	            	value.setText(fileDetail.path);
	            }
        }
        return v;
    }
}
