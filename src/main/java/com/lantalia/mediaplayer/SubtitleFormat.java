/*
 * Names the subtitle formats, with NONE meaning no subtitle.
 */
package com.lantalia.mediaplayer;

public enum SubtitleFormat
{
	NONE,
	SMI,
	SRT,
	ASS,
	IMAGE
}
