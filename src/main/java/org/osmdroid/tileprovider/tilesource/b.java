package org.osmdroid.tileprovider.tilesource;

/**
 * Marker interface for tile sources.
 */
public interface b {}
