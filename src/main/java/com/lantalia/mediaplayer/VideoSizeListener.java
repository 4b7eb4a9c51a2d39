/*
 * Declares one callback that is given a video's width and height.
 */
package com.lantalia.mediaplayer;

public interface VideoSizeListener
{
    void onVideoAspectRatioChanged (int width, int height);
}
