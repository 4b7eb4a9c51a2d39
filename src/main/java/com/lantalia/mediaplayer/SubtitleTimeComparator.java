/*
 * Orders TaggedValue cues by id, which the subtitle code uses as start time, ascending; equal ids
 * give 0, and other types throw ClassCastException.
 */
package com.lantalia.mediaplayer;

import java.util.Comparator;

/**
 * The time comparator for subtitles.
 */
final class SubtitleTimeComparator implements Comparator {

	@Override
	public final int compare(Object left, Object right) {
		// check time only.
		TaggedValue first = (TaggedValue) left;
		TaggedValue second = (TaggedValue) right;

		int leftTime = first.getId();
		int rightTime = second.getId();
		return ((leftTime < rightTime) ? -1 : ((leftTime > rightTime) ? 1 : 0));
	}
}
