/*
 * An empty interface that declares no methods to implement.
 */
package com.lantalia.mediaplayer;

public interface PanelListener {
}
