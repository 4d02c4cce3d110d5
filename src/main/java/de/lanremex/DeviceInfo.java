package de.lanremex;

import android.os.Build;

import unnamed.ControlSettings;

/**
 * Build and JVM properties are captured once at class load and never refreshed.
 */
public class DeviceInfo
{
	public static final String manufacturer;
	public static final String hardware;
	public static final String model;
	private static final String product;
	private static final String os;
	public static final String osVersion;
	public static final String release;
	private static final String device;
	private static final String brand;
	private static final String display;
	private static final String id;
	private static final String buildUser;
	private static final String buildHost;
	public static final String radioVersion;
	public static final String securityPatch;
	
	static
	{
		// These come from JVM system properties and are null if the property is unset.
		os = System.getProperty("os.name");
		osVersion = System.getProperty("os.version");
		release = Build.VERSION.RELEASE;
		device = Build.DEVICE;
		model = Build.MODEL;
		product = Build.PRODUCT;
		brand = Build.BRAND;
		display = Build.DISPLAY;
		hardware = Build.HARDWARE;
		id = Build.ID;
		manufacturer = Build.MANUFACTURER;
		buildUser = Build.USER;
		buildHost = Build.HOST;
		radioVersion = Build.getRadioVersion();
		// SECURITY_PATCH exists only from API 23 (M). Older devices get null.
		securityPatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Build.VERSION.SECURITY_PATCH : null;
	}

	// -- the controller of the SDK (callers name it DeviceInfo.instance / AppConfig / t / current)

	/** The service, activity-recognition and job classes the app registered (Telemetry.init). */
	public static final class Components
	{
		public final Class serviceClass;
		public final Class activityClass;
		public final Class jobClass;

		public Components(Class serviceClass, Class activityClass, Class jobClass)
		{
			this.serviceClass = serviceClass;
			this.activityClass = activityClass;
			this.jobClass = jobClass;
		}
	}

	public static DeviceInfo instance;
	public static DeviceInfo AppConfig;
	public static DeviceInfo t;
	public static DeviceInfo current;

	/** The package the SDK runs in and the prefix of its record files. */
	public final String packageName;
	public final String prefix;
	public final Components components;
	public final Components config;
	/** The server-controlled settings, loaded with their stored values. */
	public final ControlSettings settings;
	/** The MSC collector once started; this build has none. */
	public Object mscCollector;
	/** True while the app is in the foreground (ForegroundSync). */
	public boolean foreground;

	public DeviceInfo(String packageName, String prefix, Components components)
	{
		this.packageName = packageName;
		this.prefix = prefix;
		this.components = components;
		this.config = components;
		this.settings = new ControlSettings();
		// the phone-state listeners of the samplers need a looper: made here, on the main thread
		SessionRecorder.SAMPLERS.getClass();
		this.signalMonitor = new SignalMonitor(this);
	}

	/** Makes the controller the one of the process. */
	public static void install(DeviceInfo controller)
	{
		instance = controller;
		AppConfig = controller;
		t = controller;
		current = controller;
	}

	/** True once the controller is set up. */
	public static boolean isReady()
	{
		return instance != null;
	}

	/** True when the controller is set up and the server switched the SDK on. */
	public static boolean isActive()
	{
		return instance != null && instance.settings.active.value;
	}

	/** The session thread while a session runs. */
	public ControlThread controlThread;
	/** When the controller was set up. */
	public final long startTime = System.currentTimeMillis();

	/** True when the controller runs its sessions (the same switch as isActive). */
	public static boolean isEnabled()
	{
		return isActive();
	}

	/** Milliseconds since the controller was set up. */
	public final long getElapsed()
	{
		return System.currentTimeMillis() - startTime;
	}

	/** Runs one session; the samplers of a session come with the session work (TriggerType names the cause). */
	public final void runSession(long sessionId, de.valrolin.data.impl.TriggerType trigger)
	{
		Log2.infoFormat("MCsrvCtrl", "session %d (%s)", sessionId, trigger);
		try
		{
			lastSessionFile = SessionRecorder.run(this, sessionId, trigger);
		}
		finally
		{
			controlThread = null;
		}
	}

