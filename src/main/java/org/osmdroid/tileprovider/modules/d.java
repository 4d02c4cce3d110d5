package org.osmdroid.tileprovider.modules;

/** Holds netcheck's location-boost job (LocationSamplingStart cancels it when its loop ends). */
public final class d {
    public static kotlinx.coroutines.Job a_3;

    private d() {
    }
}
