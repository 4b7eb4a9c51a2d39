/*
 * The three states the controller can be set to.
 */
package com.lantalia.mediaplayer;

enum ControlVisibility {
	UNLOCK_SHOW, LOCK_SHOW, HIDE
}
