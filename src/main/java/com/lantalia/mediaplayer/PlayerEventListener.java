package com.lantalia.mediaplayer;

/**
 * Receives each subtitle text shown, and whether the subtitle timing can be adjusted.
 */
public interface PlayerEventListener
{
	/**
	 * Both callbacks return nothing, so a listener cannot report whether it handled them.
	 */
	void onSubtitleText(String text);
	void onSubtitleSyncEnabled(boolean enabled);
}
