/*
 * Runs a background loop that calls the player's waitEvent0 over and over and ends the thread when
 * a call throws any Exception.
 */
package com.lantalia.mediaplayer;

final class MediaEventThread extends Thread {
    
    private MediaPlayer mPlayer;
    
    MediaEventThread(final MediaPlayer player) {
        super();
        mPlayer = player;
    }
    
    @Override
    public final void run() {
        boolean flag = true;
        
        while (flag) {
            try {
                mPlayer.waitEvent0();
            } 
            catch (Exception e) {
                flag = false;
            }
        }
    }
}
