package de.ixdavo.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.awareness.fence.FenceState;

import de.lanremex.ActivityRecognizer;
import de.lanremex.BackgroundTask;
import de.lanremex.CellDataSource;
import de.lanremex.DeviceInfo;
import de.lanremex.Log2;
import de.lanremex.NcmqApplication;
import de.lanremex.NetworkScanner;

public class NCmqActivityBroadcast extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(CellDataSource.scanEnabled){
			// The result is discarded; the call runs only while scanning is enabled.
			NetworkScanner.getInstance();
		}
		if (intent != null){

			// Recorded for every non-null intent, even when the application is disabled.
			ActivityRecognizer.instance.lastEventTime = System.currentTimeMillis();

			if(NcmqApplication.isEnabled()){
				FenceState fs = FenceState.extract(intent);
				Log2.debugFormat("NCsysStateDevActivity2", "Fence: %s (%d)", fs.getFenceKey(), fs.getCurrentState());

				// Without a DeviceInfo instance, defer the handling by 500 ms
				DeviceInfo d = DeviceInfo.t;
				if(d != null){
					d.refresh();
				}
				else{
					// Posts to the looper of the thread running onReceive.
					Handler h = new Handler();
					h.postDelayed(new BackgroundTask(1, d), 500);
				}
			}
		}
	}
}
