/*
 * Contract for one entry in the media list: its file path, name, title and size text; saved
 * playback state (position, start time, duration, subtitle path, offset and track, codec id); a
 * thumbnail; and whether it is a directory or playable.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;

public interface PlaybackInterface
{
    /**
     * With save set, a setter also writes the record at once.
     */
    void setSubtitlePath(String path, boolean save);
    void save();
    
    void setStartTime(long time, boolean save);
    void setPosition(long position, boolean save);
    void setSubtitleOffset(int offset, boolean save);
    void setSubtitleTrack(int idx, boolean save);
    
    Bitmap getThumbnail();
    void setThumbnail(Bitmap thumbnail);
    
    boolean isPlayable();
    
    /**
     * Removes the entry's record; DeleteFileClickListener calls it after deleting the files
     * themselves.
     */
    void delete();
    
    long getPosition();
	void setDuration(long duration, boolean save);
	long getStartTime();
	long getDuration();
	
	boolean isDirectory();
	void setCodecId(int codecId, boolean save);
	void setSubtitleTrackCount(int count, boolean save);

	String getFileName();
	String getFilePath();
	String getDisplayTitle();
	String getSizeText();
	String getSubtitlePath();
	
	boolean hasSubtitleFile();
	
	int getSubtitleOffset();
	int getCodecId();
}
