/*
 * Walks the owner's item list on a background thread and gives each item that is not audio, not a
 * directory and has no thumbnail a bitmap. The bitmap is read from a cached file when one exists,
 * and otherwise created and stored. The loop shares index, items and running with the owner, so
 * clearing running stops it before the next item.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class BitmapLoaderRunnable implements Runnable {
	private ThumbnailGenerator owner;
	
	private final boolean loadImages;

	BitmapLoaderRunnable(ThumbnailGenerator generator, boolean loadImages) {
		this.owner = generator;
		this.loadImages = loadImages;
	}

	public final void run() {
		try {
			owner.index = 0;
			Thread.sleep(300);
			// The index is reset again after the 300 ms wait, so any change made to it during the
			// wait is discarded.
			owner.index = 0;
			while (owner.index < owner.items.size() && owner.running) {
				// if it's audio file, skip.
				if(PlayerUtils.isAudioFile(owner.activity, owner.items.get(owner.index).getFileName()) || owner.items.get(owner.index).isDirectory()) {
					owner.index++;
					continue;
				}

				boolean thumbInjected = owner.items.get(owner.index).getThumbnail() != null;
				Bitmap bitmap = null;
				// With loadImages false, bitmap stays null, so items without a thumbnail get null
				// set.
				if (!thumbInjected && loadImages) {					
					File file = new File(ThumbnailGenerator.thumbnailPath(owner)); 
					/* File does not exist, create file. */
					if (!file.exists()){
						bitmap = ThumbnailGenerator.createThumbnail(owner.activity, owner.items.get(owner.index).getFilePath());
						ThumbnailGenerator.storeThumbnail(owner, bitmap);
					} else {
						/* Get decoded image from file. */
						bitmap = BitmapFactory.decodeFile(ThumbnailGenerator.thumbnailPath(owner));
					}
				}
				
				// A thumbnail that the item already has is kept.
				if (!thumbInjected)
					owner.items.get(owner.index).setThumbnail(bitmap);
				owner.index++;
			}
		} catch(Exception e) {}
	}
}
