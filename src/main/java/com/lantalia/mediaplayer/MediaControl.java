/*
 * Playback operations that a controller calls on the player: transport, seeking, buffering level,
 * speed, aspect ratio and the subtitle sync panel.
 */
package com.lantalia.mediaplayer;

public interface MediaControl {
	void    	pause();
	int     	getDuration();
	int     	getCurrentPosition();
	void    	seekTo(int pos);	
    boolean 	isPlaying();    
    void 		start();
    
    boolean		canPause();
    boolean		canSeekBackward();
    boolean		canSeekForward();
    
    
    void		showSubtitleSyncPanel();
    
    int getBufferPercent();
    
    //screen mode
    void setPlaybackSpeed(int mode);        
    public void setAspectRatioMode(int mode);
}
