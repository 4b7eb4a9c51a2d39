/*
 * Callback given the engine, an int and bytes, registered through setOnPreparedListener.
 */
package com.lantalia.mediaplayer;

public interface OnDataReceivedListener {
    void onPrepared(PlayerEngine mp, int what, byte[] extra);
}
