package de.lanremex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.SampleBase2;
import de.valrolin.data.impl.SampleListener;
import de.valrolin.data.impl.ServiceState2;
import org.osmdroid.tileprovider.modules.g;

import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * Process-wide sampler created once in the static initializer. Its constructor registers the
 * airplane-mode receiver, so this happens at class load.
 */
public final class SysStateMonitor extends BaseService implements SampleListener
{
	public static final SysStateMonitor instance;
	
	public static final int CELL_FLAGS;
	
	public SignalStrength signalStrength;
	public long signalTimestamp;
	public boolean airplaneMode;
	public volatile Location location;
	
	public final PhoneStateMonitor primaryListener;
	public final PhoneStateMonitor secondaryListener;
	public final boolean hasSecondSim;
	public Object logger;
	public boolean started;
	
	public SysStateMonitor()
	{
		// The second listener exists only if g.a(1) is non-null at construction. Otherwise
		// secondaryListener stays null for the life of the instance.
		hasSecondSim = g.a(1) != null;
		primaryListener = new PhoneStateMonitor(this, 0);
		secondaryListener = hasSecondSim ? new PhoneStateMonitor(this, 1) : null;
		
		Executors.newCachedThreadPool(new com.google.android.gms.common.util.concurrent.b("NCsysState"));
		new Semaphore(0);
		
		/* 
		 * Subscribe to air plane mode changes
		 */
		
		BroadcastReceiver receiver = new BroadcastReceiver() { @Override public void onReceive(Context context, Intent intent) { updateAirplaneMode(context); } };
		
		g.a_3.registerReceiver(receiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
	}


	/**
	 * A null sample is silently dropped. Additions lock on the DeviceState, so samplers on
	 * different threads can append to the same items list.
	 */
	public static void addSample(DeviceState cr, SampleBase2 sample)
	{
		if(sample == null)
			return;
		synchronized(cr)
		{
			cr.items.add(sample);
		}
	}


	/**
	 * Reads the current air plane mode setting and logs it.
	 */
	public final void updateAirplaneMode(Context ctx)
	{
		airplaneMode = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		Log2.infoFormat("NCsysState", "Flightmode: %b", airplaneMode);
		
		// Only switching airplane mode on changes serviceStateKind. Switching it off leaves
		// FLIGHT_MODE in place until a later service-state update.
		if(airplaneMode)
		{
			final ServiceState2 mode = ServiceState2.FLIGHT_MODE;
			primaryListener.serviceStateKind = mode;
			if(hasSecondSim)
				secondaryListener.serviceStateKind = mode;
		}
	}


	@Override
	public final void start()
	{
		// start and stop are idempotent through the started flag.
		if(started)
			return;
		
		/* 
		 * Create monitor for phone state changes
		 */
		
		if(g.a(0) != null)
			g.a(0).listen(primaryListener,
				hasSecondSim ?
					CELL_FLAGS
					:
					PhoneStateListener.LISTEN_SERVICE_STATE); // if there is no second SIM card enabled
		
		if(g.a(1) != null && secondaryListener != null)
			g.a(1).listen(secondaryListener, CELL_FLAGS);
		
		/* 
		 * Query initial air plane mode
		 */
		
		updateAirplaneMode(g.a_3);
		
		started = true;
	}


	@Override
	public final void stop()
	{
		if(!started)
			return;
		
		if(g.a(0) != null && primaryListener != null)
			g.a(0).listen(primaryListener, PhoneStateListener.LISTEN_NONE);
		if(g.a(1) != null && secondaryListener != null)
			g.a(1).listen(secondaryListener, PhoneStateListener.LISTEN_NONE);
		
		started = false;
	}


	/**
	 * This sampler contributes nothing to a DeviceState.
	 */
	@Override
	public final void stAddSample(SysStateMonitor sampler, DeviceState cr)
	{
	}

	
	static
	{
		// The extra bit is added only on API 28 (P) and later. start() reads this value, which is
		// set before instance is built.
		CELL_FLAGS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 524288 : 0) | 0xe1;
		
		instance = new SysStateMonitor();
	}
}
