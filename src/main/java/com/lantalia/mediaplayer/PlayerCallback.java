/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package com.lantalia.mediaplayer;

public interface PlayerCallback {
}
