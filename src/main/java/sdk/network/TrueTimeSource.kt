package sdk.network

import android.os.SystemClock
import java.util.TimeZone
import sdk.data.enums.Trusted
import sdk.data.model.time.TrueTime
import sdk.network.data.remote.network.HiveApi

/**
 * Time corrected by the back end's clock. sync measures the offset once per call (half the round
 * trip counts as the one-way delay); until a sync succeeds, the device clock is given as
 * NOT_TRUSTED.
 */
class TrueTimeSource(private val holder: AppContextHolder) {

    fun getTrueTime(): TrueTime {
        val offsetMinute = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60_000
        val (base, anchor) = synchronized(TrueTimeSource) { syncedServerTime to syncedElapsed }
        if (base == null) {
            return TrueTime(System.currentTimeMillis(), Trusted.NOT_TRUSTED, offsetMinute)
        }
        val now = base + (SystemClock.elapsedRealtime() - anchor)
        // The first reading after a sync says so; later ones rest on an earlier sync.
        val trusted = if (justSynced) Trusted.JUST_SYNCED_AND_TRUSTED else Trusted.ALREADY_TRUSTED
        justSynced = false
        return TrueTime(now, trusted, offsetMinute)
    }

    companion object {
        @Volatile private var syncedServerTime: Long? = null
        @Volatile private var syncedElapsed: Long = 0L
        @Volatile private var justSynced = false

        /** Returns whether the clock was synced; a failure keeps the previous sync. */
        @JvmStatic
        fun sync(): Boolean {
            return try {
                val start = SystemClock.elapsedRealtime()
                val serverTime = HiveApi.getServerTime()
                val end = SystemClock.elapsedRealtime()
                synchronized(TrueTimeSource) {
                    syncedServerTime = serverTime + (end - start) / 2
                    syncedElapsed = end
                }
                justSynced = true
                true
            } catch (e: Exception) {
                false
            }
        }
    }
}
