/*
 * Callback taking a single int buffering update, registered on PlayerEngine.
 */
package com.lantalia.mediaplayer;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(int i);
}
