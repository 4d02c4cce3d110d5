package de.lanremex;

import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.SparseArray;

import de.valrolin.data.impl.WpaState;

import java.util.regex.Pattern;

import org.osmdroid.tileprovider.modules.g;

/**
 * The SDK's reads of the telephony, connectivity and Wi-Fi state (callers also name it
 * CellularInfo). Unknown numbers are Integer.MIN_VALUE, unknown texts null.
 */
public class NetworkUtil {

    /** What is dropped from a phone number before two numbers are compared: all but digits. */
    public static final Pattern stripPattern = Pattern.compile("[^0-9]");

    /** The technology of a TelephonyManager.NETWORK_TYPE_* code (NetworkType4 keeps their order). */
    public static NetworkType4 toTechnology(int networkType) {
        NetworkType4[] all = NetworkType4.values();
        return networkType > 0 && networkType < all.length ? all[networkType] : NetworkType4.unknown;
    }

    /** The radio technology behind a transport: the default SIM's data network on cellular, else unknown. */
    public static NetworkType4 toTechnology(NetworkTransport transport) {
        return transport == NetworkTransport.CELLULAR ? nwTechnology(g.a(0)) : NetworkType4.unknown;
    }

    /** The technology of the manager's data network (unknown without READ_PHONE_STATE). */
    public static NetworkType4 nwTechnology(TelephonyManager tm) {
        if (tm == null) {
            return NetworkType4.unknown;
        }
        try {
            return toTechnology(tm.getDataNetworkType());
        } catch (SecurityException e) {
            return NetworkType4.unknown;
        }
    }

    public static NetworkType4 getNetworkType(TelephonyManager tm) {
        return nwTechnology(tm);
    }

    public static NetworkType4 networkType(TelephonyManager tm) {
        return nwTechnology(tm);
    }

    /** The transport of the active network, NONE without one. */
    public static NetworkTransport currentNetworkStatus() {
        if (g.f == null) {
            g.f = (ConnectivityManager) g.a_3.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        }
        Network network = g.f.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : g.f.getNetworkCapabilities(network);
        if (caps == null) {
            return NetworkTransport.NONE;
        }
        int[] transports = {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_WIFI,
                NetworkCapabilities.TRANSPORT_BLUETOOTH, NetworkCapabilities.TRANSPORT_ETHERNET,
                NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI_AWARE,
                NetworkCapabilities.TRANSPORT_LOWPAN};
        for (int i = 0; i < transports.length; i++) {
            if (caps.hasTransport(transports[i])) {
                return NetworkTransport.values()[i];
            }
        }
        return NetworkTransport.UNKNOWN;
    }

    public static NetworkTransport getConnectionType() {
        return currentNetworkStatus();
    }

    public static NetworkTransport currentNetworkType() {
        return currentNetworkStatus();
    }

    /** The supplicant state of a Wi-Fi connection (DISCONNECTED without one). */
    public static WpaState getWpaState(WifiInfo info) {
        SupplicantState state = info == null ? null : info.getSupplicantState();
        if (state == null) {
            return WpaState.DISCONNECTED;
        }
        if (state == SupplicantState.INTERFACE_DISABLED) {
            return WpaState.DISABLED;
        }
        try {
            return WpaState.valueOf(state.name());
        } catch (IllegalArgumentException e) {
            return WpaState.INVALID;
        }
    }

    public static WpaState getWifiState() {
        android.net.wifi.WifiManager wifi = g.y();
        return getWpaState(wifi == null ? null : wifi.getConnectionInfo());
    }

    /** The installed packages by uid (packages sharing a uid give the last one). */
    public static SparseArray<String> getUidPackages() {
        SparseArray<String> packages = new SparseArray<>();
        for (ApplicationInfo app : g.a_3.getPackageManager().getInstalledApplications(0)) {
            packages.put(app.uid, app.packageName);
        }
        return packages;
    }

    /** The SIM's operator code (MCC + MNC) of a slot, null without a SIM there. */
    public static String getSimOperatorForSlot(int slot) {
        TelephonyManager tm = g.a(slot);
        return tm == null ? null : tm.getSimOperator();
    }

    /** The MCC of the network the manager is registered on. */
    public static String mcc(TelephonyManager tm) {
        return tm == null ? null : MobileCodes.extractMcc(tm.getNetworkOperator());
    }

    /** The MNC of the network the manager is registered on. */
    public static String mnc(TelephonyManager tm) {
        return tm == null ? null : MobileCodes.extractMnc(tm.getNetworkOperator());
    }

    public static String networkMcc(TelephonyManager tm) {
        return mcc(tm);
    }

    public static String networkMnc(TelephonyManager tm) {
        return mnc(tm);
    }

    public static String getNetworkOperator(TelephonyManager tm) {
        return mcc(tm);
    }

    /** The MNC of the manager's SIM. */
    public static String getSimOperator(TelephonyManager tm) {
        return tm == null ? null : MobileCodes.extractMnc(tm.getSimOperator());
    }

    /** The cell id of a cell location (GSM/UMTS/LTE cid, CDMA base station id). */
    public static int cellId(CellLocation location) {
        int id = -1;
        if (location instanceof GsmCellLocation) {
            id = ((GsmCellLocation) location).getCid();
        } else if (location instanceof CdmaCellLocation) {
            id = ((CdmaCellLocation) location).getBaseStationId();
        }
        return id == -1 ? Integer.MIN_VALUE : id;
    }

    /** The area code of a cell location (LAC / TAC, CDMA network id). */
    public static int lac(CellLocation location) {
        int code = -1;
        if (location instanceof GsmCellLocation) {
            code = ((GsmCellLocation) location).getLac();
        } else if (location instanceof CdmaCellLocation) {
            code = ((CdmaCellLocation) location).getNetworkId();
        }
        return code == -1 ? Integer.MIN_VALUE : code;
    }

    public static int getCid(CellLocation location) {
        return cellId(location);
    }

    public static int getLac(CellLocation location) {
        return lac(location);
    }

    public static int areaCode(CellLocation location) {
        return lac(location);
    }
}
