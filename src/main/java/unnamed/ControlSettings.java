/*
 * Keeps every setting the config server can change, each as a typed value object whose default
 * comes from its field initializer. The constructor then binds each object to a ServerControlParam
 * key on one shared ServerControlParamBase store, using the wrapper that fits its type. After
 * that, the other methods walk the store's savers list: setEnabled toggles one entry, parseConfig
 * feeds server text into the entries, and saveAll rewrites the shared preferences from them. The
 * constructor must finish before any of these methods is called, because the store and its
 * bindings only exist once it has run.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.android.gms.internal.measurement.f1;

import de.lanremex.PrefBooleanSetting;
import de.lanremex.BooleanFlag;
import de.lanremex.IntPrefSetting;
import de.lanremex.SelectionField;
import de.lanremex.ConnectionPreference;
import de.lanremex.ConnectionKind;
import de.lanremex.IntegerProperty;
import de.lanremex.ObjectArrayList;
import de.lanremex.LogLevel;
import de.lanremex.LongSetting;
import de.lanremex.DoubleSetting;
import de.lanremex.ErrorCode;
import de.lanremex.MessageException;
import de.lanremex.PreferenceItem;
import de.lanremex.ShortSetting;
import de.lanremex.StringPreference;
import de.lanremex.PathHolder;

/**
* Wrapper for all server-controlled settings.
*/
public final class ControlSettings {

    /**
     * Built in the constructor after the three choice fields, and passed to every binding there.
     * When its preferences are null, saveAll writes nothing.
     */
    public final ServerControlParamBase store;

