package com.lantalia.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs a BitmapLoaderRunnable over the given items on one worker thread. Thumbnails are cached as
 * PNGs in a ".dice_thumbnails" folder beside each file.
 */
public final class ThumbnailGenerator {
	public ThumbnailGenerator(FileListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only sets running back to true; no new thread is started.
	 */
	public final void resume() {
		running = true;
	}
	
	public static Bitmap createThumbnail(Context context, String path) {
		Bitmap thumb = null;
		String duration = "";
		String t = "";
		String subtitleTrackCount = "";
        String codecId = "";
        MediaMetadataRetriever m = new MediaMetadataRetriever();
		try {
			m.setDataSource(path);
            // Transport streams take the frame at time 0; every other file passes -1.
            thumb = m.getFrameAtTime(PlayerUtils.isTransportStream(path) ? 0 : -1);
			duration = m.extractMetadata(1);
			t = m.extractMetadata(2);
			subtitleTrackCount = m.extractMetadata(3);
			codecId = m.extractMetadata(4);
		
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				m.release();
			} catch (RuntimeException ex) {
			}
		}
		
		// Scales to 128x96; OPTIONS_RECYCLE_INPUT recycles the full-size frame.
		if (thumb != null)
			thumb = ThumbnailUtils.extractThumbnail(thumb, 128, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		
			DelegatingMediaSource ds = new DelegatingMediaSource(path, context);
			try {
                // Runs only when a frame was extracted. All four values must parse as numbers; the
                // first failure ends the block, and the values read before it are still stored.
                if (thumb != null) {
                    ds.setDuration(Long.parseLong(duration), false);
                    ds.setSubtitleTrack(Integer.parseInt(t), false);
                    ds.setSubtitleTrackCount(Integer.parseInt(subtitleTrackCount), false);
                    ds.setCodecId(Integer.parseInt(codecId), false);
                    ds.save();
                }
			} catch (Exception ex) {
				ds.save();
			}
		
		return thumb;
	}
	
	// saves the thumbnail as png into the hidden thumbnail folder beside the current item
	static void storeThumbnail(ThumbnailGenerator generator, Bitmap thumb) {
		// Skips a null list, directories, names ending ".mp3" or ".MP3", and a null bitmap.
		if (generator.items != null && !((DelegatingMediaSource) generator.items.get(generator.index)).isDirectory()
				&& !((DelegatingMediaSource) generator.items.get(generator.index)).getFileName().endsWith(".mp3")
				&& !((DelegatingMediaSource) generator.items.get(generator.index)).getFileName().endsWith(".MP3")
				&& thumb != null) {
			String path = ((DelegatingMediaSource) generator.items.get(generator.index)).getFilePath();
			// For "/sdcard/Movies/a.mp4" the folder is "/sdcard/Movies/.dice_thumbnails/".
			String folder = path.substring(0, path.lastIndexOf('/')) + "/" + ".dice_thumbnails/";
			File dir = new File(folder);
			if (!dir.exists()) {
				// mkdir creates only the last level; the parent holds the item itself.
				dir.mkdir();
			}
			String file = folder + ((DelegatingMediaSource) generator.items.get(generator.index)).getFileName();
			// The last three characters are replaced, so "a.mp4" becomes "a.png" and "b.rmvb"
			// becomes "b.rpng". Keep this in step with thumbnailPath.
			String png = file.substring(0, file.length() - 3) + "png";
			File pngFile = new File(png);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(pngFile);
			} catch (FileNotFoundException ex) {
				// If the file cannot be opened, the thumbnail is silently not cached.
				return;
			}
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			try {
				out.close();
			} catch (IOException ex) {
			}
		}
	}
	
	// path of the thumbnail png for the current item
	static String thumbnailPath(ThumbnailGenerator generator) {
		if (generator.items == null)
			return null;
		String path = ((DelegatingMediaSource) generator.items.get(generator.index)).getFilePath();
		String folder = path.substring(0, path.lastIndexOf('/')) + "/" + ".dice_thumbnails/";
		String file = folder + ((DelegatingMediaSource) generator.items.get(generator.index)).getFileName();
		// The naming must match storeThumbnail, or cached thumbnails are never found.
		return file.substring(0, file.length() - 3) + "png";
	}
	
	public final void start(ArrayList<DelegatingMediaSource> collection, boolean sdcard) {
		this.items = collection;
		// A null list starts no worker and leaves running unchanged.
		if (items != null) {
			running = true;
			worker = new Thread(new BitmapLoaderRunnable(this, sdcard));
			worker.start();
		}
	}
	
	public final void stop() {
		if (worker == null || !worker.isAlive())
			return;
		// Clears running, then polls every 500 ms and returns only once the worker has ended. This
		// blocks the caller, and interrupts are ignored.
		running = false;
		while (worker.isAlive()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {            
            }
        }
	}
	
	// variables
	private Thread worker = null;
	boolean running = true;
	FileListActivity activity = null;
	ArrayList<DelegatingMediaSource> items = null;
	/**
	 * Selects the item that storeThumbnail and thumbnailPath read.
	 */
	int index = 0;
}
