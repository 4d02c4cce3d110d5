/*
 * Supplies wall-clock time corrected by an SNTP offset. sync refreshes the cached result under a
 * mutex, and now and date apply its offset. Before the first successful sync the offset is 0, so
 * plain system time is returned.
 */
package io.draderia.sdk

import android.os.SystemClock
import java.util.Date
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object TrueTimeClock {
    @Volatile
    private var cachedResult: SNTPResult? = null
    private val syncLock = Mutex()

    private val offset: Long get() = cachedResult?.offsetMillis ?: 0L

    private val isSyncStale: Boolean
        get() {
            val result = cachedResult ?: return true
            val age = SystemClock.elapsedRealtime() - result.elapsedRealtimeAtSync
            // 4 * 60 * 60 * 1000 = 14,400,000 ms, so a result older than four hours of elapsed
            // realtime triggers a new query.
            return age > 4 * 60 * 60 * 1_000L
        }

    fun now(): Long = System.currentTimeMillis() + offset

    fun date(): Date = Date(now())

    suspend fun sync(): SNTPResult? {
        return syncLock.withLock {
            if (!isSyncStale) {
                return@withLock cachedResult
            }

            val result = runCatching { SntpClient.queryServers() }
                .onFailure { exception -> DraderiaLog.w("TrueTime: sync failed, using system clock", exception) }
                .getOrNull()

            // A failed query keeps the earlier cached result, so now keeps using the last known
            // offset.
            if (result != null) {
                DraderiaLog.d("TrueTime: synced (offset=${result.offsetMillis}ms, server=${result.server})")
                cachedResult = result
            }

            result
        }
    }
}
