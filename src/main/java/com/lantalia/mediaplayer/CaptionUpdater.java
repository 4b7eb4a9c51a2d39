/*
 * Sets the bottom caption of the holder's item to its display title, parsed as HTML. A null title
 * becomes empty, and any exception leaves the caption untouched.
 */
package com.lantalia.mediaplayer;

import android.text.Html;
import android.widget.TextView;

final class CaptionUpdater implements Runnable {
	private ThumbnailUpdater owner;
	
	CaptionUpdater(ThumbnailUpdater updater) {
		this.owner = updater;
	}
	
	public final void run() {
		try {
			DelegatingMediaSource item = owner.holder.owner.items.get(owner.holder.position);			
			String caption = item.getDisplayTitle();
			
			if(caption == null) {
				caption = "";
			}
			owner.holder.bottomText.setText(Html.fromHtml(caption), TextView.BufferType.SPANNABLE);
			
		} catch(Exception e) {
		}
	}
}
