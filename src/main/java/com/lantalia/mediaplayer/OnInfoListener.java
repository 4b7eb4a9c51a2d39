/*
 * Callback that receives a single int code about the player.
 */
package com.lantalia.mediaplayer;

public interface OnInfoListener {	
	boolean onInfo(int what);
}