	/** The record file the last session wrote (closed at its end), or null. */
	public volatile java.io.File lastSessionFile;

	/** Whether the screen is on, as the screen receiver last reported it. */
	public static volatile boolean screenOn = true;
	/** The Wi-Fi scanner the SDK starts itself (NetworkScanner). */
	public final WifiScanner scanner = new WifiScanner();
	/** The scan running now, or null. */
	public Object activeScan;

	/**
	 * Asks for a session: it runs on the controller's thread "MCsrvCtrl" unless one runs already
	 * (a second trigger meanwhile is dropped).
	 */
	public static void trigger(long sessionId, de.valrolin.data.impl.TriggerType trigger)
	{
		DeviceInfo controller = instance;
		if (controller == null || !isActive())
		{
			return;
		}
		ControlThread thread;
		synchronized (controller)
		{
			if (controller.controlThread != null)
			{
				return;
			}
			thread = new ControlThread(controller, sessionId, trigger);
			controller.controlThread = thread;
		}
		thread.start();
	}

	public static void setScreenOn(boolean on)
	{
		screenOn = on;
	}

	/** Wi-Fi scan results are used while the SDK runs and may read locations (which scan results need). */
	public static boolean isWifiScanEnabled()
	{
		return isActive() && org.osmdroid.tileprovider.modules.g.f(Permission.ACCESS_FINE_LOCATION);
	}

	/** The SDK scans by itself while it runs, Wi-Fi scans are possible, and the platform's scans aren't the only ones (scanSwitch). */
	public final boolean shouldScan()
	{
		return isWifiScanEnabled() && !settings.scanSwitch.value;
	}

	/** A collection round runs while the SDK runs. */
	public final boolean shouldCollect()
	{
		return isActive();
	}

	/** Before the TLS latency work is enqueued: its test counts from now. */
	public static void prepareTlsLatency()
	{
		Log2.infoObject("NCmqBoot", "TLS latency test scheduled");
	}

	/** Before the traceroute work is enqueued: its test counts from now. */
	public static void prepareTraceroute()
	{
		Log2.infoObject("NCmqBoot", "traceroute scheduled");
	}

	private android.content.SharedPreferences schedulePrefs()
	{
		return org.osmdroid.tileprovider.modules.g.a_3.getSharedPreferences("NCmqSchedule", 0);
	}

	/** A schedule is kept when the settings give it an interval. */
	public final boolean isScheduleEnabled()
	{
		return settings.scheduleInterval.value > 0;
	}

	/** The scheduled time; Long.MIN_VALUE while none is drawn. */
	public final long getScheduleTime()
	{
		return schedulePrefs().getLong("time", Long.MIN_VALUE);
	}

	public final void setScheduleTime(long time)
	{
		schedulePrefs().edit().putLong("time", time).apply();
	}

	/** When the schedule time was drawn. */
	public final void setScheduleSetTime(long time)
	{
		schedulePrefs().edit().putLong("setTime", time).apply();
	}

	/** How far the schedule has moved on from its time (one interval per boot). */
	public final long getScheduleOffset()
	{
		return schedulePrefs().getLong("offset", 0L);
	}

	public final void setScheduleOffset(long offset)
	{
		schedulePrefs().edit().putLong("offset", offset).apply();
	}

