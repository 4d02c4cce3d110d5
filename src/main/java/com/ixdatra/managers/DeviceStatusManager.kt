package com.ixdatra.managers

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.PowerManager
import android.provider.Settings

/**
 * Status flags of the device and app that the back end gets with each request.
 * B: developer options are on; C: USB debugging (adb) is on; D: the app is debuggable;
 * E: the device is in power save mode.
 */
internal class DeviceStatusManager(private val context: Context) {

    private fun globalSetting(name: String) = runCatching {
        Settings.Global.getInt(context.contentResolver, name, 0) != 0
    }.getOrDefault(false)

    fun hasFlagB(): Boolean = globalSetting(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED)

    fun hasFlagC(): Boolean = globalSetting(Settings.Global.ADB_ENABLED)

    fun hasFlagD(): Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun hasFlagE(): Boolean = runCatching {
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
    }.getOrDefault(false)
}
