/*
 * Sorts DelegatingMediaSource entries with directories ahead of everything else, and by file name
 * through the default-locale Collator within each group.
 */
package com.lantalia.mediaplayer;

import java.text.Collator;
import java.util.Comparator;

final class MediaItemComparator implements Comparator
{
	private final Collator collator = Collator.getInstance();

	@Override
	public final int compare(Object left, Object right)
	{
		DelegatingMediaSource leftSource = (DelegatingMediaSource)left;
		DelegatingMediaSource rightSource = (DelegatingMediaSource)right;
		if(leftSource.isDirectory() && rightSource.isDirectory() || !leftSource.isDirectory() && !rightSource.isDirectory())
			return collator.compare(leftSource.getFileName(), rightSource.getFileName());
		// A file on the left and a directory on the right gives 1, and a directory on the left and
		// a file on the right gives -1, so directories come first.
		return !leftSource.isDirectory() && rightSource.isDirectory() ? (leftSource.isDirectory() && !rightSource.isDirectory() ? 0 : 1) : -1;
	}
}
