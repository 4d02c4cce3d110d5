package com.ixdatra.extensions

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Process

import com.ixdatra.utils.ProcessInfoHelper

/**
 * Throws ClassCastException if applicationContext is not an Application.
 */
internal inline fun Context.getApplication() = applicationContext as Application

/**
 * Get information about the current package at runtime.
 *
 * @return [PackageInfo] instance or null if package name is not found
 */
internal fun Context.getPackageInfo(flags: Int) = kotlin.runCatching {
    // Any exception from the lookup gives null, not only a missing package name.
    packageManager.getCompatPackageInfo(packageName, flags)
}.getOrNull()

/**
 * Get information about the current package at runtime.
 *
 * @return [PackageInfo] instance or null if package name is not found
 */
internal inline fun Context.getPackageInfo() = getPackageInfo(0)

/**
 * The cast is checked against reified T. A null service throws unless T is nullable.
 */
internal inline fun <reified T> Context.getService(name: String) = getSystemService(name) as T

/**
 * Checks if this app has any of the given permissions.
 * @param list The array of name of the permissions.
 * @return true if any of the permissions is granted; false otherwise.
 */
internal fun Context.hasAnyPermission(vararg list: String) = list.any { permission ->
    hasPermission(permission)
}

/**
 * Checks if this app has permission.
 * @param name The name of the permission.
 * @return true if the permission is granted; false otherwise.
 */
internal fun Context.hasPermission(name: String) =
    checkPermission(name, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED

/**
 * Check if the current process is the main process.
 *
 * @return true if it is the main process
 */
internal fun Context.isMainProcess() = ProcessInfoHelper.isMainProcess(this)