	/**
	 * Loads the config server's key=value lines into the settings (ControlSettings.parseConfig),
	 * unless config loading is off or blocked. False when nothing was taken: no answer, or a
	 * config that a bad line made the settings refuse.
	 */
	public final boolean loadConfig()
	{
		if (!settings.int1ConfigLoad.value || settings.int1ConfigBlck.value)
		{
			return false;
		}
		String url = ServerUrls.resolve((String) settings.configUrlAws.value);
		java.net.HttpURLConnection connection = null;
		try
		{
			connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
			connection.setConnectTimeout(settings.performanceTestTimeoutConn.value);
			connection.setReadTimeout(settings.performanceTestTimeoutRead.value);
			int status = connection.getResponseCode();
			if (status != 200)
			{
				Log2.warnFormat("NCmqCnf", "config %s: HTTP %d", url, status);
				return false;
			}
			byte[] body;
			try (java.io.InputStream in = connection.getInputStream())
			{
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					out.write(buffer, 0, n);
				}
				body = out.toByteArray();
			}
			settings.parseConfig(new String(body, FileUtils.UTF8));
			Log2.infoFormat("NCmqCnf", "config loaded from %s", url);
			return true;
		}
		catch (MessageException e)
		{
			Log2.logErrorFormat("NCmqCnf", "config refused: %s", e.getMessage());
			return false;
		}
		catch (Throwable e)
		{
			Log2.warnFormat("NCmqCnf", "config %s: %s", url, e);
			return false;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}

	/** True when a service class to start is registered. */
	public final boolean hasTarget()
	{
		return components.serviceClass != null;
	}

	public final boolean isMscEnabled()
	{
		return false;
	}

	public final boolean isNioEnabled()
	{
		return false;
	}

	/** The id of this installation: a random id made once and kept with the SDK's files. */
	public final String getDeviceId()
	{
		android.content.SharedPreferences prefs = org.osmdroid.tileprovider.modules.g.a_3.getSharedPreferences("NCmqDevice", 0);
		String id = prefs.getString("did", null);
		if (id == null)
		{
			id = java.util.UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("did", id).commit();
		}
		return id;
	}

	/** Called when the settings changed (ConfigBase.runCallbacks): keeps the log level and the stored values in step. */
	public final void update(boolean changed)
	{
		if (changed)
		{
			settings.saveAll();
		}
	}

	/** When a trigger of each type was last taken (recordTrigger). */
	private final java.util.EnumMap<de.valrolin.data.impl.TriggerType, Long> lastTriggers = new java.util.EnumMap<>(de.valrolin.data.impl.TriggerType.class);

	/**
	 * An event asks for a session (a location update, a geofence transition, ...): the trigger is
	 * recorded and the session asked for (trigger). A type with a period (TriggerType.periodMs, e.g.
	 * 5 s for LOCATION) is taken at most once per period; one that comes sooner is dropped.
	 */
	public final void recordTrigger(long sessionId, de.valrolin.data.impl.TriggerType type)
	{
		long now = System.currentTimeMillis();
		synchronized (lastTriggers)
		{
			Long last = lastTriggers.get(type);
			if (type.periodMs > 0 && last != null && now - last < type.periodMs)
			{
				Log2.debugFormat("MCsrvCtrl", "trigger %s dropped: %d ms after the last one", type, now - last);
				return;
			}
			lastTriggers.put(type, now);
		}
		Log2.infoFormat("MCsrvCtrl", "trigger %s", type);
		trigger(sessionId, type);
	}

	/**
	 * True while a performance test ran less than waitMs ago (settings.int1TmPerfLastExe): the
	 * heavier tests wait that long after one (performanceTestWaitConn).
	 */
	public final boolean isBlocked(long waitMs)
	{
		long last = settings.int1TmPerfLastExe.value;
		return last != Long.MIN_VALUE && System.currentTimeMillis() - last < waitMs;
	}

	/** The geofence the device is in (LocationServiceReceiver), or null. */
	public volatile String activeGeofence;

	/** The geofence sampling job while one runs; GeofenceSampleLoop clears it when it ends. */
	public static volatile kotlinx.coroutines.Job geofenceSampling;

	/** The controller's background worker when one runs (NCmqGPSBroadcast stops it without background sampling). */
	public volatile WorkerTask worker;

