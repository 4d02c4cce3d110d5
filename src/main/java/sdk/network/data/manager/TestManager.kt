/*
 * Decides whether a background speed test or multi-latency test may run now, runs it, and records
 * the outcome of each path through statsCollector. Both public entry points check VPN state and
 * remote config, then call checkPreExecutionConstraints, which applies the screen, interval and
 * location-quality rules the two tests share. The speed test also keeps separate mobile and Wi-Fi
 * counters, period starts and first-run anchors in shared preferences; shouldExecuteBasedOnQuota
 * reads these and resets them through callbacks before the engine runs. Each test stores its
 * last-run timestamp only after a successful run.
 */
package sdk.network.data.manager

import android.content.Context
import android.os.PowerManager
import androidx.annotation.Keep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.data.MultiLatencyTestSample
import sdk.data.enums.MeasurementType
import sdk.data.enums.TestOrigin
import sdk.data.model.ConnectivityInfo
import sdk.data.model.ConnectivityType
import sdk.data.model.network.NetworkInfo
import sdk.data.model.stats.TestExecutionResult
import sdk.data.model.test.MultiLatencyTestResult
import sdk.data.model.time.TrueTime
import sdk.network.AppContextHolder
import sdk.network.AppInfo
import sdk.network.AppInitializer
import sdk.network.CrowdDatabaseHelper
import sdk.network.IdentityManager
import sdk.network.NetworkTools
import sdk.network.RollingQuota
import sdk.network.SdkHelpers
import sdk.network.SdkState
import sdk.network.StandbyBucketHelper
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.PrivacyConfig
import sdk.network.data.remote.network.HiveApi
import sdk.network.data.remote.speedtest.SpeedTestConfig

/**
 * Manages the execution and quota logic for automated network measurements.
 * Handles 'background' category tests like Speed Tests and Multilatency Tests, enforcing power-saving heuristics and data budget tracking.
 */
