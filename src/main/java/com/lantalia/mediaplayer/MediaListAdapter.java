/*
 * Adapts a list of MediaListItem objects to rows of the listmain_row layout, reusing recycled row
 * views. Each row shows value2 as the title and the size parsed from value3 in KB or MB. It also
 * shows a micro video thumbnail that MediaStore looks up by the id parsed from value1.
 */
package com.lantalia.mediaplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalia.mediaplayer.trial.R;

import java.util.ArrayList;

final class MediaListAdapter extends ArrayAdapter
{
  private MediaListActivity activity;
  private ArrayList items; 
  
  public MediaListAdapter(MediaListActivity activity, Context context, ArrayList list) {
    super(context, R.layout.listmain_row, list);
    this.activity = activity;
    items = list; 
  }
  
  /*
   * Called by ListView.
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled row is reused as it is; a new row is inflated only when none is given.
    View view = convertView;
    if (view == null)
    {
      LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = vi.inflate(R.layout.listmain_row, null);
    }
    
    MediaListItem i = (MediaListItem)items.get(position);
    
    if (i != null) {
      TextView title = (TextView)view.findViewById(R.id.toptext);
      TextView subtitle = (TextView)view.findViewById(R.id.bottomtext);
      
      if (title != null) {
        title.setText(i.value2);
      }
      
      if (subtitle != null) {
        // value3 must hold a decimal number, or parseLong throws.
        long size = Long.parseLong(i.value3);
        
        String ss = null;
        
        // Sizes from 1 byte up to just under 1 MiB show as whole KB, and all others as whole MB.
        // So 500000 gives 488KB and 5000000 gives 4MB, while 0 or a negative size takes the MB
        // branch and 0 gives 0MB.
        if(size > 0 && size < 1048576) {
          size = (size / 1024);
          ss = String.valueOf(size) + "KB";
          
        }
        else {
          size = ((size / 1024) / 1024);
          ss = String.valueOf(size) + "MB";
        }
        
        subtitle.setText(ss);
      }
    }
    
    ContentResolver cr = activity.getContentResolver();
    ImageView iv = (ImageView)view.findViewById(R.id.icon);
    // A thumbnail is fetched on every getView call, and value1 must parse as a long id.
    Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(cr, Long.parseLong(i.value1), MediaStore.Video.Thumbnails.MICRO_KIND, null);
    
    if(iv != null && b != null) {
      iv.setImageBitmap(b);
    }
    
    return view;
  }
}
