package de.ixdavo.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.LocationResult;

import de.lanremex.DeviceInfo;
import de.lanremex.Log2;
import de.lanremex.NetworkScanner;
import de.lanremex.SysStateMonitor;
import de.lanremex.StateSampler;
import de.valrolin.data.impl.TriggerType;

import unnamed.ControlSettings;

/**
 * Stores the latest fused location and records a LOCATION trigger. It may also start a latency
 * boost test.
 */
public class NCmqGPSBroadcast extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String TAG = "NCmqGPSBroadcast";
		Log2.debugObject("New location received...", TAG);
		NetworkScanner.getInstance();
		Log2.debugObject("getInstance() passed...", TAG);
		if (intent != null) {
			String action = intent.getAction();
			// Only this action is processed; any other is logged.
			if("com.google.android.gms.location.sample.backgroundlocationupdates.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES".equals(action)){
				LocationResult result = LocationResult.extractResult(intent);
				Log2.debugObject("Location result: " + result, TAG);

				if (result != null) {
					SysStateMonitor.instance.location = result.getLastLocation();
					if(DeviceInfo.isReady()){
						DeviceInfo d = DeviceInfo.t;
						if(!d.settings.capSampleBg.value && d.worker != null){
							// Without background sampling, stop the worker
							d.worker.stop();
						}

						d.recordTrigger(-1L, TriggerType.LOCATION);

						// No boost check runs while blocked.
						if(!d.isBlocked(d.settings.performanceTestWaitConn.value)){
							// Check whether a latency boost test is due
							DeviceInfo ctrl = DeviceInfo.t;
							Log2.debugObject("checkLatencyBoost()", "MCsrvCtrl");
							ControlSettings settings = ctrl.settings;
							long boostTime = settings.int1LatencyBoost.value;
							// MIN_VALUE and MAX_VALUE mean not scheduled. The test is due only
							// once boostTime lies in the past.
							if (DeviceInfo.t.settings.latency.value && settings.latencyBoost.value
									&& boostTime != Long.MIN_VALUE && boostTime != Long.MAX_VALUE
									&& boostTime < System.currentTimeMillis()) {
								// Exceptions here are only logged.
								try {
									if (DeviceInfo.isReady()) {
										long holdStart = ctrl.settings.int1LatencyExec.value;
										short holdMinutes = ctrl.settings.latencyExecTimespan.value;
										// Holds of 1 to 59 minutes are kept; anything else becomes
										// 5 minutes.
										if (holdMinutes >= 60 || holdMinutes <= 0) {
											holdMinutes = 5;
										}
										if (holdStart != Long.MAX_VALUE && holdStart != Long.MIN_VALUE) {
											long elapsed = System.currentTimeMillis() - holdStart;
											long holdMillis = holdMinutes * 60000L;
											// Within the hold window, the test is postponed. With
											// a 5-minute hold started 2 minutes ago, the boost
											// moves to now + 300,000 ms.
											if (elapsed < holdMillis) {
												long holdUntil = System.currentTimeMillis() + holdMillis;
												ctrl.settings.int1LatencyBoost.value = holdUntil;
												ctrl.settings.saveAll();
												Log2.debugObject("latency boost time set to " + holdUntil, "MCsrvCtrl");
												return;
											}
										}
										long now = System.currentTimeMillis();
										long interval = settings.latencyBoostDelay.value;
										// An interval under one minute becomes one hour (3,600,000
										// ms). The next time is saved before the test starts, so a
										// start that throws does not retry on every location.
										long nextBoost = now + (interval < 60000L ? 3600000L : interval);
										ctrl.settings.int1LatencyBoost.value = nextBoost;
										ctrl.settings.saveAll();
										Log2.debugObject("latency boost time set to " + nextBoost, "MCsrvCtrl");
										Log2.debugObject("Start latency boost test!", "MCsrvCtrl");
										StateSampler.LATENCY.startLatencyProbe(false);
										return;
									}
								} catch (Exception e) {
									Log2.debugObject("Issue while starting latency boost test!", "MCsrvCtrl");
									Log2.debugObject(e.getLocalizedMessage(), "MCsrvCtrl");
								}
							}
						}
					}
				}
			}
			else{
				Log2.debugObject("Action is not com.google.android.gms.location.sample.backgroundlocationupdates.LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES, it's " +
						action, TAG);
			}
		}
		else{
			Log2.debugObject("Intent is null...", TAG);
		}

	}
}
