package sdk.network

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import sdk.data.enums.StandbyBucket

/** The app's standby bucket (API 28+); UNKNOWN below or when it can't be read. */
class StandbyBucketHelper(private val context: Context) {
    fun getStandbyBucket(): StandbyBucket {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return StandbyBucket.UNKNOWN
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager
            ?: return StandbyBucket.UNKNOWN
        return when (manager.appStandbyBucket) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> StandbyBucket.ACTIVE
            5 -> StandbyBucket.EXEMPTED
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> StandbyBucket.WORKING_SET
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> StandbyBucket.FREQUENT
            UsageStatsManager.STANDBY_BUCKET_RARE -> StandbyBucket.RARE
            45 -> StandbyBucket.RESTRICTED
            50 -> StandbyBucket.NEVER
            else -> StandbyBucket.UNKNOWN
        }
    }
}
