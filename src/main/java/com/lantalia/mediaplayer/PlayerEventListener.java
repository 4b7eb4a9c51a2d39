package com.lantalia.mediaplayer;

/**
 * Receives a text message or a toggle state passed to the player forms.
 */
public interface PlayerEventListener
{
	/**
	 * Both callbacks return nothing, so a listener cannot report whether it handled them.
	 */
	void onMessage(String message);
	void onToggle(boolean on);
}
