package de.lanremex;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import de.valrolin.data.impl.WpaState;

/**
 * The lanremex connection helper (the smallest form the network tests need; the fuller helper is
 * nc-calls' to write).
 */
public final class CellularInfo {
    private CellularInfo() {
    }

    /** The transport of the active network (NetworkUtil.currentNetworkStatus). */
    public static NetworkTransport currentNetworkType() {
        return NetworkUtil.currentNetworkStatus();
    }

    /** The supplicant state of the connection as WpaState (same names; INTERFACE_DISABLED is DISABLED). */
    public static WpaState getWpaState(WifiInfo info) {
        SupplicantState state = info == null ? null : info.getSupplicantState();
        if (state == null) {
            return WpaState.INVALID;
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
}
