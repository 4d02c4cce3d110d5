package sdk.network.data.jobScheduler

import android.content.Context
import sdk.data.CollectionStatsSample
import sdk.data.CoverageSample
import sdk.data.enums.MeasurementType
import sdk.network.AppInfo
import sdk.network.AppInitializer
import sdk.network.CollectResult
import sdk.network.HiveRepository
import sdk.network.IdentityManager
import sdk.network.SdkHelpers
import sdk.network.SdkInitializer
import sdk.network.SdkState
import sdk.network.StandbyBucketHelper
import sdk.network.data.jobScheduler.implementation.Worker
import sdk.network.data.manager.CollectionManager
import sdk.network.data.manager.TestManager
import sdk.network.data.remote.config.RemoteConfig

/**
 * The heartbeat: starts the collectors, stores what they see as a COVERAGE measurement and their
 * results as COLLECTION_STATS, runs the background tests that are due, then uploads the stored
 * measurements.
 */
class CollectorWorker(private val context: Context) : Worker() {

    override suspend fun doWork(): Worker.Result {
        val holder = SdkHelpers.createContextHolder(context)
        val db = holder.database
        if (SdkHelpers.getEncryptedPreference(db, "is_stop_called") == "true") {
            return Worker.Result.Failure.instance
        }
        // A process started by the job has no config yet; without one the defaults apply.
        if (RemoteConfig.getConfig() == null) {
            try { RemoteConfig.fetch() } catch (e: Exception) { }
        }
        val timeSource = SdkInitializer.settings
            ?: SdkHelpers.getConfigStore(context).also { SdkInitializer.settings = it }
        val trueTime = timeSource.getTrueTime()
        val manager = SdkInitializer.collectionManager
            ?: CollectionManager(context).also { SdkInitializer.collectionManager = it }

        val results = manager.startAll()
        val instanceId = IdentityManager(holder).getInstanceId()
        val mobile = if (results["mobile"] == CollectResult.MISSING_PERMISSIONS) null
            else manager.mobileCollector.getMobileSnapshot()

        db.insertMeasurement(
            MeasurementType.COVERAGE,
            CoverageSample(
                trueTime = trueTime,
                instanceId = instanceId,
                standbyBucket = StandbyBucketHelper(context).getStandbyBucket(),
                enabledPermissionList = AppInfo(context).getPermissionList(),
                packageName = AppInitializer(context).getAppInfo().appPackageName,
                connectivityType = manager.getConnectivityInfo().type,
                mobileSnapshot = mobile,
                wiFiSnapshot = manager.wiFiCollector.getWiFiSnapshot(),
                locationSnapshot = manager.locationCollector.locationSnapshot,
            )
        )
        db.insertMeasurement(
            MeasurementType.COLLECTION_STATS,
            CollectionStatsSample(trueTime, instanceId, results.mapValues { it.value.name })
        )
        // The background tests decide themselves whether they run now (config, quota, screen,
        // location, interval) and record why not.
        val tests = TestManager(
            context, holder, manager, IdentityManager(holder), db, StandbyBucketHelper(context),
            AppInfo(context), AppInitializer(context), SdkState(holder)
        )
        tests.performBackgroundSpeedTest(trueTime)
        tests.performMultiLatencyTest(trueTime)
        HiveRepository(holder).uploadPending()
        return Worker.Result.Success.instance
    }
}
