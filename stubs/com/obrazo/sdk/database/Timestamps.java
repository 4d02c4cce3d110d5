// Stand-in for the obrazo SDK (not in the tree nor served): the times of the last measurement and data-usage runs.
package com.obrazo.sdk.database;

public class Timestamps {
    public long lastMeasurementTime;
    public long lastDataUsageTime;
    public long lastWifiDataUsageTime;
}
