/*
 * Sets a list row's icon for the item at holder.position, but only while holder.topText still
 * shows that item's file name, compared ignoring case.
 */
package com.lantalia.mediaplayer;

import com.lantalia.mediaplayer.trial.R;

final class ThumbnailUpdater implements Runnable 
{
	final IconLoaderThread holder;
	
	ThumbnailUpdater(IconLoaderThread ILT) 
	{
	    holder = ILT;
	}
	
	public final void run() 
	{
        try
        {	            								        	
        	// A missing thumbnail shows the notavail image; a present one is set as the bitmap,
        	// and a CaptionUpdater is posted to bottomText. Any exception is ignored.
        	if(holder.owner.items.get(holder.position).getThumbnail() == null)
        	{
        		if(holder.topText.getText().toString().equalsIgnoreCase(holder.owner.items.get(holder.position).getFileName()) == true)
    			{
        			holder.iconView.setImageResource(R.drawable.notavail);
    			}
        	}
        	else
        	{           
        	    if(holder.topText.getText().toString().equalsIgnoreCase(holder.owner.items.get(holder.position).getFileName()) == true)
        	    {
        	    	holder.iconView.setImageBitmap(holder.owner.items.get(holder.position).getThumbnail());
        	    	
        	    	holder.bottomText.post(new CaptionUpdater(this));
        	    }
        	}        	        
        } 
        catch(Exception ex) 
        {
        }
	}
}
