package de.lanremex;

/**
 * The direction of a speed test (PerformanceData, PerformanceEvent).
 */
public enum Direction {
    DOWNLOAD,
    UPLOAD
}
