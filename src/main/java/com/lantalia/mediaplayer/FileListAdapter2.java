/*
 * Builds each row of the file list from a DelegatingMediaSource: the file name on top, an HTML
 * title below for files only, a text color for the item's state, and an icon. The constructor
 * restarts the given thumbnail generator over the same item list. getView then hands rows that
 * still lack a thumbnail to an IconLoaderThread, along with the row view and its position.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

/**
 * This class is the central Adapter class used for the ListView that displays the movie paths;
 * it colors the rows and starts thumbnail loading.
 * 
 * */
final class FileListAdapter2 extends ArrayAdapter {
    private ArrayList items;
    private ThumbnailGenerator thumbnailLoader;
    private FileListActivity activity;
    private boolean showThumbnails;
    private boolean hideIcons;
    
    public FileListAdapter2(FileListActivity instance, Context context,
        int textViewResourceId, ArrayList items, ThumbnailGenerator loader, boolean recursive) {
        super(context, textViewResourceId, items);
        
        activity = instance;
        this.items = items;
        
        if(loader != null) {
        	thumbnailLoader = loader;
        	// Stop runs before start, so the loader is restarted on this adapter's list with its
        	// recursive flag.
        	thumbnailLoader.stop();
        	thumbnailLoader.start(this.items, recursive);
        }
        
        // The same recursive flag gates per-row thumbnails; when it is false, non-audio files
        // always show the ready placeholder.
        showThumbnails = recursive;
        hideIcons = false;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is; only new rows are inflated, with the Honeycomb layout on
        // those devices.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	if(PlayerUtils.isHoneycomb()) {
        		v = vi.inflate(R.layout.listmain_row_honeycomb, null);
        	}
        	else {
                v = vi.inflate(R.layout.listmain_row, null);
        	}
        }
        
        // The cast assumes every list entry is a DelegatingMediaSource.
        DelegatingMediaSource item = (DelegatingMediaSource)items.get(position);
        
        if (item != null) {
        	
        	TextView topText = (TextView) v.findViewById(R.id.toptext);
        	TextView bottomText = (TextView) v.findViewById(R.id.bottomtext);
        	
        	if(topText != null) {
        		topText.setText(item.getFileName());
        	}
        	
        	if(bottomText != null) {
        		String html = item.getDisplayTitle();
        		// A null title becomes empty before Html.fromHtml; directories keep the text but
        		// hide the line.
        		if(html == null) html = "";
        		bottomText.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);

        		if(item.isDirectory() == false) {
        			bottomText.setVisibility(TextView.VISIBLE);
        		}
        		else {
        			bottomText.setVisibility(TextView.GONE);
        		}
        	}
        	
        	// Precedence: unplayable items turn gray, then the row whose path equals
        	// activity.lastPlayed turns yellow, otherwise the name is white.
        	if(item.isPlayable() == false) {
        		topText.setTextColor(Color.GRAY);
        		bottomText.setTextColor(Color.GRAY);
        	}
        	else if(activity.lastPlayed.equals(item.getFilePath()) ){
        		topText.setTextColor(Color.YELLOW);
        	}
        	else if(hideIcons == false) {
        		topText.setTextColor(Color.WHITE);
            }
        	else if(PlayerUtils.isHoneycomb()) {
        		topText.setTextColor(Color.LTGRAY);
        	}
        	else {
        		topText.setTextColor(Color.BLACK);
        	}
        	
        	ImageView imageView = (ImageView) v.findViewById(R.id.icon);
    		if(hideIcons) {
    			imageView.setVisibility(View.GONE);
    		}
    		else {
    	        if(item.isDirectory()) {
    	        	imageView.setImageResource(R.drawable.folder);
    	        }
    	        else {
    	        	imageView.setImageBitmap(item.getThumbnail());
    	        	
    	        	if(item.getThumbnail() == null) {
    	                // Audio files without a thumbnail get the music icon and no loader; other
    	                // files get the ready icon, plus a loader thread only when both thumbnail
    	                // flags are set and a loader exists.
    	                if(PlayerUtils.isAudioFile(getContext(), item.getFileName())==true) {				
    		        		imageView.setImageResource(R.drawable.music);
    		        	}
    		        	else {
    			        	imageView.setImageResource(R.drawable.ready);
    			        	if(showThumbnails == true) {
    			        		if(activity.showThumbnails && thumbnailLoader != null) {
    			        			// A new thread starts on every such getView call, so redrawing
    			        			// a row that still has no thumbnail starts another one.
    			        			IconLoaderThread loadMe = new IconLoaderThread(thumbnailLoader, v, position);
    			        			loadMe.start();
    			        		}
    			        	}
    		        	}
    	        	}
    	        	else if(showThumbnails == false) {
    	        		imageView.setImageResource(R.drawable.ready);
    	        	}
    	        	else {
    	        		imageView.setImageBitmap(item.getThumbnail());
    	        	}
    	        }
    		}
        }
        
        return v;
    }
}
