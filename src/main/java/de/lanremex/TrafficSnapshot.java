package de.lanremex;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

// Klasse, die zum Erhalt des Traffic Status verwendet wird

public final class TrafficSnapshot extends CellSnapshot
{
    // traffic
    public float rxMobileKb = TrafficStats.getMobileRxBytes() / 1024;
    /**
     * Integer division happens before the float conversion, so only whole kilobytes are kept: 1536
     * bytes becomes 1.0. All readings are taken when the object is constructed.
     */
    public float txMobileKb = TrafficStats.getMobileTxBytes() / 1024;
    /**
     * Non-mobile traffic is the total minus mobile, in the same whole kilobytes.
     */
    public float rxOtherKb = (TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes()) / 1024;
    public float txOtherKb = (TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes()) / 1024;

    public long timestamp2 = System.currentTimeMillis();

    // --

    public final TelephonyManager telephonyManager;
    public final ConnectivityManager connectivityManager;

    public TrafficSnapshot(final Application app) {
        super();
        new ArrayList<>();
        telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
