/*
 * Names the five settings sections. No behavior is attached here.
 */
package com.lantalia.mediaplayer.settings;

public enum SettingsSection {
	DISPLAY,
	SUBTITLE,
	SUBTITLE_TEXT,
	GESTURE,
	SEEK;
}
