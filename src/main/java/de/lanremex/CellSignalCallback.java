package de.lanremex;

import android.annotation.SuppressLint;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

import androidx.annotation.RequiresApi;

/**
 * One callback per SIM slot, available from API 31.
 */
@RequiresApi(api = 31)
@SuppressLint("NewApi")
public final class CellSignalCallback extends TelephonyCallback implements
		TelephonyCallback.SignalStrengthsListener, TelephonyCallback.ServiceStateListener
{
	public final CellSignalSampler owner;
	public final int slot;
	
	public CellSignalCallback(CellSignalSampler owner, int slot) {
		super();
		this.owner = owner;
		this.slot = slot;
	}
	
	@RequiresApi(api = 29)
	@SuppressLint("NewApi")
	@Override
	public final void onServiceStateChanged(ServiceState ss) {
		Log2.debugObject("Service state update on TelephonyCallback!", "NCsysStateDevCells");
		DeviceInfo.onServiceState(ss, slot);
	}
	
	@Override
	public final void onSignalStrengthsChanged(SignalStrength ss) {
		// An update equal to the stored value for this slot is ignored, so timestamps and tracker
		// commits change only on a real change. slot must index owner.strengths.
		if(ss == null || ss.equals(owner.strengths[slot]))
			return;
		
		Log2.debugObject("New SS update on SignalStrengthsListener for slot " + slot, "NCsysStateDevCells");
		// The per-slot arrays are updated before the tracker commit, so they hold the value that
		// was committed.
		owner.strengths[slot] = ss;
		owner.strengthTimes[slot] = System.currentTimeMillis();
		
		SignalUtils.updateDualConnectivity(ss);
		DeviceInfo.onSignalStrength(ss, slot);
		DeviceInfo.instance.update();
		
		// The shared sample keeps whichever slot reported last.
		SysStateMonitor sample = SysStateMonitor.instance;
		sample.signalStrength = ss;
		sample.signalTimestamp = System.currentTimeMillis();
	}
}
