// Stand-in for the obrazo SDK (not in the tree nor served): the errors it reports to its listener.
package com.obrazo.sdk.workers;

public enum MeasurementError {
    UNKNOWN,
    DATABASE,
    RESCHEDULE,
    ALREADY_RUNNING
}
