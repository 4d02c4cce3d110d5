/*
 * Per-phone listener that caches the latest ServiceState. It maps the service-state, call,
 * data-connection and data-activity codes to enum constants, storing null for any code out of
 * range. The owner's airplaneMode flag overrides the reported service state. isRoaming reads the
 * cached state and falls back to a field parsed from its text.
 */
package de.lanremex;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.valrolin.data.impl.CallState;
import de.valrolin.data.impl.ConnectionState;
import de.valrolin.data.impl.ServiceState2;
import de.valrolin.data.impl.TrafficDirection;

public final class PhoneStateMonitor extends PhoneStateListener {

    public final SysStateMonitor owner;

    public ServiceState serviceState;
    public ServiceState2 serviceStateKind = null;
    public CallState callState = null;
    public ConnectionState dataConnectionState = null;
    public TrafficDirection dataActivityState = null;

    /**
     * phoneId is not stored.
     */
    public PhoneStateMonitor(SysStateMonitor owner, int phoneId) {
        this.owner = owner;
    }

    /**
     * Returns false before any service state has arrived and true when the state reports roaming.
     * Otherwise it returns the flag parsed from the state text, or false when that flag is not
     * found or parsing fails.
     */
    public final boolean isRoaming() {

        if(serviceState == null) {
            this.owner.getClass();
            return false;
        } else {
            this.owner.getClass();
            Log2.debugObject("ServiceState roaming flag: " + serviceState.getRoaming(), "NCsysState");
            if(!serviceState.getRoaming()) {
                boolean dataRoaming = false;
                String stateText = serviceState.toString();

                // Fall back to the registration roaming flag in the state dump
                try {
                    // Named regex groups need API 26, so older releases report false here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Text containing mIsDataRoamingFromRegistration=true yields true.
                        Matcher matcher = Pattern
                                .compile("(mIsDataRoamingFromRegistration\\s*?\\=\\s*?(?<mIsDataRoamingFromRegistration>true|false))")
                                .matcher(stateText);
                        if (matcher.find()) {
                            dataRoaming = Boolean.parseBoolean(SystemHelpers
                                    .getDataRoaming(matcher));
                        }
                    }
                } catch (Exception e) {
                    Log2.debugObject("Error on checking the ServiceState for roaming", "NCsysState");
                    Log2.debugObject(e.getLocalizedMessage(), "NCsysState");
                }
                return dataRoaming;
            }
        }
        return true;
    }

    @Override
    public final void onUserMobileDataStateChanged(boolean enabled) {
    }

    /**
     * Ignored; only the single-argument variant below is tracked.
     */
    @Override
    public final void onDataConnectionStateChanged(int state, int networkType) {
    }

    @Override
    public final void onServiceStateChanged(ServiceState state) {
        // The state is cached even in airplane mode, so isRoaming still sees the newest one.
        serviceState = state;

        // Airplane mode wins over whatever state code arrives.
        if(this.owner.airplaneMode) {
            serviceStateKind = ServiceState2.FLIGHT_MODE;
        } else {
            ObjectArray lookup = ServiceState2.lookup;
            int stateCode = state.getState();
            // The platform code indexes ServiceState2.lookup directly, so the lookup order must
            // match the codes. For example, code 0 takes item 0.
            if(stateCode >= 0 && stateCode < lookup.size()) {
                serviceStateKind = (ServiceState2) lookup.items[stateCode];
            } else {
                Log2.warnFormat("NCsysState", "service state %d not defined!", stateCode);
                serviceStateKind = null;
            }
        }
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // The state is used as an ordinal, so CallState's declaration order must follow the
        // platform codes. For example, 1 gives the second constant.
        CallState[] states = CallState.values();
        if(state >= 0 && state < states.length) {
            callState = states[state];
        } else {
            callState = null;
        }
    }

    @Override
    public final void onDataConnectionStateChanged(int state) {
        // Same ordinal mapping as the call state; codes outside the enum give null.
        ConnectionState[] states = ConnectionState.values();
        if(state >= 0 && state < states.length) {
            dataConnectionState = states[state];
        } else {
            dataConnectionState = null;
        }
    }

    @Override
    public final void onDataActivity(int state) {
        // Same ordinal mapping; a negative or too-large code gives null.
        TrafficDirection[] directions = TrafficDirection.values();
        if(state >= 0 && state < directions.length) {
            dataActivityState = directions[state];
        } else {
            dataActivityState = null;
        }
    }
}
