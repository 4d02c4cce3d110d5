/*
 * Orders Location or ScanResult objects for sorting, with the comparison chosen by kind.
 */
package de.lanremex;

import android.location.Location;
import android.net.wifi.ScanResult;

import java.util.Comparator;

/**
 * Kind 0: locations by age, then accuracy; kind 1: locations by age; otherwise Wi-Fi scan
 * results by descending level.
 */
public final class RecencyComparator implements Comparator {
    public final int kind;

    public RecencyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch(this.kind) {
        case 0: {
            Location firstLocation = (Location)first;
            Location secondLocation = (Location)second;
            long now = System.currentTimeMillis();
            // Age is the distance from the current time in either direction, so a fix 2 s old
            // sorts before one 5 s old, and one 1 s in the future sorts before both.
            int byAge = Long.compare(Math.abs(firstLocation.getTime() - now), Math.abs(secondLocation.getTime() - now));
            int byAccuracy = Float.compare(firstLocation.getAccuracy(), secondLocation.getAccuracy());
            // Equal ages are broken by the lower accuracy value first.
            return byAge == 0 ? byAccuracy : byAge;
        }
        case 1: {
            first = (Location)first;
            second = (Location)second;
            long now = System.currentTimeMillis();
            return Long.compare(Math.abs(((Location)first).getTime() - now), Math.abs(((Location)second).getTime() - now));
        }
        default: {
            ScanResult firstResult = (ScanResult)first;
            ScanResult secondResult = (ScanResult)second;
            // Subtraction gives descending order: levels -50 and -70 yield -20, so the -50 result
            // sorts first.
            return secondResult.level - firstResult.level;
        }
        }
    }
}
