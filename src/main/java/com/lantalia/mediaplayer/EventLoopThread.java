/*
 * Calls the player's waitEvent0 over and over on its own thread, and the thread ends when a call
 * returns false.
 */
package com.lantalia.mediaplayer;

final class EventLoopThread extends Thread
{
    private SoftwarePlayer player = null;
	
    EventLoopThread(SoftwarePlayer player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        while (player.waitEvent0() == true) {}
    }
}
