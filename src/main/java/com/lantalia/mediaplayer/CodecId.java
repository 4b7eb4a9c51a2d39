package com.lantalia.mediaplayer;

/**
 * Video codec ids as the engine reports them in the media record, in FFmpeg's numbering.
 */
enum CodecId
{
	CODEC_ID_NONE(0),
	CODEC_ID_MPEG2VIDEO(2),
	CODEC_ID_MPEG4(13),
	CODEC_ID_H264(28);

	private final int value;

	private CodecId(int value)
	{
		this.value = value;
	}

	/**
	 * Returns null for an id that is not listed here.
	 */
	static CodecId fromValue(int value)
	{
		for (CodecId id : CodecId.values()) {
			if (id.value == value) {
				return id;
			}
		}
		return null;
	}
}
