package com.obrazo.sdk.utils.location

import android.location.Location

/**
 * The newest fixes of a location source that listens to two LocationManager providers and the
 * fused provider; LocationListenerAdapter (types 0 and 1) and LocationResultHandler (type 0)
 * write them.
 */
class LocationProvider {
    @JvmField var firstListenerLocation: Location? = null
    @JvmField var secondListenerLocation: Location? = null
    @JvmField var fusedLocation: Location? = null
}
