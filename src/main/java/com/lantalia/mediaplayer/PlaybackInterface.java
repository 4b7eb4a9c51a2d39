package com.lantalia.mediaplayer;

import android.graphics.Bitmap;

/**
 * Per-item playback state and file details used by the list and player.
 */
public interface PlaybackInterface
{
    /**
     * The boolean on each setter and on seek travels with the value; each implementation decides
     * its effect.
     */
    void openSource(String path, boolean alreadyDecrypted);
    void release();
    
    void setStartOffset(long offset, boolean decrypted);
    void setLoopPoint(long loopPoint, boolean decrypted);
    void setAudioTrack(int idx, boolean decrypted);
    void setSubtitleTrack(int idx, boolean decrypted);
    
    Bitmap getThumbnail();
    void setThumbnail(Bitmap thumbnail);
    
    boolean isFavorite();
    
    void save();
    
    long getPosition();
	void seekToMillis(long position, boolean decrypted);
	long getDuration();
	long getBufferedPosition();
	
	boolean isPaused();
	void setRepeatMode(int mode, boolean decrypted);
	void setPlaybackSpeed(int percent, boolean decrypted);

	String getFileName();
	String getFilePath();
	String getDisplayTitle();
	String getMimeType();
	String getSubtitlePath();
	
	boolean isVideo();
	
	int getWidth();
	int getHeight();
}