    /**
     * Each numbered comment gives the setting's position in the server list, and the constructor
     * binds the settings mostly in that order.
     */
    public final BooleanFlag /* 1 */ active = new BooleanFlag();
    public final BooleanFlag /* 2 */ online = new BooleanFlag(/* default = */ true);
    public final BooleanFlag /* 3 */ locSrv2 = new BooleanFlag(/* default = */ false);
    public final BooleanFlag /* 4 */ latency = new BooleanFlag(/* default = */ true);
    public final BooleanFlag /* 5 */ latencyTls = new BooleanFlag(/* default = */ true);
    /**
     * Repeat and flex defaults are small shorts. Every ShortSetting default in this class stays well
     * inside the short range of -32,768 to 32,767.
     */
    public final ShortSetting /* 6 */ latencyRepeatInterval = new ShortSetting(/* default = */ (short) 60);
    public final ShortSetting /* 7 */ latencyFlexInterval = new ShortSetting(/* default = */ (short) 20);
    /**
     * Assigned in the constructor rather than in an initializer, because choosing its default
     * index is wrapped in a try.
     */
    public final SelectionField /* 8 */ logTable;
    public final IntegerProperty /* 9 */ holdDays = new IntegerProperty(30);
    public final BooleanFlag /* 10 */ storeFullBssid = new BooleanFlag();
    public final PathHolder /* 11 */ uploadUrlAws = new PathHolder("https://upload.crowdsourcing.example");
    public final PathHolder /* 12 */ configUrlAws = new PathHolder("https://config-backend.crowdsourcing.example/config");
    public final IntegerProperty /* 13 */ wifiNbSamples = new IntegerProperty(7);
    public final IntegerProperty /* 14 */ numberOfPings = new IntegerProperty(10);
    public final PathHolder /* 15 */ pingServer1 = new PathHolder("www.google.de");
    public final PathHolder /* 16 */ pingServer2 = new PathHolder("www.facebook.de");
    public final PathHolder /* 17 */ pingServer3 = new PathHolder("www.youtube.de");
    public final PathHolder /* 18 */ pingServer4 = new PathHolder("cdn.ping.example");
    public final PathHolder /* 19 */ pingServer5 = new PathHolder("");
    public final PathHolder /* 20 */ pingServer6 = new PathHolder("");
    public final BooleanFlag /* 21 */ capSampleBg = new BooleanFlag(/* default = */ true);
    /**
     * 1,000 × 60 × 60 = 3,600,000, which equals the upper argument later passed to its DoubleSetting.
     */
    public final IntegerProperty /* 22 */ tmSampleStillMs = new IntegerProperty(1_000 * 60 * 60); // 1 h
    public final IntegerProperty /* 23 */ tmSampleMotionMs = new IntegerProperty(1_000 * 60); // 60 sec
    public final IntegerProperty /* 24 */ tmGpsNoLoc = new IntegerProperty(10);
    public final IntegerProperty /* 25 */ tmGpsMaxRun = new IntegerProperty(2);
    public final IntegerProperty /* 26 */ tmNetNoLoc = new IntegerProperty(5);
    public final IntegerProperty /* 27 */ tmNetMaxRun = new IntegerProperty(10);
    /**
     * Long.MAX_VALUE as a stored time default lies past any real clock reading.
     */
    public final LongSetting /* 28 */ int1TmSendResult = new LongSetting(Long.MAX_VALUE);
    public final LongSetting /* 29 */ int1TmSendDisabled = new LongSetting();
    public final BooleanFlag /* 30 */ int1ConfigLoad = new BooleanFlag(/* default = */ true);
    public final BooleanFlag /* 31 */ int1ConfigBlck = new BooleanFlag(/* default = */ false);
    public final PathHolder /* 32 */ int1AdUuidVal = new PathHolder(1);
    public final LongSetting /* 33 */ int1AdUuidTm = new LongSetting();
    /**
     * The only value bound without a ServerControlParam key (see the two-argument DoubleSetting in
     * the constructor). parseConfig therefore matches it by no server key.
     */
    public final IntegerProperty /* 34 */ int1Default = new IntegerProperty(-1);
    public final IntegerProperty /* 35 */ int1Cells = new IntegerProperty(15);
    public final PathHolder /* 36 */ locations = new PathHolder("[{\"id\":\"Germersheim\",\"longitude\":8.36930807537469,\"latitude\":49.2483550437717,\"maxDistance\":924, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Rastatt\",\"longitude\":8.17897405973962,\"latitude\":48.862563742896,\"maxDistance\":1163, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Sindelfingen\",\"longitude\":8.98979678389798,\"latitude\":48.6988574452094,\"maxDistance\":1183, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Untert\u00fcrkheim\",\"longitude\":9.24015145914576,\"latitude\":48.7851766140381,\"maxDistance\":946, \"expirationDate\": \"01.11.2022\"},{\"id\":\"W\u00f6rth am Rhein\",\"longitude\":8.28743655645866,\"latitude\":49.0499248540004,\"maxDistance\":1034, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Kamenz_Prof\",\"longitude\":14.0963463132249,\"latitude\":51.299147236297,\"maxDistance\":193, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Kamenz_Nord\",\"longitude\":14.0895108627185,\"latitude\":51.2998341588531,\"maxDistance\":370, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Carl\",\"longitude\":10.0403261414971,\"latitude\":48.3931145907948,\"maxDistance\":488, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_40\",\"longitude\":10.0321321311625,\"latitude\":48.3752782576163,\"maxDistance\":318, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_4\",\"longitude\":10.0376726257218,\"latitude\":48.3853332860447,\"maxDistance\":169, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_3\",\"longitude\":10.037716936947,\"latitude\":48.3884123058664,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_8\",\"longitude\":10.0344664011673,\"latitude\":48.3909060094424,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Geofence_Centar\",\"longitude\":21.184589,\"latitude\":44.621230,\"maxDistance\":200, \"expirationDate\": \"01.12.2022\"}]");
    public final BooleanFlag /* 37 */ geofence = new BooleanFlag(/* default = */ true);
    public final IntegerProperty /* 38 */ geofenceNumOfSamples = new IntegerProperty(30);
    /**
     * 60 × 1,000 = 60,000, so one minute if the unit is milliseconds, as in the other delays.
     */
    public final LongSetting /* 39 */ geofenceSamplesDelay = new LongSetting(60 * 1000);
    public final ShortSetting /* 40 */ maxThroughputPeriod = new ShortSetting(/* default = */ (short) 4);
    public final BooleanFlag /* 41 */ performanceTestActive = new BooleanFlag(/* default = */ false);
    public final BooleanFlag /* 42 */ performanceTestActiveV3 = new BooleanFlag(/* default = */ true);
    public final PathHolder /* 43 */ downloadUrl = new PathHolder("https://download.speedtest.example/2M");
    public final PathHolder /* 44 */ uploadUrl = new PathHolder("https://upload.speedtest.example/1gb.bin");
    public final ShortSetting /* 45 */ performanceTestRepeatTime = new ShortSetting(/* default = */ (short) 14);
    public final ShortSetting /* 46 */ performanceTestFlexInterval = new ShortSetting(/* default = */ (short) 28);
    /**
     * Long.MIN_VALUE as a default lies before any real clock reading, as for
     * int1TrainSamplingNotWorking and int1LatencyExec.
     */
    public final LongSetting /* 47 */ int1TmPerfLastExe = new LongSetting(Long.MIN_VALUE);
    public final IntegerProperty /* 48 */ performanceTestTimeoutConn = new IntegerProperty(5_000);
    public final IntegerProperty /* 49 */ performanceTestTimeoutRead = new IntegerProperty(10_000);
    public final BooleanFlag /* 50 */ trainSamplingActivated = new BooleanFlag(/* default = */ false);
    public final LongSetting /* 51 */ trainSamplingDelay = new LongSetting(60 * 1000);
    public final PathHolder /* 52 */ trainSamplingUrl1 = new PathHolder("https://portal.imice.de/api1/rs/status");
    public final PathHolder /* 53 */ trainSamplingUrl2 = new PathHolder("https://iceportal.de/api1/rs/status");
    public final LongSetting /* 54 */ int1TrainSamplingNotWorking = new LongSetting(Long.MIN_VALUE);
    public final LongSetting /* 55 */ int1TmPerfTest = new LongSetting(Long.MAX_VALUE);
    public final LongSetting /* 56 */ performanceTestTimeout = new LongSetting(10 * 1000);
    public final ShortSetting /* 57 */ performanceTestUploadSize = new ShortSetting(/* default = */ (short) 1);
    public final SelectionField /* 58 */ performanceTestPrefConn;
    public final SelectionField /* 59 */ int1TmPerfLastConn;
    /**
     * Computed in int arithmetic: 2 × 24 × 60 × 60 × 1,000 = 172,800,000, which still fits below
     * the int maximum of 2,147,483,647 before widening to long.
     */
    public final LongSetting /* 60 */ performanceTestWaitLoc = new LongSetting(2 * 24 * 60 * 60 * 1000); // 2 days
    /**
     * 24 × 60 × 60 × 1,000 = 86,400,000, half the location wait above.
     */
    public final LongSetting /* 61 */ performanceTestWaitConn = new LongSetting(24 * 60 * 60 * 1000); // 1 day
    /**
     * The default is the clock reading when this object is built, so two instances built at
     * different times start with different defaults.
     */
    public final LongSetting /* 62 */ int1LatencyBoost = new LongSetting(System.currentTimeMillis());
    public final BooleanFlag /* 63 */ latencyBoost = new BooleanFlag(/* default = */ true);
    /**
     * 60 × 60 × 1,000 = 3,600,000.
     */
    public final LongSetting /* 64 */ latencyBoostDelay = new LongSetting(60 * 60 * 1000); // 1h
    public final LongSetting /* 65 */ int1LatencyExec = new LongSetting(Long.MIN_VALUE);
    public final ShortSetting /* 66 */ latencyExecTimespan = new ShortSetting(/* default = */ (short) 5);
    public final BooleanFlag /* 67 */ locationBoostEnabled = new BooleanFlag(/* default = */ false);
    public final IntegerProperty /* 68 */ locationBoostMaxAccuracy = new IntegerProperty(500);
    /**
     * 30 × 60 × 1,000 = 1,800,000.
     */
    public final LongSetting /* 69 */ locationBoostMaxLocTime = new LongSetting(30 * 60 * 1000); // 30min
    public final LongSetting /* 70 */ locationBoostDistance = new LongSetting(1 * 1000);
    /**
     * 10 × 60 × 1,000 = 600,000.
     */
    public final LongSetting /* 71 */ locationBoostMaxTime = new LongSetting(10 * 60 * 1000); // 10min
    public final LongSetting /* 72 */ locationBoostDelay = new LongSetting(10 * 1000); // 10sec
    public final ShortSetting /* 73 */ latencyV2RepeatInterval = new ShortSetting(/* default = */ (short) 5);
    public final ShortSetting /* 74 */ latencyV2FlexInterval = new ShortSetting(/* default = */ (short) 1);
    /**
     * The cast keeps 1,000, since it lies inside the short range.
     */
    public final ShortSetting /* 75 */ latencyV2Timeout = new ShortSetting(/* default = */ (short) 1000);
    public final BooleanFlag /* 76 */ latencyV2Wait = new BooleanFlag(/* default = */ true);
    public final BooleanFlag /* 77 */ tracerouteEnabled = new BooleanFlag(/* default = */ false);
    public final ShortSetting /* 78 */ tracerouteRepeatInterval = new ShortSetting(/* default = */ (short) 24);
    public final ShortSetting /* 79 */ tracerouteFlexInterval = new ShortSetting(/* default = */ (short) 6);
    public final ShortSetting /* 80 */ tracerouteMaxHops = new ShortSetting(/* default = */ (short) 30);
    public final LongSetting /* 81 */ tracerouteTimeout = new LongSetting(10 * 1000);

