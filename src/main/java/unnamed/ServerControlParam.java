package unnamed;

import de.lanremex.ConfigKey;

import org.velrolia.meteor.R;
import org.osmdroid.tileprovider.modules.t;

/**
 * This is the parameters which are retrieved from the server for the app.
 */
public enum ServerControlParam implements ConfigKey {
    /**
     * Each constant carries its own R.string id. Declaration order fixes ordinal() and values()
     * order, so add new keys at the end to keep existing ordinals unchanged.
     */
    KEY(R.string.NCMQ_SRV_CTRL_PARAM_KEY),
    ACTIVE(R.string.NCMQ_SRV_CTRL_PARAM_ACTIVE),
    ONLINE(R.string.NCMQ_SRV_CTRL_PARAM_ONLINE),
    /**
     * The constant is LOCSRV2 but its resource is NCMQ_SRV_CTRL_PARAM_LOCSRV. The label follows
     * the resource, so renaming the constant leaves the label unchanged.
     */
    LOCSRV2(R.string.NCMQ_SRV_CTRL_PARAM_LOCSRV),
    LATENCY(R.string.NCMQ_SRV_CTRL_PARAM_LATENCY),
    LATENCY_TLS(R.string.NCMQ_SRV_CTRL_PARAM_TLS_LATENCY),
    LATENCY_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_REPEAT_INTERVAL),
    LATENCY_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_FLEX_INTERVAL),

    LOG_TABLE(R.string.NCMQ_SRV_CTRL_PARAM_LOG_TABLE),
    HOLD_DAYS(R.string.NCMQ_SRV_CTRL_PARAM_HOLD_DAYS),
    STORE_FULL_BSSID(R.string.NCMQ_SRV_CTRL_PARAM_BSSID),
    URL_UPLOAD_AWS(R.string.NCMQ_SRV_CTRL_PARAM_UPLOAD_AWS),
    /**
     * URL_CNF_AWS points at the PARAM_CONFIG resource. The constant name does not match its
     * resource name.
     */
    URL_CNF_AWS(R.string.NCMQ_SRV_CTRL_PARAM_CONFIG),
    NUMBER_OF_WIFI_NB_SAMPLES(R.string.NCMQ_SRV_CTRL_PARAM_MAX_NB_WIFI),
    NUMBER_OF_PINGS(R.string.NCMQ_SRV_CTRL_PARAM_PINGS),
    /**
     * PING_SERVER1 to PING_SERVER6 are six fixed slots. Another server needs both a new constant
     * and a new string resource.
     */
    PING_SERVER1(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER1),
    PING_SERVER2(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER2),
    PING_SERVER3(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER3),
    PING_SERVER4(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER4),
    PING_SERVER5(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER5),
    PING_SERVER6(R.string.NCMQ_SRV_CTRL_PARAM_PING_SERVER6),
    LATENCY_BOOST(R.string.NCMQ_SRV_CTRL_LATENCY_BOOST),
    LATENCY_BOOST_DELAY(R.string.NCMQ_SRV_CTRL_LATENCY_BOOST_DELAY),
    LATENCY_EXEC_TIMESPAN(R.string.NCMQ_SRV_CTRL_LATENCY_EXECUTION_TIMESPAN),

    /**
     * capture interval for background sampling
     */
    CAP_SAMPLE_BG(R.string.NCMQ_SRV_CTRL_PARAM_CAP_SAMPLE_BG),

    /**
     * [TM] Time interval to make sampling if the device is not moving
     */
    TM_SAMPLE_STILL_MS(R.string.NCMQ_SRV_CTRL_PARAM_TM_SAMPLE_STILL_MS),

    /**
     * [TM] Time interval to make sampling if the device is moving
     */
    TM_SAMPLE_MOTION_MS(R.string.NCMQ_SRV_CTRL_PARAM_TM_SAMPLE_MOTION_MS),

    /**
     * [TM] Time in minutes without location until GPS is activated
     */
    TM_GPS_NO_LOC(R.string.NCMQ_SRV_CTRL_PARAM_TM_GPS_NO_LOC_MIN),

    /**
     * [TM] Max time in minutes for GPS activity
     */
    TM_GPS_MAX_RUN(R.string.NCMQ_SRV_CTRL_PARAM_TM_GPS_MAX_RUN_MIN),

    /**
     * [TM] Time in minutes without location until network location is activated
     */
    TM_NET_NO_LOC(R.string.NCMQ_SRV_CTRL_PARAM_TM_NET_NO_LOC_MIN),

    /**
     * [TM] Max time in minutes for network location activity
     */
    TM_NET_MAX_RUN(R.string.NCMQ_SRV_CTRL_PARAM_TM_NET_MAX_RUN_MIN),

    /**
     * time spent since last send result
     */
    INT1_TM_SEND_RESULT(R.string.NCMQ_SRV_CTRL_INT_SEND_RESULT),

    /**
     * time spent since last send result of disabled file
     */
    INT1_TM_SEND_DISABLED(R.string.NCMQ_SRV_CTRL_INT_SEND_DISFILE),

    /**
     * time spent since last config update
     */
    INT1_CONFIG_LOAD(R.string.NCMQ_SRV_CTRL_INT_CONFIG_LOAD),

    /**
     * From here the INT1_ keys use NCMQ_SRV_CTRL_INT_ resources rather than the
     * NCMQ_SRV_CTRL_PARAM_ ones above.
     */
    INT1_CONFIG_BLCK(R.string.NCMQ_SRV_CTRL_INT_CONFIG_BLOCK),

    INT1_AD_UUID_VAL(R.string.NCMQ_SRV_CTRL_INT_AD_UUID_VAL),

    INT1_AD_UUID_TM(R.string.NCMQ_SRV_CTRL_INT_AD_UUID_TM),

    /**
     * Number of cells
     */
    INT1_CELLS(R.string.NCMQ_SRV_CTRL_INT_CELLS),

    INT1_TM_PERF_TEST(R.string.NCMQ_SRV_CTRL_INT_RUN_PERFORMANCE_TEST),

    /**
     * Time since the last performance test run
     */
    INT1_TM_PERF_LAST_EXE(R.string.NCMQ_SRV_CTRL_INT_LAST_RUN_PERFORMANCE_TEST),

    /**
     * Warning if the train sampling is not working
     */
    INT1_TRAIN_SAMPLING_NOT_WORKING(R.string.NCMQ_SRV_CTRL_INT_TRAIN_NOT_WORKING),

    /**
     * Latency boost state
     */
    INT1_LATENCY_BOOST(R.string.NCMQ_SRV_CTRL_INT_LATENCY_BOOST),

    /**
     * Latency test execution state
     */
    INT1_LATENCY_EXEC(R.string.NCMQ_SRV_CTRL_INT_LATENCY_EXE),

    /**
     * Last test connection for performance
     */
    INT1_TM_PERF_LAST_CONN(R.string.NCMQ_SRV_CTRL_INT_PERF_LAST_CONN),

    /**
     * Geofence sampling locations
     */
    LOCATIONS(R.string.NCMQ_SRV_CTRL_GEOFENCE_LOCATION),

    /**
     * Geofence settings
     */
    GEOFENCE(R.string.NCMQ_SRV_CTRL_GEOFENCE),

    /**
     * Number of geofence samples
     */
    GEOFENCE_NUM_OF_SAMPLES(R.string.NCMQ_SRV_CTRL_GEOFENCE_NUM_OF_SAMPLES),

    /**
     * Delay between the geofence samples
     */
    GEOFENCE_SAMPLES_DELAY(R.string.NCMQ_SRV_CTRL_GEOFENCE_DELAY),

    /**
     * Maximum throughput test duration
     */
    MAX_THROUGHPUT_PERIOD(R.string.NCMQ_SRV_CTRL_THROUGHPUT_TIME),

    /**
     * Performance test activation
     */
    PERFORMANCE_TEST_ACTIVE(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_ACTIVE),
    /**
     * Performance test activation
     */
    PERFORMANCE_TEST_ACTIVE_V3(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_ACTIVE_V2),

    /**
     * Time interval between tests
     */
    PERFORMANCE_TEST_REPEAT_TIME(R.string.NCMQ_SRV_CTRL_PERFORMANCE_REPEAT_TIME),

    /**
     * Flex interval for the performance test
     */
    PERFORMANCE_TEST_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_FLEX_INTERVAL),

    /**
     * Timeout for the performance test
     */
    PERFORMANCE_TEST_TIMEOUT(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TEST_TIMEOUT),

    /**
     * Upload size for the performance test
     */
    PERFORMANCE_TEST_UPLOAD_SIZE(R.string.NCMQ_SRV_CTRL_PERFORMANCE_UPLOAD_SIZE),

    /**
     * Connection timeout for the performance test
     */
    PERFORMANCE_TEST_TIMEOUT_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TIMEOUT_CONN),

    /**
     * Read timeout for the performance test
     */
    PERFORMANCE_TEST_TIMEOUT_READ(R.string.NCMQ_SRV_CTRL_PERFORMANCE_TIMEOUT_READ),


    /**
     * Preferred connection to use for the performance test
     */
    PERFORMANCE_TEST_PREF_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_PREF_CONN),
    /**
     * Waiting time for location while sampling for performance
     */
    PERFORMANCE_TEST_WAIT_LOC(R.string.NCMQ_SRV_CTRL_PERFORMANCE_WAIT_LOC),
    /**
     * Waiting time for connection
     */
    PERFORMANCE_TEST_WAIT_CONN(R.string.NCMQ_SRV_CTRL_PERFORMANCE_WAIT_CONN),


    /**
     * The download URL for the performance test
     */
    DOWNLOAD_URL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_DOWNLOAD_URL),


    /**
     * The upload URL for the performance test
     */
    UPLOAD_URL(R.string.NCMQ_SRV_CTRL_PERFORMANCE_UPLOAD_URL),
    /**
     * Train sampling activation
     */
    TRAIN_SAMPLING_ACTIVATED(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_ACTIVE),

    /**
     * The address of the remote server to test the train sampling mechanism (First option)
     */
    TRAIN_SAMPLING_URL1(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_URL1),

    /**
     * The address of the remote server to test the train sampling mechanism (Second option)
     */
    TRAIN_SAMPLING_URL2(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_URL2),

    /**
     * Train sampling delay
     */
    TRAIN_SAMPLING_DELAY(R.string.NCMQ_SRV_CTRL_TRAIN_SAMPLING_DELAY),

    /**
     * Geolocation boosting enabled
     */
    LOCATION_BOOST_ENABLED(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_ENABLED),

    /**
     * Geolocation boosting maximum accuracy
     */
    LOCATION_BOOST_MAX_ACCURACY(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_ACCURACY),

    /**
     * Geolocation boosting maximum time for acquisition
     */
    LOCATION_BOOST_MAX_LOC_TIME(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_LOC_TIME),

    /**
     * Geolocation boosting minimum Distance
     */
    LOCATION_BOOST_DISTANCE(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_DISTANCE),

    /**
     * Geolocation boosting maximum time to stay active
     */
    LOCATION_BOOST_MAX_TIME(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_MAX_TIME),

    /**
     * Geolocation boosting delay
     */
    LOCATION_BOOST_DELAY(R.string.NCMQ_SRV_CTRL_LOCATION_BOOST_DELAY),

    /**
     * Repeat time for latency v2 tests
     */
    LATENCY_V2_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_V2_REPEAT_INTERVAL),

    /**
     * Latency V2 flex interval
     */
    LATENCY_V2_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_LATENCY_V2_FLEX_INTERVAL),

    /**
     * Latency v2 timeout
     */
    LATENCY_V2_TIMEOUT(R.string.NCMQ_SRV_CTRL_LATENCY_V2_TIMEOUT),

    /**
     * Latency v2 waiting time
     */
    LATENCY_V2_WAIT(R.string.NCMQ_SRV_CTRL_LATENCY_V2_WAIT),

    /**
     * Traceroute enabled flag
     */
    TRACEROUTE_ENABLED(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_ENABLED),

    /**
     * Traceroute repeat interval
     */
    TRACEROUTE_REPEAT_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_REPEAT_INTERVAL),

    /**
     * Traceroute flex interval
     */
    TRACEROUTE_FLEX_INTERVAL(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_FLEX_INTERVAL),

    /**
     * Traceroute maximum hops
     */
    TRACEROUTE_MAX_HOPS(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_MAX_HOPS),

    /**
     * Traceroute timeout
     */
    TRACEROUTE_TIMEOUT(R.string.NCMQ_SRV_CTRL_INTERACTIVITY_TIMEOUT);

    /**
     * Public and final: callers read it directly, and it is set exactly once per constant by the
     * constructor.
     */
    public final int resId;

    /**
     * Enum constructors are implicitly private. The set of keys is therefore exactly the constants
     * listed above and cannot grow at runtime.
     */
    ServerControlParam(int resId) {
        this.resId = resId;
    }

    @Override
    public final String getLabel() {
        // The label depends only on resId, never on the constant's name. Several constants differ
        // from their resource names: LOCSRV2, URL_CNF_AWS, PERFORMANCE_TEST_ACTIVE_V3 (which uses
        // the ACTIVE_V2 resource) and the TRACEROUTE_ entries (which use INTERACTIVITY resources).
        // When matching a key to its label, search by the resource name.
        return t.a(resId);
    }
}
