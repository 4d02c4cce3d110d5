package unnamed;

import android.content.SharedPreferences;

import com.google.android.gms.internal.measurement.f1;

import de.lanremex.BooleanItem;
import de.lanremex.BooleanValue;
import de.lanremex.ChoiceItem;
import de.lanremex.ChoiceValue;
import de.lanremex.ConnectionPreference;
import de.lanremex.ConnectionType;
import de.lanremex.IntValue;
import de.lanremex.ItemList;
import de.lanremex.LogLevel;
import de.lanremex.LongValue;
import de.lanremex.NumberItem;
import de.lanremex.PreferenceItem;
import de.lanremex.ShortValue;
import de.lanremex.StringItem;
import de.lanremex.StringValue;

/**
* Wrapper for all server-controlled settings.
*/
public final class ControlSettings {

    public final ServerControlParamBase store;

    /**
     * The numbers in the block comments count the fields in declaration order. The constructor
     * binds them in a different order: latencyBoost (63), latencyBoostDelay (64) and
     * latencyExecTimespan (66) come right after pingServer6 (20). Bind order decides the order of
     * store.savers, and both setEnabled and saveAll walk that list.
     */
    public final BooleanValue /* 1 */ active = new BooleanValue();
    public final BooleanValue /* 2 */ online = new BooleanValue(/* default = */ true);
    public final BooleanValue /* 3 */ locSrv2 = new BooleanValue(/* default = */ false);
    public final BooleanValue /* 4 */ latency = new BooleanValue(/* default = */ true);
    public final BooleanValue /* 5 */ latencyTls = new BooleanValue(/* default = */ true);
    /**
     * Repeat and flex defaults are small shorts. Every ShortValue default in this class stays well
     * inside the short range of -32,768 to 32,767.
     */
    public final ShortValue /* 6 */ latencyRepeatInterval = new ShortValue(/* default = */ (short) 60);
    public final ShortValue /* 7 */ latencyFlexInterval = new ShortValue(/* default = */ (short) 20);
    public final ChoiceValue /* 8 */ logTable;
    public final IntValue /* 9 */ holdDays = new IntValue(30);
    public final BooleanValue /* 10 */ storeFullBssid = new BooleanValue();
    public final StringValue /* 11 */ uploadUrlAws = new StringValue("https://upload.crowdsourcing.example");
    public final StringValue /* 12 */ configUrlAws = new StringValue("https://config-backend.crowdsourcing.example/config");
    public final IntValue /* 13 */ wifiNbSamples = new IntValue(7);
    public final IntValue /* 14 */ numberOfPings = new IntValue(10);
    public final StringValue /* 15 */ pingServer1 = new StringValue("www.google.de");
    public final StringValue /* 16 */ pingServer2 = new StringValue("www.facebook.de");
    public final StringValue /* 17 */ pingServer3 = new StringValue("www.youtube.de");
    public final StringValue /* 18 */ pingServer4 = new StringValue("cdn.ping.example");
    public final StringValue /* 19 */ pingServer5 = new StringValue("");
    public final StringValue /* 20 */ pingServer6 = new StringValue("");
    public final BooleanValue /* 21 */ capSampleBg = new BooleanValue(/* default = */ true);
    /**
     * 1,000 × 60 × 60 = 3,600,000, which equals the upper argument later passed to its NumberItem.
     */
    public final IntValue /* 22 */ tmSampleStillMs = new IntValue(1_000 * 60 * 60); // 1 h
    public final IntValue /* 23 */ tmSampleMotionMs = new IntValue(1_000 * 60); // 60 sec
    public final IntValue /* 24 */ tmGpsNoLoc = new IntValue(10);
    public final IntValue /* 25 */ tmGpsMaxRun = new IntValue(2);
    public final IntValue /* 26 */ tmNetNoLoc = new IntValue(5);
    public final IntValue /* 27 */ tmNetMaxRun = new IntValue(10);
    /**
     * Long.MAX_VALUE is above any timestamp that System.currentTimeMillis can return.
     */
    public final LongValue /* 28 */ int1TmSendResult = new LongValue(Long.MAX_VALUE);
    public final LongValue /* 29 */ int1TmSendDisabled = new LongValue();
    public final BooleanValue /* 30 */ int1ConfigLoad = new BooleanValue(/* default = */ true);
    public final BooleanValue /* 31 */ int1ConfigBlck = new BooleanValue(/* default = */ false);
    public final StringValue /* 32 */ int1AdUuidVal = new StringValue(1);
    public final LongValue /* 33 */ int1AdUuidTm = new LongValue();
    public final IntValue /* 34 */ int1Default = new IntValue(-1);
    public final IntValue /* 35 */ int1Cells = new IntValue(15);
    /**
     * The default is a JSON array held as a plain string. Each object has id, longitude, latitude,
     * maxDistance and expirationDate. Nothing in this class parses or checks it.
     */
    public final StringValue /* 36 */ locations = new StringValue("[{\"id\":\"Germersheim\",\"longitude\":8.36930807537469,\"latitude\":49.2483550437717,\"maxDistance\":924, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Rastatt\",\"longitude\":8.17897405973962,\"latitude\":48.862563742896,\"maxDistance\":1163, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Sindelfingen\",\"longitude\":8.98979678389798,\"latitude\":48.6988574452094,\"maxDistance\":1183, \"expirationDate\": \"01.11.2022\"},{\"id\":\"Untert\u00fcrkheim\",\"longitude\":9.24015145914576,\"latitude\":48.7851766140381,\"maxDistance\":946, \"expirationDate\": \"01.11.2022\"},{\"id\":\"W\u00f6rth am Rhein\",\"longitude\":8.28743655645866,\"latitude\":49.0499248540004,\"maxDistance\":1034, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Kamenz_Prof\",\"longitude\":14.0963463132249,\"latitude\":51.299147236297,\"maxDistance\":193, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Kamenz_Nord\",\"longitude\":14.0895108627185,\"latitude\":51.2998341588531,\"maxDistance\":370, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Carl\",\"longitude\":10.0403261414971,\"latitude\":48.3931145907948,\"maxDistance\":488, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_40\",\"longitude\":10.0321321311625,\"latitude\":48.3752782576163,\"maxDistance\":318, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_4\",\"longitude\":10.0376726257218,\"latitude\":48.3853332860447,\"maxDistance\":169, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_3\",\"longitude\":10.037716936947,\"latitude\":48.3884123058664,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Neu Ulm_Otto_8\",\"longitude\":10.0344664011673,\"latitude\":48.3909060094424,\"maxDistance\":225, \"expirationDate\": \"01.11.2022\"}, {\"id\":\"Geofence_Centar\",\"longitude\":21.184589,\"latitude\":44.621230,\"maxDistance\":200, \"expirationDate\": \"01.12.2022\"}]");
    public final BooleanValue /* 37 */ geofence = new BooleanValue(/* default = */ true);
    public final IntValue /* 38 */ geofenceNumOfSamples = new IntValue(30);
    public final LongValue /* 39 */ geofenceSamplesDelay = new LongValue(60 * 1000);
    public final ShortValue /* 40 */ maxThroughputPeriod = new ShortValue(/* default = */ (short) 4);
    public final BooleanValue /* 41 */ performanceTestActive = new BooleanValue(/* default = */ false);
    public final BooleanValue /* 42 */ performanceTestActiveV3 = new BooleanValue(/* default = */ true);
    public final StringValue /* 43 */ downloadUrl = new StringValue("https://download.speedtest.example/2M");
    public final StringValue /* 44 */ uploadUrl = new StringValue("https://upload.speedtest.example/1gb.bin");
    public final ShortValue /* 45 */ performanceTestRepeatTime = new ShortValue(/* default = */ (short) 14);
    public final ShortValue /* 46 */ performanceTestFlexInterval = new ShortValue(/* default = */ (short) 28);
    /**
     * Long.MIN_VALUE is below any timestamp that System.currentTimeMillis can return. The same
     * holds for int1TrainSamplingNotWorking and int1LatencyExec.
     */
    public final LongValue /* 47 */ int1TmPerfLastExe = new LongValue(Long.MIN_VALUE);
    public final IntValue /* 48 */ performanceTestTimeoutConn = new IntValue(5_000);
    public final IntValue /* 49 */ performanceTestTimeoutRead = new IntValue(10_000);
    public final BooleanValue /* 50 */ trainSamplingActivated = new BooleanValue(/* default = */ false);
    public final LongValue /* 51 */ trainSamplingDelay = new LongValue(60 * 1000);
    public final StringValue /* 52 */ trainSamplingUrl1 = new StringValue("https://portal.imice.de/api1/rs/status");
    public final StringValue /* 53 */ trainSamplingUrl2 = new StringValue("https://iceportal.de/api1/rs/status");
    public final LongValue /* 54 */ int1TrainSamplingNotWorking = new LongValue(Long.MIN_VALUE);
    public final LongValue /* 55 */ int1TmPerfTest = new LongValue(Long.MAX_VALUE);
    public final LongValue /* 56 */ performanceTestTimeout = new LongValue(10 * 1000);
    public final ShortValue /* 57 */ performanceTestUploadSize = new ShortValue(/* default = */ (short) 1);
    public final ChoiceValue /* 58 */ performanceTestPrefConn;
    public final ChoiceValue /* 59 */ int1TmPerfLastConn;
    /**
     * The product is computed in int and only then widened to long. 2 × 24 × 60 × 60 × 1,000 =
     * 172,800,000 fits. Anything past Integer.MAX_VALUE (about 24.8 days in ms) would overflow
     * before widening unless one factor is made long.
     */
    public final LongValue /* 60 */ performanceTestWaitLoc = new LongValue(2 * 24 * 60 * 60 * 1000); // 2 days
    public final LongValue /* 61 */ performanceTestWaitConn = new LongValue(24 * 60 * 60 * 1000); // 1 day
    /**
     * This default is taken when the object is constructed, so each new ControlSettings starts
     * with a different value.
     */
    public final LongValue /* 62 */ int1LatencyBoost = new LongValue(System.currentTimeMillis());
    public final BooleanValue /* 63 */ latencyBoost = new BooleanValue(/* default = */ true);
    public final LongValue /* 64 */ latencyBoostDelay = new LongValue(60 * 60 * 1000); // 1h
    public final LongValue /* 65 */ int1LatencyExec = new LongValue(Long.MIN_VALUE);
    public final ShortValue /* 66 */ latencyExecTimespan = new ShortValue(/* default = */ (short) 5);
    public final BooleanValue /* 67 */ locationBoostEnabled = new BooleanValue(/* default = */ false);
    public final IntValue /* 68 */ locationBoostMaxAccuracy = new IntValue(500);
    public final LongValue /* 69 */ locationBoostMaxLocTime = new LongValue(30 * 60 * 1000); // 30min
    public final LongValue /* 70 */ locationBoostDistance = new LongValue(1 * 1000);
    public final LongValue /* 71 */ locationBoostMaxTime = new LongValue(10 * 60 * 1000); // 10min
    public final LongValue /* 72 */ locationBoostDelay = new LongValue(10 * 1000); // 10sec
    public final ShortValue /* 73 */ latencyV2RepeatInterval = new ShortValue(/* default = */ (short) 5);
    public final ShortValue /* 74 */ latencyV2FlexInterval = new ShortValue(/* default = */ (short) 1);
    /**
     * A default of 1,000 fits in a short. Raising it above 32,767 would not compile without a cast
     * that wraps the value.
     */
    public final ShortValue /* 75 */ latencyV2Timeout = new ShortValue(/* default = */ (short) 1000);
    public final BooleanValue /* 76 */ latencyV2Wait = new BooleanValue(/* default = */ true);
    public final BooleanValue /* 77 */ tracerouteEnabled = new BooleanValue(/* default = */ false);
    public final ShortValue /* 78 */ tracerouteRepeatInterval = new ShortValue(/* default = */ (short) 24);
    public final ShortValue /* 79 */ tracerouteFlexInterval = new ShortValue(/* default = */ (short) 6);
    public final ShortValue /* 80 */ tracerouteMaxHops = new ShortValue(/* default = */ (short) 30);
    public final LongValue /* 81 */ tracerouteTimeout = new LongValue(10 * 1000);