	/**
	 * Registers the stations of the settings (locations) as geofences when geofencing is on and
	 * locations may be read; Play services sends their transitions to LocationServiceReceiver.
	 */
	public final void startGeofencing()
	{
		if (!settings.geofence.value || GeofenceHelper.instance != null
				|| !org.osmdroid.tileprovider.modules.g.f(Permission.ACCESS_FINE_LOCATION))
		{
			return;
		}
		GeofenceHelper helper = new GeofenceHelper(org.osmdroid.tileprovider.modules.g.a_3);
		helper.geofencingClient = com.google.android.gms.location.LocationServices.getGeofencingClient(org.osmdroid.tileprovider.modules.g.a_3);
		GeofenceHelper.instance = helper;
		for (Object station : GeofenceHelper.parseLocations((String) settings.locations.value))
		{
			helper.addGeofence((StationInfo) station);
		}
	}

	/**
	 * The device's activity changed (an activity fence of NCmqActivityBroadcast): a session
	 * records the state it changed to.
	 */
	public final void refresh()
	{
		recordTrigger(-1L, de.valrolin.data.impl.TriggerType.EXTERNAL);
	}

	/** The calls of the last hour (CallRecord), kept by the call-state receiver and stored with its file. */
	public ObjectArrayList callRecords = new ObjectArrayList(de.ixdavo.sys.CallRecord.class);

	/** True while a call rings or is off hook. */
	public static volatile boolean callActive;

	public static void setCallActive(boolean active)
	{
		callActive = active;
	}

	/** The kind of the call going on, as the audio mode and the cameras tell it (AudioModeListener, CallStateMonitor). */
	public final CallKind appConfig = new CallKind();

	public static final class CallKind
	{
		public volatile de.valrolin.data.impl.CallType callType = de.valrolin.data.impl.CallType.NONE;
		/** Set when the call type changed in a way that asks for a sample of its own. */
		public volatile boolean mode;
	}

	/** The call type was set anew: a change that asks for it gives a session (CALL_ACTIVE). */
	public static void applyMode(boolean changed)
	{
		if (changed)
		{
			trigger(System.currentTimeMillis(), de.valrolin.data.impl.TriggerType.CALL_ACTIVE);
		}
	}

	public static void onCallStateChanged(boolean changed)
	{
		applyMode(changed);
	}

	/** A call event at time asks for a session (the running one takes it when one runs). */
	public final void onTrigger(long time, de.valrolin.data.impl.TriggerType type)
	{
		trigger(time, type);
	}

