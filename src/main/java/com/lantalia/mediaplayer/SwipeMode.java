/*
 * Names what a swipe gesture adjusts, with NONE for no adjustment.
 */
package com.lantalia.mediaplayer;

public enum SwipeMode
{
	NONE,
	VOLUME,
	BRIGHT,
	SEEK
}