    /**
     * Field initializers have already run, so every value holds its default before any item is
     * bound. The three ChoiceValue fields are built here because their selection can throw.
     */
    public ControlSettings() {
        // Failures while selecting a default choice are ignored
        final ChoiceValue logTableValue = new ChoiceValue(LogLevel.levels);
        // If setSelection fails, the failure is dropped. The choice then keeps whatever
        // ChoiceValue starts with, and construction goes on.
        try {
            logTableValue.setSelection(2);
        } catch (Throwable ignored) {
        }
        this.logTable = logTableValue;

        final ChoiceValue prefConnValue = new ChoiceValue(ConnectionPreference.modes);
        try {
            prefConnValue.setSelection(3);
        } catch (Throwable ignored) {
        }
        this.performanceTestPrefConn = prefConnValue;

        final ChoiceValue lastConnValue = new ChoiceValue(ConnectionType.LOOKUP);
        try {
            lastConnValue.setSelection(2);
        } catch (Throwable ignored) {
        }
        this.int1TmPerfLastConn = lastConnValue;

        // The store must exist before any item is bound, and the three choice fields must be
        // assigned before their ChoiceItem.bind calls below.
        this.store = new ServerControlParamBase(ServerControlParam.KEY);
        // One local is reused for every key so that each binding is a two-line pair.
        ServerControlParam p;

        p = ServerControlParam.ACTIVE;
        new BooleanItem(this.active, p, this.store).apply();

        p = ServerControlParam.ONLINE;
        new BooleanItem(this.online, p, this.store).apply();

        p = ServerControlParam.LOCSRV2;
        new BooleanItem(this.locSrv2, p, this.store).apply();

        p = ServerControlParam.LATENCY;
        new BooleanItem(this.latency, p, this.store).apply();

        p = ServerControlParam.LATENCY_TLS;
        new BooleanItem(this.latencyTls, p, this.store).apply();

        p = ServerControlParam.LATENCY_REPEAT_INTERVAL;
        // NumberItem.bind takes (store, value, key), while ChoiceItem.bind takes (value, store,
        // key). Keep the argument order of the helper you call.
        NumberItem.bind(this.store, this.latencyRepeatInterval, p);

        p = ServerControlParam.LATENCY_FLEX_INTERVAL;
        NumberItem.bind(this.store, this.latencyFlexInterval, p);

        p = ServerControlParam.LOG_TABLE;
        ChoiceItem.bind(this.logTable, this.store, p);

        p = ServerControlParam.HOLD_DAYS;
        NumberItem.bind(this.store, this.holdDays, p);

        p = ServerControlParam.STORE_FULL_BSSID;
        new BooleanItem(this.storeFullBssid, p, this.store).apply();

        p = ServerControlParam.URL_UPLOAD_AWS;
        new StringItem(this.uploadUrlAws, p, this.store).apply();

        p = ServerControlParam.URL_CNF_AWS;
        new StringItem(this.configUrlAws, p, this.store).apply();

        p = ServerControlParam.NUMBER_OF_WIFI_NB_SAMPLES;
        NumberItem.bind(this.store, this.wifiNbSamples, p);

        p = ServerControlParam.NUMBER_OF_PINGS;
        NumberItem.bind(this.store, this.numberOfPings, p);

        p = ServerControlParam.PING_SERVER1;
        new StringItem(this.pingServer1, p, this.store).apply();

        p = ServerControlParam.PING_SERVER2;
        new StringItem(this.pingServer2, p, this.store).apply();

        p = ServerControlParam.PING_SERVER3;
        new StringItem(this.pingServer3, p, this.store).apply();

        p = ServerControlParam.PING_SERVER4;
        new StringItem(this.pingServer4, p, this.store).apply();

        p = ServerControlParam.PING_SERVER5;
        new StringItem(this.pingServer5, p, this.store).apply();

        p = ServerControlParam.PING_SERVER6;
        new StringItem(this.pingServer6, p, this.store).apply();

        p = ServerControlParam.LATENCY_BOOST;
        new BooleanItem(this.latencyBoost, p, this.store).apply();

        p = ServerControlParam.LATENCY_BOOST_DELAY;
        NumberItem.bind(this.store, this.latencyBoostDelay, p);

        p = ServerControlParam.LATENCY_EXEC_TIMESPAN;
        NumberItem.bind(this.store, this.latencyExecTimespan, p);

        p = ServerControlParam.CAP_SAMPLE_BG;
        new BooleanItem(this.capSampleBg, p, this.store).apply();

        p = ServerControlParam.TM_SAMPLE_STILL_MS;
        // Unlike the bind calls, these items get two extra double arguments. Here they are 1,000
        // and 3,600,000, which are 1 s and 1 h in ms. The default of 3,600,000 sits exactly on the
        // second one.
        new NumberItem(this.tmSampleStillMs, p, this.store, 1_000d, 1_000d * 60 * 60).apply();

        p = ServerControlParam.TM_SAMPLE_MOTION_MS;
        // The arguments are 100 and 3,600,000. The default of 60,000 lies between them.
        new NumberItem(this.tmSampleMotionMs, p, this.store, 100d, 1_000d * 60 * 60).apply();

        p = ServerControlParam.TM_GPS_NO_LOC;
        // The arguments are 1 and 1,440 (60 × 24). The same pair is used for the four TM_GPS and
        // TM_NET items. All of their defaults (10, 2, 5, 10) lie between them.
        new NumberItem(this.tmGpsNoLoc, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_GPS_MAX_RUN;
        new NumberItem(this.tmGpsMaxRun, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_NET_NO_LOC;
        new NumberItem(this.tmNetNoLoc, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.TM_NET_MAX_RUN;
        new NumberItem(this.tmNetMaxRun, p, this.store, 1d, 60d * 24).apply();

        p = ServerControlParam.INT1_TM_SEND_RESULT;
        NumberItem.bind(this.store, this.int1TmSendResult, p);

        p = ServerControlParam.INT1_TM_SEND_DISABLED;
        NumberItem.bind(this.store, this.int1TmSendDisabled, p);

        p = ServerControlParam.INT1_CONFIG_LOAD;
        new BooleanItem(this.int1ConfigLoad, p, this.store).apply();

        p = ServerControlParam.INT1_CONFIG_BLCK;
        new BooleanItem(this.int1ConfigBlck, p, this.store).apply();

        p = ServerControlParam.INT1_AD_UUID_VAL;
        new StringItem(this.int1AdUuidVal, p, this.store).apply();

        p = ServerControlParam.INT1_AD_UUID_TM;
        NumberItem.bind(this.store, this.int1AdUuidTm, p);

        PreferenceItem intHeap;

        // This item is built without a ServerControlParam key. After apply it is forced to
        // disabled, whatever apply left in enabled.
        intHeap = new NumberItem(this.int1Default, this.store);
        intHeap.apply();
        if (intHeap.enabled) {
            intHeap.enabled = false;
        }

        p = ServerControlParam.INT1_CELLS;
        NumberItem.bind(this.store, this.int1Cells, p);

        p = ServerControlParam.INT1_TM_PERF_TEST;
        NumberItem.bind(this.store, this.int1TmPerfTest, p);

        p = ServerControlParam.INT1_TM_PERF_LAST_EXE;
        NumberItem.bind(this.store, this.int1TmPerfLastExe, p);

        p = ServerControlParam.INT1_TRAIN_SAMPLING_NOT_WORKING;
        NumberItem.bind(this.store, this.int1TrainSamplingNotWorking, p);

        p = ServerControlParam.INT1_LATENCY_BOOST;
        NumberItem.bind(this.store, this.int1LatencyBoost, p);

        p = ServerControlParam.INT1_LATENCY_EXEC;
        NumberItem.bind(this.store, this.int1LatencyExec, p);

        p = ServerControlParam.INT1_TM_PERF_LAST_CONN;
        ChoiceItem.bind(this.int1TmPerfLastConn, this.store, p);

        p = ServerControlParam.LOCATIONS;
        new StringItem(this.locations, p, this.store).apply();

        p = ServerControlParam.GEOFENCE;
        new BooleanItem(this.geofence, p, this.store).apply();

        p = ServerControlParam.GEOFENCE_NUM_OF_SAMPLES;
        NumberItem.bind(this.store, this.geofenceNumOfSamples, p);

        p = ServerControlParam.GEOFENCE_SAMPLES_DELAY;
        NumberItem.bind(this.store, this.geofenceSamplesDelay, p);

        p = ServerControlParam.MAX_THROUGHPUT_PERIOD;
        NumberItem.bind(this.store, this.maxThroughputPeriod, p);

        p = ServerControlParam.PERFORMANCE_TEST_ACTIVE;
        new BooleanItem(this.performanceTestActive, p, this.store).apply();

        p = ServerControlParam.PERFORMANCE_TEST_ACTIVE_V3;
        new BooleanItem(this.performanceTestActiveV3, p, this.store).apply();

        p = ServerControlParam.DOWNLOAD_URL;
        new StringItem(this.downloadUrl, p, this.store).apply();

        p = ServerControlParam.UPLOAD_URL;
        new StringItem(this.uploadUrl, p, this.store).apply();

        p = ServerControlParam.PERFORMANCE_TEST_REPEAT_TIME;
        NumberItem.bind(this.store, this.performanceTestRepeatTime, p);

        p = ServerControlParam.PERFORMANCE_TEST_FLEX_INTERVAL;
        NumberItem.bind(this.store, this.performanceTestFlexInterval, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT;
        NumberItem.bind(this.store, this.performanceTestTimeout, p);

        p = ServerControlParam.PERFORMANCE_TEST_UPLOAD_SIZE;
        NumberItem.bind(this.store, this.performanceTestUploadSize, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT_CONN;
        NumberItem.bind(this.store, this.performanceTestTimeoutConn, p);

        p = ServerControlParam.PERFORMANCE_TEST_TIMEOUT_READ;
        NumberItem.bind(this.store, this.performanceTestTimeoutRead, p);

        p = ServerControlParam.PERFORMANCE_TEST_PREF_CONN;
        ChoiceItem.bind(this.performanceTestPrefConn, this.store, p);

        p = ServerControlParam.PERFORMANCE_TEST_WAIT_LOC;
        NumberItem.bind(this.store, this.performanceTestWaitLoc, p);

        p = ServerControlParam.PERFORMANCE_TEST_WAIT_CONN;
        NumberItem.bind(this.store, this.performanceTestWaitConn, p);

        p = ServerControlParam.TRAIN_SAMPLING_ACTIVATED;
        new BooleanItem(this.trainSamplingActivated, p, this.store).apply();

        p = ServerControlParam.TRAIN_SAMPLING_DELAY;
        NumberItem.bind(this.store, this.trainSamplingDelay, p);

        p = ServerControlParam.TRAIN_SAMPLING_URL1;
        new StringItem(this.trainSamplingUrl1, p, this.store).apply();

        p = ServerControlParam.TRAIN_SAMPLING_URL2;
        new StringItem(this.trainSamplingUrl2, p, this.store).apply();

        p = ServerControlParam.LOCATION_BOOST_ENABLED;
        new BooleanItem(this.locationBoostEnabled, p, this.store).apply();

        p = ServerControlParam.LOCATION_BOOST_MAX_ACCURACY;
        NumberItem.bind(this.store, this.locationBoostMaxAccuracy, p);

        p = ServerControlParam.LOCATION_BOOST_MAX_LOC_TIME;
        NumberItem.bind(this.store, this.locationBoostMaxLocTime, p);

        p = ServerControlParam.LOCATION_BOOST_DISTANCE;
        NumberItem.bind(this.store, this.locationBoostDistance, p);

        p = ServerControlParam.LOCATION_BOOST_MAX_TIME;
        NumberItem.bind(this.store, this.locationBoostMaxTime, p);

        p = ServerControlParam.LOCATION_BOOST_DELAY;
        NumberItem.bind(this.store, this.locationBoostDelay, p);

        p = ServerControlParam.LATENCY_V2_REPEAT_INTERVAL;
        NumberItem.bind(this.store, this.latencyV2RepeatInterval, p);

        p = ServerControlParam.LATENCY_V2_FLEX_INTERVAL;
        NumberItem.bind(this.store, this.latencyV2FlexInterval, p);

        p = ServerControlParam.LATENCY_V2_TIMEOUT;
        NumberItem.bind(this.store, this.latencyV2Timeout, p);

        p = ServerControlParam.LATENCY_V2_WAIT;
        new BooleanItem(this.latencyV2Wait, p, this.store).apply();

        p = ServerControlParam.TRACEROUTE_ENABLED;
        new BooleanItem(this.tracerouteEnabled, p, this.store).apply();

        p = ServerControlParam.TRACEROUTE_REPEAT_INTERVAL;
        NumberItem.bind(this.store, this.tracerouteRepeatInterval, p);

        p = ServerControlParam.TRACEROUTE_FLEX_INTERVAL;
        NumberItem.bind(this.store, this.tracerouteFlexInterval, p);

        p = ServerControlParam.TRACEROUTE_MAX_HOPS;
        NumberItem.bind(this.store, this.tracerouteMaxHops, p);

        p = ServerControlParam.TRACEROUTE_TIMEOUT;
        NumberItem.bind(this.store, this.tracerouteTimeout, p);

        // init runs only after every item is bound. An item bound after this line would be missed
        // by whatever init does with the store.
        this.store.init();
    }

    /**
    * Sets the enabled status of the first item whose value type is {@code valueType}.
    */
    public final void setEnabled(final f1 valueType, final boolean enabled) {
        final ItemList items = this.store.savers;
        PreferenceItem match = null;
        for (int i = 0; i < items.size; i++) {
            final PreferenceItem item = (PreferenceItem) items.elements[i];
            // This compares references, so the exact same f1 instance must be passed.
            if (item.getValueType() == valueType) {
                match = item;
                break;
            }
        }
        // The flag is written only when it differs from the current state.
        if (match.enabled != enabled) {
            match.enabled = enabled;
        }
    }

    /** Write all values into preferences. Existing values will be deleted */
    public final void saveAll() {
        // Without preferences nothing is cleared or written, and the call returns silently.
        if (this.store.preferences != null) {
            // Start editing the app's shared preferences.
            final SharedPreferences.Editor editor = this.store.preferences.edit();
            // The clear is committed on its own before any value is written. Every key is removed,
            // including keys no item owns. Between the two commits the preferences are empty.
            editor.clear();
            editor.commit();

            // Write all values
            final ItemList items = this.store.savers;
            // Every item in store.savers is written here, whether or not its enabled flag is set.
            for (int i = 0; i < items.size; i++) {
                ((PreferenceItem) items.elements[i]).saveTo(editor);
            }

            // Commit the edits
            editor.commit();
        }
    }
}