	/**
	 * Takes one sample at time on the calling thread, so that a sampler holding data for that time
	 * (the call monitor's finished call) adds it; the record file is written as a session's is.
	 */
	public final void onTimer(long time)
	{
		if (!isActive())
		{
			return;
		}
		// a session running meanwhile (the call's ring) ends first: two sessions at once would share the samplers and the file
		ControlThread running = controlThread;
		if (running != null && running != Thread.currentThread())
		{
			try
			{
				running.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
		lastSessionFile = SessionRecorder.run(this, time, de.valrolin.data.impl.TriggerType.TIMER, time);
	}

	/** The deferred update of an activity change (BackgroundTask type 1). */
	public final void update()
	{
		update(true);
	}

	/** The signal state of the SIM slots and the coverage boost (made with the controller). */
	public final SignalMonitor signalMonitor;

	/**
	 * True while LTE is served with an NR secondary cell (EN-DC), as the signal strengths last
	 * told (SignalMonitor.dualConnectivity); null without a controller or before any report.
	 */
	public static Boolean isUsing5G()
	{
		DeviceInfo controller = instance;
		return controller == null ? null : controller.signalMonitor.dualConnectivity;
	}

	/** A slot's service state changed (PhoneStateListener / TelephonyCallback of CellSignalSampler). */
	public static void onServiceState(android.telephony.ServiceState state, int slot)
	{
		SignalMonitor monitor = instance.signalMonitor;
		if (slot >= 0 && slot < monitor.serviceStates.length)
		{
			monitor.serviceStates[slot] = state;
		}
	}

	/**
	 * A slot's signal strength changed: its serving-cell strength (the first the platform lists)
	 * is checked for a coverage boost against the slot's last one, then kept.
	 */
	public static void onSignalStrength(android.telephony.SignalStrength strength, int slot)
	{
		SignalMonitor monitor = instance.signalMonitor;
		if (slot < 0 || slot >= monitor.slots.length || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
		{
			return;
		}
		java.util.List<android.telephony.CellSignalStrength> strengths = strength.getCellSignalStrengths();
		if (strengths.isEmpty())
		{
			return;
		}
		android.telephony.CellSignalStrength css = strengths.get(0);
		long now = System.currentTimeMillis();
		if (((BooleanFlag) monitor.scheduler.a).value && monitor.hasCoarseLocationPermission())
		{
			monitor.boostSignalStrength(now, monitor.slots[slot], css);
		}
		monitor.slots[slot].signalStrength = css;
		monitor.slotTimes[slot] = now;
		monitor.slotLevels[slot] = css.getDbm();
	}

	/** A sample the monitor asks for at time (a coverage or technology boost): a session of that trigger. */
	public final void triggerSample(long time, de.valrolin.data.impl.TriggerType trigger)
	{
		trigger(time, trigger);
	}

	/** When the next performance test is due (PerformanceTestScheduler draws it; written with the test's results). */
	public final long nextTest()
	{
		return settings.int1TmPerfTest.value;
	}

	public static void setNextTestTime(long time)
	{
		AppConfig.settings.int1TmPerfTest.value = time;
		AppConfig.settings.saveAll();
	}

	/** When the last performance test started. */
	public static void setLastRun(long time)
	{
		AppConfig.settings.int1TmPerfLastExe.value = time;
		AppConfig.settings.saveAll();
	}

	/**
	 * A performance test may run: the server switched the tests on and the active network is one
	 * the settings allow (performanceTestPrefConn: NONE, CELL, WIFI or ANY).
	 */
	public static boolean isTimeToRun()
	{
		ControlSettings settings = AppConfig.settings;
		if (!settings.performanceTestActiveV3.value)
		{
			return false;
		}
		NetworkTransport network = NetworkUtil.getConnectionType();
		switch ((ConnectionPreference) settings.performanceTestPrefConn.getSelected())
		{
			case ANY:
				return network == NetworkTransport.CELLULAR || network == NetworkTransport.WIFI;
			case CELL:
				return network == NetworkTransport.CELLULAR;
			case WIFI:
				return network == NetworkTransport.WIFI;
			default:
				return false;
		}
	}

	/** The latency test's servers: the configured ping servers that are set, in their order (a new list each call). */
	public final java.util.ArrayList<String> latencyServers()
	{
		java.util.ArrayList<String> servers = new java.util.ArrayList<>();
		for (PathHolder server : new PathHolder[] { settings.pingServer1, settings.pingServer2, settings.pingServer3, settings.pingServer4, settings.pingServer5, settings.pingServer6 })
		{
			if (server.value != null && !((String) server.value).trim().isEmpty())
			{
				servers.add(((String) server.value).trim());
			}
		}
		return servers;
	}

	/** A test ran (traceroute, train portal): its result goes with a session of its type. */
	public final void recordRun(long time, de.valrolin.data.impl.TriggerType type)
	{
		triggerSample(time, type);
	}

	/**
	 * The samplers may sample now: while the SDK runs, in the foreground, or in the background when
	 * the server allows background samples (capSampleBg).
	 */
	public static boolean isSamplingEnabled()
	{
		return isActive() && (instance.foreground || instance.settings.capSampleBg.value);
	}

	/** The newest location a sample took (LocationSampler), or null. */
	public volatile android.location.Location location;

	public final void updateLocation(android.location.Location location)
	{
		this.location = location;
	}

	/** A tag for the sessions' location context (e.g. "<station>_Local_NoLoc" while a station's fix is missing), or null. */
	public volatile String locationTag;
}
