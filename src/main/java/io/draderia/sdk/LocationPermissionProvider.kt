package io.draderia.sdk

import android.Manifest
import android.content.Context

internal object LocationPermissionProvider {
    /**
     * True only when ACCESS_FINE_LOCATION is granted; coarse location alone gives
     * false.
     */
    private fun isLocationPermissionGranted(context: Context): Boolean =
        RequestedPermissions.getGrantedPermissions(context)
            .contains(Manifest.permission.ACCESS_FINE_LOCATION)

    fun getLocationPermission(context: Context): LocationPermissionState =
        LocationPermissionState(granted = isLocationPermissionGranted(context))
}
