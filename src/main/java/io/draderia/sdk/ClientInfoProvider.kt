/*
 * Builds a new ClientInfo snapshot on each call from three sources: the fine-location permission
 * state, the session length and foreground flag from AppLifecycle, and the app's package version.
 */
package io.draderia.sdk

import android.annotation.SuppressLint
import android.content.Context

internal object ClientInfoProvider {
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun collectClientInfo(
        context: Context,
    ): ClientInfo {
        // The package info may be null, and then version and versionName are set to null.
        val packageInfo = context.getPackageInfo(0)

        return ClientInfo(
            features = LocationPermissionProvider.getLocationPermission(context = context),
            sessionDuration = AppLifecycle.getSessionDuration(),
            state = if (AppLifecycle.isAppInForeground) {
                AppState.FOREGROUND
            } else {
                AppState.BACKGROUND
            },
            version = packageInfo?.versionCodeLong,
            versionName = packageInfo?.versionName,
        )
    }
}
