/*
 * Declares no methods; implementing it only adds this type.
 */
package com.lantalia.mediaplayer;

public interface EventMarker
{
}
