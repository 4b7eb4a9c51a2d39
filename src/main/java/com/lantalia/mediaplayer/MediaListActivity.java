/*
 * Lists every video in the device's external media store: onCreate queries MediaStore for seven
 * video columns, turns each row into a MediaListItem, and hands the list to a MediaListAdapter
 * shown by this ListActivity. The cursor is read only once, while the activity is being created.
 */
package com.lantalia.mediaplayer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;

import java.util.ArrayList;

public class MediaListActivity extends ListActivity{
	private MediaListAdapter adapter;
	  private ArrayList videoList;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	ArrayList list = new ArrayList ();
	        super.onCreate(savedInstanceState);
	        String[] proj = {
	                MediaStore.Video.Media.ALBUM,
	                MediaStore.Video.Media._ID,
	                MediaStore.Video.Media.TITLE,
	                MediaStore.Video.Media.DATA,
	                MediaStore.Video.Media.DISPLAY_NAME,
	                MediaStore.Video.Media.SIZE,
	                MediaStore.Video.Media.DATE_ADDED
	                };
	        
	        // A null selection and a null sort order ask for every external video row, in the
	        // provider's default order.
	        Cursor cursor =managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);
	        // If there are no rows, moveToFirst returns false, so the loop is skipped and the
	        // adapter is set with an empty list.
	        if(cursor.moveToFirst())
	       {
	           // Column indexes are looked up once before the loop, and each row is then read by
	           // index.
	           int album_Clm = cursor.getColumnIndex(Media.ALBUM);
	           int id_Clm = cursor.getColumnIndex(Media._ID);
	           int title_Clm = cursor.getColumnIndex(Media.TITLE);
	           int data_Clm = cursor.getColumnIndex(Media.DATA);
	           cursor.getColumnIndex(Media.DISPLAY_NAME);
	           int size_Clm = cursor.getColumnIndex(Media.SIZE);
	           int date_added_Clm = cursor.getColumnIndex(Media.DATE_ADDED);
	           String album_Name = null;
	           String id = null;
	           String title_Name = null;
	           String data = null;
	           String size = null;
	           String date = null;
	           do
	           {
	               album_Name = cursor.getString(album_Clm);
	               id = cursor.getString(id_Clm);
	               title_Name = cursor.getString(title_Clm);
	               data = cursor.getString(data_Clm);
	               // Size and date-added are read with getString, so MediaListItem receives these
	               // numeric columns as text.
	               size = cursor.getString(size_Clm);
	               date = cursor.getString(date_added_Clm);
	               list.add(new MediaListItem(this, album_Name, id, title_Name,data,size, date));
	           }while(cursor.moveToNext());
	       }
	        // The cursor is only read inside this method, so it is closed once the list is built, and
	        // the activity stops managing it so that a restart does not requery it.
	        stopManagingCursor(cursor);
	        cursor.close();
	        videoList = list;
	        adapter = new MediaListAdapter(this, this, videoList);
	        setListAdapter(adapter);
	}
		@Override
	public void onPause() {
			super.onPause();
	}
}
