package com.jaltalor.platform.player.ui;

/**
 * Marker interface.
 */
public interface ListMarker {
}