    /** Wi-Fi scans left to the platform (no scans of the SDK's own); not a server key. */
    public final BooleanFlag scanSwitch = new BooleanFlag(false);
    /** The schedule BootReceiver keeps: first time 30 days plus up to 28 days of hours away, then every interval (0: no schedule); not server keys. */
    public final ShortSetting scheduleSpreadDays = new ShortSetting((short) 28);
    /**
     * No ServerControlParam is bound to this or the neighbouring schedule values in the
     * constructor, so parseConfig has no key that reaches them.
     */
    public final ShortSetting scheduleDelayDays = new ShortSetting((short) 30);
    public final LongSetting scheduleInterval = new LongSetting(0L);

    /**
     * Field initializers have already run, so every value holds its default before any item is
     * bound. The three SelectionField fields are built here because their selection can throw.
     */
    public ControlSettings() {
        // Failures while selecting a default choice are ignored
        final SelectionField logTableValue = new SelectionField(LogLevel.levels);
        // If setSelection fails, the failure is dropped. The choice then keeps whatever
        // SelectionField starts with, and construction goes on.
        try {
            // If the index is refused, the exception is swallowed by the empty catch, and logTable
            // is still assigned right after the try.
            logTableValue.setSelectedIndex(2);
        } catch (Throwable ignored) {
        }
        // The final field is assigned outside the try, so it is set exactly once whether or not
        // the selection threw.
        this.logTable = logTableValue;

        // Same pattern as logTable, over the connection-preference modes with default index 3.
        final SelectionField prefConnValue = new SelectionField(ConnectionPreference.modes);
        try {
            prefConnValue.setSelectedIndex(3);
        } catch (Throwable ignored) {
        }
        this.performanceTestPrefConn = prefConnValue;

        // Same pattern again, over ConnectionKind.LOOKUP with default index 2.
        final SelectionField lastConnValue = new SelectionField(ConnectionKind.LOOKUP);
        try {
            lastConnValue.setSelectedIndex(2);
        } catch (Throwable ignored) {
        }
        this.int1TmPerfLastConn = lastConnValue;

        // The store must exist before any item is bound, and the three choice fields must be
        // assigned before their IntPrefSetting.saveValue calls below.
        this.store = new ServerControlParamBase(ServerControlParam.KEY);
        // One variable holds the key of the binding being built. It is reassigned before each
        // binding and never read afterwards.
        ServerControlParam p;

        p = ServerControlParam.ACTIVE;
        // The wrapper object is not kept. Only its apply() call against the store matters here,
        // and the same holds for every PrefBooleanSetting and StringPreference below.
        new PrefBooleanSetting(this.active, p, this.store).apply();

        p = ServerControlParam.ONLINE;
        new PrefBooleanSetting(this.online, p, this.store).apply();

        p = ServerControlParam.LOCSRV2;
        new PrefBooleanSetting(this.locSrv2, p, this.store).apply();

        p = ServerControlParam.LATENCY;
        new PrefBooleanSetting(this.latency, p, this.store).apply();

        p = ServerControlParam.LATENCY_TLS;
        new PrefBooleanSetting(this.latencyTls, p, this.store).apply();

        p = ServerControlParam.LATENCY_REPEAT_INTERVAL;
        // DoubleSetting.create takes (store, value, key), while IntPrefSetting.saveValue takes (value, store,
        // key). Keep the argument order of the helper you call.
        DoubleSetting.create(this.store, this.latencyRepeatInterval, p);

        p = ServerControlParam.LATENCY_FLEX_INTERVAL;
        DoubleSetting.create(this.store, this.latencyFlexInterval, p);

        p = ServerControlParam.LOG_TABLE;
        // Binds a choice field. This is why logTable had to be assigned above, before this line
        // runs.
        IntPrefSetting.saveValue(this.logTable, this.store, p);

        p = ServerControlParam.HOLD_DAYS;
        DoubleSetting.create(this.store, this.holdDays, p);

        p = ServerControlParam.STORE_FULL_BSSID;
        new PrefBooleanSetting(this.storeFullBssid, p, this.store).apply();

        p = ServerControlParam.URL_UPLOAD_AWS;
        new StringPreference(this.uploadUrlAws, p, this.store).apply();

        p = ServerControlParam.URL_CNF_AWS;
        new StringPreference(this.configUrlAws, p, this.store).apply();

        p = ServerControlParam.NUMBER_OF_WIFI_NB_SAMPLES;
        DoubleSetting.create(this.store, this.wifiNbSamples, p);

        p = ServerControlParam.NUMBER_OF_PINGS;
        DoubleSetting.create(this.store, this.numberOfPings, p);

        p = ServerControlParam.PING_SERVER1;
        new StringPreference(this.pingServer1, p, this.store).apply();

        p = ServerControlParam.PING_SERVER2;
        new StringPreference(this.pingServer2, p, this.store).apply();

        p = ServerControlParam.PING_SERVER3;
        new StringPreference(this.pingServer3, p, this.store).apply();

        p = ServerControlParam.PING_SERVER4;
        new StringPreference(this.pingServer4, p, this.store).apply();

        p = ServerControlParam.PING_SERVER5;
        new StringPreference(this.pingServer5, p, this.store).apply();

        p = ServerControlParam.PING_SERVER6;
        new StringPreference(this.pingServer6, p, this.store).apply();

        p = ServerControlParam.LATENCY_BOOST;
        new PrefBooleanSetting(this.latencyBoost, p, this.store).apply();

        p = ServerControlParam.LATENCY_BOOST_DELAY;
        DoubleSetting.create(this.store, this.latencyBoostDelay, p);

        p = ServerControlParam.LATENCY_EXEC_TIMESPAN;
        DoubleSetting.create(this.store, this.latencyExecTimespan, p);

        p = ServerControlParam.CAP_SAMPLE_BG;
        new PrefBooleanSetting(this.capSampleBg, p, this.store).apply();

        p = ServerControlParam.TM_SAMPLE_STILL_MS;
        // Unlike the plain create calls, the four-argument form also passes two doubles for the
        // value, here 1,000 and 3,600,000.
        new DoubleSetting(this.tmSampleStillMs, p, this.store, 1_000d, 1_000d * 60 * 60).apply();

        p = ServerControlParam.TM_SAMPLE_MOTION_MS;
        // The bounds 100 and 3,600,000 bracket the default of 60,000.
        new DoubleSetting(this.tmSampleMotionMs, p, this.store, 100d, 1_000d * 60 * 60).apply();

        p = ServerControlParam.TM_GPS_NO_LOC;
        // 60 × 24 = 1,440. The four GPS and network values use the bounds 1 to 1,440, and their
        // defaults of 10, 2, 5 and 10 all fall inside.
        new DoubleSetting(this.tmGpsNoLoc, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_GPS_MAX_RUN;
        new DoubleSetting(this.tmGpsMaxRun, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_NET_NO_LOC;
        new DoubleSetting(this.tmNetNoLoc, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_NET_MAX_RUN;
        new DoubleSetting(this.tmNetMaxRun, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.INT1_TM_SEND_RESULT;
        DoubleSetting.create(this.store, this.int1TmSendResult, p);

        p = ServerControlParam.INT1_TM_SEND_DISABLED;
        DoubleSetting.create(this.store, this.int1TmSendDisabled, p);

        p = ServerControlParam.INT1_CONFIG_LOAD;
        new PrefBooleanSetting(this.int1ConfigLoad, p, this.store).apply();

        p = ServerControlParam.INT1_CONFIG_BLCK;
        new PrefBooleanSetting(this.int1ConfigBlck, p, this.store).apply();

        p = ServerControlParam.INT1_AD_UUID_VAL;
        new StringPreference(this.int1AdUuidVal, p, this.store).apply();

        p = ServerControlParam.INT1_AD_UUID_TM;
        DoubleSetting.create(this.store, this.int1AdUuidTm, p);

        PreferenceItem intHeap;

        // This DoubleSetting gets no key. It is applied like the others, then its enabled flag is
        // cleared, so it starts out disabled; only setEnabled can turn it back on.
        intHeap = new DoubleSetting(this.int1Default, this.store);
        intHeap.apply();
        if (intHeap.enabled) {
            intHeap.enabled = false;
        }

        p = ServerControlParam.INT1_CELLS;
        DoubleSetting.create(this.store, this.int1Cells, p);

        p = ServerControlParam.INT1_TM_PERF_TEST;
        DoubleSetting.create(this.store, this.int1TmPerfTest, p);

        p = ServerControlParam.INT1_TM_PERF_LAST_EXE;
        DoubleSetting.create(this.store, this.int1TmPerfLastExe, p);

        p = ServerControlParam.INT1_TRAIN_SAMPLING_NOT_WORKING;
        DoubleSetting.create(this.store, this.int1TrainSamplingNotWorking, p);

        p = ServerControlParam.INT1_LATENCY_BOOST;
        DoubleSetting.create(this.store, this.int1LatencyBoost, p);

        p = ServerControlParam.INT1_LATENCY_EXEC;
        DoubleSetting.create(this.store, this.int1LatencyExec, p);

        p = ServerControlParam.INT1_TM_PERF_LAST_CONN;
        // Needs int1TmPerfLastConn assigned earlier in this constructor, as logTable was.
        IntPrefSetting.saveValue(this.int1TmPerfLastConn, this.store, p);

        p = ServerControlParam.LOCATIONS;
        new StringPreference(this.locations, p, this.store).apply();

        p = ServerControlParam.GEOFENCE;
        new PrefBooleanSetting(this.geofence, p, this.store).apply();

        p = ServerControlParam.GEOFENCE_NUM_OF_SAMPLES;
        DoubleSetting.create(this.store, this.geofenceNumOfSamples, p);

        p = ServerControlParam.GEOFENCE_SAMPLES_DELAY;
        DoubleSetting.create(this.store, this.geofenceSamplesDelay, p);

        p = ServerControlParam.MAX_THROUGHPUT_PERIOD;
        DoubleSetting.create(this.store, this.maxThroughputPeriod, p);

        p = ServerControlParam.PERFORMANCE_TEST_ACTIVE;
        new PrefBooleanSetting(this.performanceTestActive, p, this.store).apply();

        p = ServerControlParam.PERFORMANCE_TEST_ACTIVE_V3;
        new PrefBooleanSetting(this.performanceTestActiveV3, p, this.store).apply();

        p = ServerControlParam.DOWNLOAD_URL;
        new StringPreference(this.downloadUrl, p, this.store).apply();

        p = ServerControlParam.UPLOAD_URL;
        new StringPreference(this.uploadUrl, p, this.store).apply();

        p = ServerControlParam.PERFORMANCE_TEST_REPEAT_TIME;
        DoubleSetting.create(this.store, this.performanceTestRepeatTime, p);

        p = ServerControlParam.PERFORMANCE_TEST_FLEX_INTERVAL;
        DoubleSetting.create(this.store, this.performanceTestFlexInterval, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT;
        DoubleSetting.create(this.store, this.performanceTestTimeout, p);

        p = ServerControlParam.PERFORMANCE_TEST_UPLOAD_SIZE;
        DoubleSetting.create(this.store, this.performanceTestUploadSize, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT_CONN;
        DoubleSetting.create(this.store, this.performanceTestTimeoutConn, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT_READ;
        DoubleSetting.create(this.store, this.performanceTestTimeoutRead, p);

        p = ServerControlParam.PERFORMANCE_TEST_PREF_CONN;
        // The third choice field is bound here, after its assignment at the top of the
        // constructor.
        IntPrefSetting.saveValue(this.performanceTestPrefConn, this.store, p);

        p = ServerControlParam.PERFORMANCE_TEST_WAIT_LOC;
        DoubleSetting.create(this.store, this.performanceTestWaitLoc, p);

        p = ServerControlParam.PERFORMANCE_TEST_WAIT_CONN;
        DoubleSetting.create(this.store, this.performanceTestWaitConn, p);

        p = ServerControlParam.TRAIN_SAMPLING_ACTIVATED;
        new PrefBooleanSetting(this.trainSamplingActivated, p, this.store).apply();

        p = ServerControlParam.TRAIN_SAMPLING_DELAY;
        DoubleSetting.create(this.store, this.trainSamplingDelay, p);

        p = ServerControlParam.TRAIN_SAMPLING_URL1;
        new StringPreference(this.trainSamplingUrl1, p, this.store).apply();

        p = ServerControlParam.TRAIN_SAMPLING_URL2;
        new StringPreference(this.trainSamplingUrl2, p, this.store).apply();

        p = ServerControlParam.LOCATION_BOOST_ENABLED;
        new PrefBooleanSetting(this.locationBoostEnabled, p, this.store).apply();

        p = ServerControlParam.LOCATION_BOOST_MAX_ACCURACY;
        DoubleSetting.create(this.store, this.locationBoostMaxAccuracy, p);

        p = ServerControlParam.LOCATION_BOOST_MAX_LOC_TIME;
        DoubleSetting.create(this.store, this.locationBoostMaxLocTime, p);

        p = ServerControlParam.LOCATION_BOOST_DISTANCE;
        DoubleSetting.create(this.store, this.locationBoostDistance, p);

        p = ServerControlParam.LOCATION_BOOST_MAX_TIME;
        DoubleSetting.create(this.store, this.locationBoostMaxTime, p);

        p = ServerControlParam.LOCATION_BOOST_DELAY;
        DoubleSetting.create(this.store, this.locationBoostDelay, p);

        p = ServerControlParam.LATENCY_V2_REPEAT_INTERVAL;
        DoubleSetting.create(this.store, this.latencyV2RepeatInterval, p);

        p = ServerControlParam.LATENCY_V2_FLEX_INTERVAL;
        DoubleSetting.create(this.store, this.latencyV2FlexInterval, p);

        p = ServerControlParam.LATENCY_V2_TIMEOUT;
        DoubleSetting.create(this.store, this.latencyV2Timeout, p);

        p = ServerControlParam.LATENCY_V2_WAIT;
        new PrefBooleanSetting(this.latencyV2Wait, p, this.store).apply();

        p = ServerControlParam.TRACEROUTE_ENABLED;
        new PrefBooleanSetting(this.tracerouteEnabled, p, this.store).apply();

        p = ServerControlParam.TRACEROUTE_REPEAT_INTERVAL;
        DoubleSetting.create(this.store, this.tracerouteRepeatInterval, p);

        p = ServerControlParam.TRACEROUTE_FLEX_INTERVAL;
        DoubleSetting.create(this.store, this.tracerouteFlexInterval, p);

        p = ServerControlParam.TRACEROUTE_MAX_HOPS;
        DoubleSetting.create(this.store, this.tracerouteMaxHops, p);

        p = ServerControlParam.TRACEROUTE_TIMEOUT;
        DoubleSetting.create(this.store, this.tracerouteTimeout, p);

        // Runs only after the last binding, so every item is bound to the store by the time it is
        // called.
        this.store.savePreferences();
    }

    /**
    * Sets the enabled status of the first item whose value type is {@code valueType}.
    */
    public final void setEnabled(final f1 valueType, final boolean enabled) {
        // The scan reads the array only up to size, because slots past size are not live entries.
        final ObjectArrayList items = this.store.savers;
        PreferenceItem match = null;
        for (int i = 0; i < items.size; i++) {
            final PreferenceItem item = (PreferenceItem) items.elements[i];
            // Value types are compared by reference. The first item whose type matches wins, and
            // later items with the same type are left unchanged.
            if (item.getValueType() == valueType) {
                match = item;
                break;
            }
        }
        // The flag is written only when it differs from the requested state.
        if (match.enabled != enabled) {
            match.enabled = enabled;
        }
    }

    /** Write all values into preferences. Existing values will be deleted */
    public final void saveAll() {
        // When the store has no preferences object, the method returns without writing anything.
        if (this.store.preferences != null) {
            // Start editing the app's shared preferences.
            final SharedPreferences.Editor editor = this.store.preferences.edit();
            // The clear is committed on its own before any item writes. Keys that no item writes
            // back therefore disappear from the preferences.
            editor.clear();
            editor.commit();

            // Write all values
            final ObjectArrayList items = this.store.savers;
            // Every item writes itself into the same editor, in savers order.
            for (int i = 0; i < items.size; i++) {
                ((PreferenceItem) items.elements[i]).saveTo(editor);
            }

            // Commit the edits
            editor.commit();
        }
    }

    /**
     * Takes the key=value lines of the config server: each key names a ServerControlParam, its
     * value is parsed by that setting's item; keys this version doesn't know are skipped, blank
     * lines and lines starting with '#' too. A line without '=' or a value the setting refuses
     * throws MessageException; then the stored values are loaded back, so a refused config
     * changes nothing. A config taken whole is saved.
     */
    public final void parseConfig(final String text) throws MessageException {
        try {
            // Splitting on an optional carriage return before each newline handles both line
            // endings. For example, "a=1\r\nb=2" gives "a=1" and "b=2". String.split drops
            // trailing empty pieces, and the check below skips empty lines in between.
            for (final String raw : text.split("\r?\n")) {
                final String line = raw.trim();
                // The test runs after trim, so an indented line such as "  # note" also counts as
                // a comment.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                final int eq = line.indexOf('=');
                // Rejects both a line with no '=' (index −1) and one with an empty key, such as
                // "=5" (index 0).
                if (eq <= 0) {
                    throw new MessageException(ErrorCode.ERR_CONFIG_TOKEN, null, line);
                }
                // The text is split at the first '=', so the value may contain more '='. For
                // example, "u=a=b" gives key "u" and value "a=b". Both parts are trimmed.
                final String key = line.substring(0, eq).trim();
                final String value = line.substring(eq + 1).trim();
                final ObjectArrayList items = this.store.savers;
                for (int i = 0; i < items.size; i++) {
                    final PreferenceItem item = (PreferenceItem) items.elements[i];
                    // Keys match exactly and case-sensitively against each item's key. A key with
                    // no match leaves the loop without any effect.
                    if (item.key.equals(key)) {
                        // If the value is refused, parseFrom throws. Lines before it have already
                        // updated their items in memory by then.
                        item.parseFrom(value);
                        break;
                    }
                }
            }
        } catch (final MessageException e) {
            // Only a MessageException gets this handling. The exception is rethrown afterwards, so
            // the caller still sees its error code.
            this.store.savePreferences();
            throw e;
        }
        // Reached only when every line was accepted. It then clears the preferences and rewrites
        // all item values.
        saveAll();
    }

    /** Raw locations kept in the log while no geofences are set (LocationSampler); not a server key. */
    public final BooleanFlag recordLocations = new BooleanFlag(false);
}
