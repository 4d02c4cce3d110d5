/*
 * Throttles speed tests by keeping the last run time in private shared preferences and refusing
 * another run within one minute of it.
 */
package io.draderia.sdk

import android.content.Context

internal object IntervalManager {

    private const val PREFS_NAME = "io.draderia.sdk"
    private const val KEY_LAST_RUN = "speedtest_last_run"
    private const val MIN_INTERVAL_MS = 60_000L

    /**
     * With no stored time the default 0 makes elapsed huge, so the first check passes. A clock set
     * backwards gives a negative elapsed and blocks runs.
     */
    fun isIntervalReached(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val lastRun = prefs.getLong(KEY_LAST_RUN, 0L)
        val elapsed = System.currentTimeMillis() - lastRun
        if (elapsed < MIN_INTERVAL_MS) {
            DraderiaLog.d("IntervalManager: interval not reached (${elapsed}ms)")
            return false
        }
        return true
    }

    /**
     * This check never records a run, so callers must call this after each run.
     */
    fun recordRun(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putLong(KEY_LAST_RUN, System.currentTimeMillis()).apply()
    }
}
