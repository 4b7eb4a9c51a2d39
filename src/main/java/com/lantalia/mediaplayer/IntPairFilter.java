/*
 * Declares a single callback, onError, that takes two ints and returns a boolean.
 */
package com.lantalia.mediaplayer;

public interface IntPairFilter
{
	public abstract boolean onError(int what, int extra);
}
