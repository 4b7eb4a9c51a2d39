package com.lantalia.mediaplayer;

/**
 * Callback for a file chosen in the file explorer, or for the choice being cancelled.
 */
public interface SubtitleListener
{
    void onFileSelected(String path);
    void onCancelled();
}
