// Stand-in for the obrazo SDK (not in the tree nor served): tells the connection a measurement runs on.
package com.obrazo.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.obrazo.sdk.database.ConnectionType;

public final class TrackingHelper {
    private static final TrackingHelper INSTANCE = new TrackingHelper();

    public static TrackingHelper getInstance() {
        return INSTANCE;
    }

    public ConnectionType getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null) {
            return ConnectionType.NONE;
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? ConnectionType.WIFI : ConnectionType.MOBILE;
    }

    public void prepareMeasurement(Context context) {
    }
}
