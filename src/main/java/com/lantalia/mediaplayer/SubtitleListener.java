package com.lantalia.mediaplayer;

/**
 * Callback for new subtitle text and for clearing the shown subtitle.
 */
public interface SubtitleListener
{
    void onText(String subText);
    void onReset();
}
