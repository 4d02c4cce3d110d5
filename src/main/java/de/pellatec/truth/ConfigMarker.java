/*
 * Marker interface with no members; SyncConfig implements it.
 */
package de.pellatec.truth;

public interface ConfigMarker {
}
