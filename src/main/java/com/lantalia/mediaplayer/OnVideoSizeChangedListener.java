/*
 * Callback handed the engine, registered through setOnVideoSizeChangedListener.
 */
package com.lantalia.mediaplayer;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(PlayerEngine mp);
}
