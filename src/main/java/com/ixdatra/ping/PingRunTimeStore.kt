/*
 * Persists the epoch-millisecond time of the last ping run in the "com.ixdatra" shared preferences
 * and reports how long ago it was.
 */
package com.ixdatra.ping

import android.content.Context
import java.util.Date

internal object PingRunTimeStore {

    private const val lastRunKey = "pingLastRunTime"

    fun getTimeSinceLastRun(context: Context): Long? {
        val lastRun = getLastRunTime(context) ?: return null
        val now = Date().time
        return now - lastRun
    }

    fun getLastRunTime(context: Context): Long? {
        val prefs = context.getSharedPreferences("com.ixdatra", Context.MODE_PRIVATE)
        val lastRun = prefs.getLong(lastRunKey, -1)
        // A missing key reads as -1; that value and 0 both count as never run.
        if (lastRun > 0) return lastRun
        return null
    }

    fun setLastRunTime(context: Context, lastRunTime: Long = Date().time) {
        val prefs = context.getSharedPreferences("com.ixdatra", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong(lastRunKey, lastRunTime)
        // apply() updates memory at once and writes to disk in the background.
        editor.apply()
    }
}
