/*
 * Listens on one SIM slot. It forwards service-state changes to DeviceInfo. When the signal
 * strength actually changes, it stores the new reading in the owning CellSignalSampler's per-slot
 * arrays and pushes it to DeviceInfo and SysStateMonitor.
 */
package de.lanremex;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

public final class SimSlotListener extends PhoneStateListener {

    public final CellSignalSampler owner;
    /**
     * Indexes owner.strengths and owner.strengthTimes, so it must lie within their length.
     */
    public final int slot;

    public SimSlotListener(CellSignalSampler owner, int slot) {
        super();
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        Log2.debugObject("Service state update on PhoneStateListener!", "NCsysStateDevCells");
        DeviceInfo.instance.getClass();
        DeviceInfo.onServiceState(serviceState, this.slot);
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // A null update is ignored entirely and the timestamp is left untouched.
        if (signalStrength != null) {
            CellSignalSampler sampler = this.owner;
            SignalStrength previous = sampler.strengths[slot];
            boolean changed = !signalStrength.equals(previous);
            // Equality uses SignalStrength.equals. A first reading against an empty (null) slot
            // counts as changed. An identical reading only refreshes the slot timestamp, with no
            // DeviceInfo or monitor update.
            if (!changed) {
                sampler.strengthTimes[slot] = System.currentTimeMillis();
            } else {
                Log2.debugObject("New SS update on PhoneStateListener for slot " + slot, "NCsysStateDevCells");
                sampler.strengths[slot] = signalStrength;
                sampler.strengthTimes[slot] = System.currentTimeMillis();
                // Dual-connectivity handling runs before DeviceInfo is notified of the new
                // strength.
                SignalUtils.updateDualConnectivity(signalStrength);
                DeviceInfo.instance.getClass();
                DeviceInfo.onSignalStrength(signalStrength, slot);
                DeviceInfo.instance.update();
                // The monitor keeps only one reading across all slots, so the slot that changed
                // last wins.
                SysStateMonitor monitor = SysStateMonitor.instance;
                monitor.signalStrength = signalStrength;
                monitor.signalTimestamp = System.currentTimeMillis();
            }
        }
    }
}