@Keep
internal class TestManager(
    private val appContext: Context,
    private val p3SharedPrefs: AppContextHolder,
    private val collectionManager: CollectionManager,
    private val identityManager: IdentityManager,
    private val dbHelper: CrowdDatabaseHelper,
    private val usageCollector: StandbyBucketHelper,
    private val permissionCollector: AppInfo,
    private val systemInfoCollector: AppInitializer,
    private val statsCollector: SdkState
) {

    private val TAG = "TestManager"

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the trailing L keeps the product in Long arithmetic.
     */
    private val ONE_DAY_MS: Long = 24 * 60 * 60 * 1000L
    /**
     * 30 × 86,400,000 = 2,592,000,000 ms, which is larger than Int.MAX_VALUE, so it must stay a
     * Long.
     */
    private val THIRTY_DAYS_MS: Long = 30 * ONE_DAY_MS // Rolling window for max executions per month

    /**
     * If the system service is not a PowerManager this is null, isScreenInteractive then returns
     * false, and every test is skipped as SKIPPED_SCREEN_OFF.
     */
    private val powerManager: PowerManager? = appContext.getSystemService(Context.POWER_SERVICE) as? PowerManager

    private fun isScreenInteractive(): Boolean {
        return powerManager?.isInteractive == true
    }

    private fun logExecution(testName: MeasurementType, trueTime: TrueTime, result: TestExecutionResult) {
        statsCollector.record(testName, trueTime, result)
    }

    /**
     * Returns true only when every check passes; each failing check logs exactly one reason and
     * returns false, so the order (screen, interval, location present, mock, age, accuracy)
     * decides which reason is recorded when several apply.
     */
    private fun checkPreExecutionConstraints(
        testName: MeasurementType,
        trueTime: TrueTime,
        lastExecutionTimeMs: Long,
        executionIntervalMinutes: Int?,
        measurementType: MeasurementType
    ): Boolean {
        val currentTimeMs = trueTime.timestamp

        if (!isScreenInteractive()) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_SCREEN_OFF)
            return false
        }

        // Speed tests skip the interval check entirely; performBackgroundSpeedTest passes a null
        // interval, which would otherwise be logged as SKIPPED_NOT_ENABLED.
        if (measurementType != MeasurementType.SPEED_TEST) {
            if (executionIntervalMinutes == null || executionIntervalMinutes == 0) {
                logExecution(testName, trueTime, TestExecutionResult.SKIPPED_NOT_ENABLED)
                return false
            }
            // Example: an interval of 15 minutes with a last run at 1,000,000 ms gives a required
            // time of 1,900,000 ms, so a call at 1,500,000 ms is skipped. With no stored last run
            // (0), the required time equals the interval itself, so any real clock time passes.
            val intervalMs = executionIntervalMinutes * 60 * 1000L
            val requiredExecutionTimeMs = lastExecutionTimeMs + intervalMs
            if (currentTimeMs < requiredExecutionTimeMs) {
                val remainingTimeSeconds = (requiredExecutionTimeMs - currentTimeMs) / 1000
                logExecution(testName, trueTime, TestExecutionResult.SKIPPED_INTERVAL)
                return false
            }
        }

        val currentLocationSnapshot = collectionManager.locationCollector.locationSnapshot
        if (currentLocationSnapshot == null) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_NO_LOCATION)
            return false
        }

        val ageMillis = currentLocationSnapshot.ageMillis
        val isMock = currentLocationSnapshot.isMock
        val accuracy = currentLocationSnapshot.accuracy

        // Skip if the location is mocked
        if (isMock == true) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_MOCK_LOCATION)
            return false
        }

        val locConfig = RemoteConfig.getConfig()?.locationConfig
        // When remote config or its location section is absent, the limits default to 5000 ms of
        // age and 100 metres of accuracy.
        val maxAgeMs = locConfig?.maxLocationAgeMs ?: 5000L
        val maxAccuracy = locConfig?.maxAccuracyMeters ?: 100f

        // The comparison is strict, so a fix exactly maxAgeMs old still passes.
        if (ageMillis > maxAgeMs) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_LOCATION_MAX_AGE)
            return false
        }
        // A missing accuracy counts as exceeding the limit
        if (accuracy == null || accuracy > maxAccuracy) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_LOCATION_MAX_ACCURACY)
            return false
        }
        return true
    }

    private fun ignoreNetworkInfoError(message: String?) {
        // Failures while fetching network info are ignored
    }

    /**
     * Device, identity and collector snapshots are read when the result is persisted, so they
     * describe the state after the test finished rather than before it started. Any exception is
     * swallowed, so the caller still stores its timestamp and logs SUCCESS even if no sample was
     * inserted.
     */
    private fun persistMultiLatencyTestResult(result: MultiLatencyTestResult, trueTime: TrueTime, networkInfo: NetworkInfo?) {
        try {
            val bucket = usageCollector.getStandbyBucket()
            val instanceId = identityManager.getInstanceId()
            val permissions = permissionCollector.getPermissionList()
            val trueAppVersion = systemInfoCollector.getAppInfo().appPackageName

            // Grab snapshots directly from the collectionManager
            val mobile = collectionManager.mobileCollector.getMobileSnapshot()
            val wifi = collectionManager.wiFiCollector.getWiFiSnapshot()
            val connectivity = collectionManager.connectivityCollector.currentConnectivityInfo.type
            val locationSnapshot = collectionManager.locationCollector.locationSnapshot

            val sample = MultiLatencyTestSample(
                trueTime = trueTime,
                instanceId = instanceId,
                standbyBucket = bucket,
                enabledPermissionList = permissions,
                packageName = trueAppVersion,
                mobileSnapshot = mobile,
                wiFiSnapshot = wifi,
                connectivityType = connectivity,
                locationSnapshot = locationSnapshot,
                result = result,
                networkInfo = networkInfo
            )
            dbHelper.insertMeasurement(MeasurementType.MULTI_LATENCY_TEST, sample)
        } catch (_: Exception) {
            // Ignore persistence errors in background tasks
        }
    }

    /**
     * Checks if the execution is allowed based on the maximum execution count
     * and the 30-day period since the stored period start.
     *
     * When no period start is stored or the period has elapsed, a new period is started
     * and the execution count is reset.
     */
    private fun shouldExecuteBasedOnQuota(
        maxExecutions: Int,
        executionCount: Int,
        monthStartTimestampMs: Long,
        updateStartTimeCallback: (Long) -> Unit,
        updateCountCallback: (Int) -> Unit,
        trueTime: TrueTime,
        measurementType: MeasurementType,
        firstRunTimestampMs: Long
    ): Boolean {
        val currentTimeMs: Long = trueTime.timestamp

        // The first-run anchor is passed only to RollingQuota; it is 0 when no first run has been
        // stored for this connection type.
        val periodAnchor = firstRunTimestampMs

        // A zero or negative monthly maximum is treated as missing configuration rather than as a
        // quota that is used up.
        if (maxExecutions <= 0) {
            logExecution(measurementType, trueTime, TestExecutionResult.SKIPPED_NO_CONFIG)
            return false
        }

        // Within the current period, a count at or above the limit returns here. Once the period
        // has elapsed, the check falls through to the period reset below.
        if (executionCount >= maxExecutions && monthStartTimestampMs != 0L && (currentTimeMs - monthStartTimestampMs) < THIRTY_DAYS_MS) {
            logExecution(measurementType, trueTime, TestExecutionResult.SKIPPED_QUOTA)
            return false
        }

        // A stored period start of 0 means no period has begun, so control falls through to the
        // reset. Example: max 10, count 4, period started 5 days ago; whether the test runs then
        // depends on RollingQuota.remainingAfter(4) being above zero.
        if (monthStartTimestampMs != 0L && (currentTimeMs - monthStartTimestampMs) < THIRTY_DAYS_MS) {
            // Within the current period, execution is allowed while the rolling quota has budget left.
            val quota = RollingQuota(currentTimeMs, maxExecutions, periodAnchor)
            if (quota.remainingAfter(executionCount) > 0) {
                return true
            } else {
                logExecution(measurementType, trueTime, TestExecutionResult.SKIPPED_QUOTA)
                return false
            }
        }

        // This path is reached when no period start is stored or the period is 30 days old or
        // more. Example: the period started 31 days ago with a count of 10; both earlier checks
        // are skipped, the start becomes now, the count becomes 0, and the run is allowed.
        updateStartTimeCallback(currentTimeMs)
        updateCountCallback(0)
        return true
    }

    /**
     * Writes the first-start key for the given connection type only when none is stored, or when
     * the stored value minus thirty days is still later than now. Otherwise the earliest
     * successful run stays as the anchor. Its only caller runs it after a successful test.
     */
    private fun updateFirstRun(p3SharedPrefs: AppContextHolder, isConnMobile: Boolean, trueTime: TrueTime) {
        if (isConnMobile) {
            val firstStartTimeMobile = SdkHelpers.getLongPreference(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", 0L)
            if (firstStartTimeMobile == 0L ||
                SdkHelpers.getLongPreference(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", 0L) - THIRTY_DAYS_MS > trueTime.timestamp) {
                SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speedtest_mobile_first_start", trueTime.timestamp)
            }
        } else {
            val firstStartTimeWifi = SdkHelpers.getLongPreference(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", 0L)
            if (firstStartTimeWifi == 0L ||
                SdkHelpers.getLongPreference(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", 0L) - THIRTY_DAYS_MS > trueTime.timestamp) {
                SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speedtest_wifi_first_start", trueTime.timestamp)
            }
        }
    }

    /* Public Test Execution Methods */

    /**
     * Executes a background speed test, subject to background constraints and quotas.
     */
    suspend fun performBackgroundSpeedTest(trueTime: TrueTime) {
        val testName = MeasurementType.SPEED_TEST
        val currentTimeMs = trueTime.timestamp
        val sharedPrefsDatabase = p3SharedPrefs.database

        // The VPN check comes before connectivity is read, so a VPN session is logged as
        // VPN_ACTIVE whatever the underlying network is.
        if (SdkHelpers.isVpnConnected(appContext)) {
            logExecution(testName, trueTime, TestExecutionResult.VPN_ACTIVE)
            return
        }

        val connectivityInfo = try {
            collectionManager.getConnectivityInfo()
        } catch (e: Exception) {
            logExecution(testName, trueTime, TestExecutionResult.FAILED_CONNECTIVITY)
            return
        }

        val isWifi = connectivityInfo.type == ConnectivityType.WIFI
        val isMobile = connectivityInfo.type == ConnectivityType.MOBILE
        
        // Any connectivity type other than Wi-Fi or mobile, for example NONE, ends the attempt
        // here, so later code can treat not-mobile as Wi-Fi.
        if (!isWifi && !isMobile) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_NO_WIFI_OR_MOBILE)
            return
        }

        val config = RemoteConfig.getConfig()?.speedTestBackgroundConfig
        if (config == null) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_NO_CONFIG)
            return
        }

        // This timestamp is passed along, but with a null interval and SPEED_TEST as the type only
        // the screen and location checks apply to it.
        val lastGlobalUsageTimestamp = SdkHelpers.getLongPreference(sharedPrefsDatabase, "last_background_speed_test_time", 0L)
        if (!checkPreExecutionConstraints(testName, trueTime, lastGlobalUsageTimestamp, null, testName)) return

        val monthConfig: Int
        val getExecutionCount: Int
        val getMonthStart: Long
        val setMonthStart: (Long) -> Unit
        val setExecutionCount: (Int) -> Unit

        // false means Wi-Fi, because every other type has already returned. The setters write to
        // the same preference keys that the getters read from.
        when (isMobile) {
            true -> {
                monthConfig = config.maximumExecutionPerMonthMobile
                getExecutionCount = SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_count_mobile", 0L).toInt()
                getMonthStart = SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_month_start_mobile", 0L)
                setMonthStart = { monthStart ->
                    SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speed_test_month_start_mobile", monthStart)
                }
                setExecutionCount = { count ->
                    SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speed_test_count_mobile", count.toLong())
                }
            }
            false -> {
                monthConfig = config.maximumExecutionPerMonthWiFi
                getExecutionCount = SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_count_wifi", 0L).toInt()
                getMonthStart = SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_month_start_wifi", 0L)
                setMonthStart = { monthStart ->
                    SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speed_test_month_start_wifi", monthStart)
                }
                setExecutionCount = { count ->
                    SdkHelpers.putLongPreference(p3SharedPrefs.database, "bg_speed_test_count_wifi", count.toLong())
                }
            }
        }

        // Enforce max speed test executions
        // Anchor the rolling window on the very first run.
        val firstRunTimestampMs = when (isMobile) {
            // These anchors are written only by updateFirstRun, so they stay 0 until the first
            // successful test on that connection type.
            true -> SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speedtest_mobile_first_start", 0L)
            false -> SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speedtest_wifi_first_start", 0L)
        }
        // This call may reset the stored count and period start through the callbacks before it
        // returns true.
        if (!shouldExecuteBasedOnQuota(monthConfig, getExecutionCount, getMonthStart, setMonthStart, setExecutionCount, trueTime, testName, firstRunTimestampMs)) return

        // The count is read again rather than reusing getExecutionCount, because
        // shouldExecuteBasedOnQuota may have just reset it to 0. Reusing the old value would write
        // a pre-reset count back after the run.
        var executionCount = when (isMobile) {
            true -> SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_count_mobile", 0L).toInt()
            false -> SdkHelpers.getLongPreference(sharedPrefsDatabase, "bg_speed_test_count_wifi", 0L).toInt()
        }

        val engine = SdkHelpers.getSpeedTestEngine(appContext)
        val bgTestConfig = SpeedTestConfig(
            downloadUrl = config.downloadUrl,
            uploadUrl = config.uploadUrl,
            latencyHost = config.latencyHost,
            durationMs = config.durationMs,
            warmUpMs = config.warmUpMs,
            initialThreadCount = config.initialThreadCount,
            maxThreadCount = config.maxThreadCount,
            bufferSize = config.bufferSize,
            updateIntervalMs = config.updateIntervalMs,
            thresholdMediumBps = config.thresholdMediumBps,
            thresholdHighBps = config.thresholdHighBps
        )

        try {
            val resultData = engine.runFullTest(bgTestConfig, origin = TestOrigin.BACKGROUND)
            
            // A null engine result is logged as a change of connectivity type, and it leaves the
            // count, timestamps and anchor unchanged, so it uses no quota.
            if (resultData == null) {
                logExecution(testName, trueTime, TestExecutionResult.FAILED_CONNECTIVITY_TYPE_CHANGED)
                return
            }

            // The count, last-run time and first-run anchor change only after a non-null result.
            // The stored time is currentTimeMs, captured when the method was entered, not when the
            // test completed.
            executionCount++
            setExecutionCount(executionCount)

            SdkHelpers.putLongPreference(sharedPrefsDatabase, "last_background_speed_test_time", currentTimeMs)

            updateFirstRun(p3SharedPrefs, isMobile, trueTime)
            
            logExecution(testName, trueTime, TestExecutionResult.SUCCESS)

        } catch (e: Exception) {
            // Exceptions thrown by the engine or by the preference writes after it all end up here
            // and are logged as FAILED_EXECUTION.
            logExecution(testName, trueTime, TestExecutionResult.FAILED_EXECUTION)
        }
    }

    /**
     * Executes a multi-latency test against the configured target hosts.
     */
    suspend fun performMultiLatencyTest(trueTime: TrueTime) {
        val testName = MeasurementType.MULTI_LATENCY_TEST
        val currentTimeMs = trueTime.timestamp
        val sharedPrefsDatabase = p3SharedPrefs.database

        if (SdkHelpers.isVpnConnected(appContext)) {
            logExecution(testName, trueTime, TestExecutionResult.VPN_ACTIVE)
            return
        }

        val config = RemoteConfig.getConfig()?.multiLatencyTestConfig
        // An empty target host list is treated the same as missing configuration.
        if (config == null || config.targetHosts.isEmpty()) {
            logExecution(testName, trueTime, TestExecutionResult.SKIPPED_NO_CONFIG)
            return
        }

        val lastExecutionTimestamp = SdkHelpers.getLongPreference(sharedPrefsDatabase, "last_multi_latency_test_time", 0L)
        // The interval comes from remote config; a null or zero value disables this test, which is
        // logged as SKIPPED_NOT_ENABLED.
        if (!checkPreExecutionConstraints(testName, trueTime, lastExecutionTimestamp, config.executionIntervalMinutes, testName)) return

        // When no privacy section is configured, a default PrivacyConfig is used for masking.
        val privacyConfig = RemoteConfig.getConfig()?.privacyConfig ?: PrivacyConfig()
        
        // Only fetch network info when on WiFi (best effort)
        val connectivityInfo = try { collectionManager.getConnectivityInfo() } catch (e: Exception) { ConnectivityInfo(ConnectivityType.NONE) }
        // If reading connectivity fails, it is treated as NONE, so network info is skipped. On
        // Wi-Fi, a failed HiveApi call gives null, and a successful one is masked according to
        // privacyConfig before it is stored.
        val networkInfo = if (connectivityInfo.type == ConnectivityType.WIFI) {
            HiveApi.getNetworkInfo()
                .onFailure { ignoreNetworkInfoError(it.message) }
                .getOrNull()?.let { SdkHelpers.maskIpAddress(it, privacyConfig) }
        } else null 

        val networkTools = NetworkTools()

        try {
            // The latency work runs on the IO dispatcher; this coroutine resumes with the result
            // afterwards.
            val latencyResult = withContext(Dispatchers.IO) {
                performMultiLatencyTestResult(
                    targetHosts = config.targetHosts,
                    networkTools = networkTools,
                    performTraceroute = config.performTraceroute
                )
            }
            // The result is persisted before the timestamp is stored, and persistence swallows its
            // own errors, so a failed insert still counts as a successful run for interval
            // purposes.
            persistMultiLatencyTestResult(latencyResult, trueTime, networkInfo)
            SdkHelpers.putLongPreference(sharedPrefsDatabase, "last_multi_latency_test_time", currentTimeMs)
            logExecution(testName, trueTime, TestExecutionResult.SUCCESS)
        } catch (e: Exception) {
            // A failed run leaves the last-run timestamp unchanged, so the next call is not held
            // back by the interval.
            logExecution(testName, trueTime, TestExecutionResult.FAILED_EXECUTION)
        }
    }


}
