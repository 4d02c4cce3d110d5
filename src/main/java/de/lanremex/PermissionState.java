package de.lanremex;

/**
 * Status von Permissions
 */
public enum PermissionState {

    /**
     * UNKNOWN also marks background location in records below SDK level 26.
     */
    ALLOWED, DENIED, SKIPPED, UNKNOWN
}
