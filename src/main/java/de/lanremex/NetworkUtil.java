package de.lanremex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * The network the device uses now, as the samplers record it (the smallest form the latency probe
 * needs; the fuller helper is nc-calls' to write).
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** TelephonyManager's data network type (NETWORK_TYPE_*), 0 (unknown) without permission or telephony. */
    public static int currentNetworkType() {
        try {
            TelephonyManager telephony = org.osmdroid.tileprovider.modules.g.a(0);
            return telephony == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : telephony.getDataNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /** The technology of a NETWORK_TYPE_* code: NetworkType4 lists them in their code order. */
    public static NetworkType4 toTechnology(int networkType) {
        NetworkType4[] all = NetworkType4.values();
        return networkType > 0 && networkType < all.length ? all[networkType] : NetworkType4.unknown;
    }

    /** The transport of the active network, NONE without one. */
    public static NetworkTransport currentNetworkStatus() {
        if (org.osmdroid.tileprovider.modules.g.f == null) {
            org.osmdroid.tileprovider.modules.g.f = (ConnectivityManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        ConnectivityManager connectivity = org.osmdroid.tileprovider.modules.g.f;
        Network network = connectivity == null ? null : connectivity.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivity.getNetworkCapabilities(network);
        if (caps == null) {
            return NetworkTransport.NONE;
        }
        int[] transports = {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_BLUETOOTH,
                NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI_AWARE, NetworkCapabilities.TRANSPORT_LOWPAN};
        for (int i = 0; i < transports.length; i++) {
            if (caps.hasTransport(transports[i])) {
                return NetworkTransport.values()[i];
            }
        }
        return NetworkTransport.UNKNOWN;
    }
}
