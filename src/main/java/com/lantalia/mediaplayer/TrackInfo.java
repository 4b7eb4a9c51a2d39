package com.lantalia.mediaplayer;

/**
 * One entry of the engine's track list. type is "Video", "Audio" or "Subtitle"; for subtitles
 * format is "SSA", "TEXT" or "VOBSUB".
 */
final class TrackInfo
{
	final String id;
	final String type;
	final String language;
	final String format;

	TrackInfo(String id, String type, String language, String format)
	{
		this.id = id;
		this.type = type;
		this.language = language;
		this.format = format;
	}
}
