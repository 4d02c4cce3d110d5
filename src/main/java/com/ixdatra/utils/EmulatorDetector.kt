/*
 * Guesses whether the app runs on an emulator by matching Build fields against known emulator
 * values.
 */
package com.ixdatra.utils

import android.os.Build

/**
 * Detecting whether the app is running on a real device or emulator.
 */
internal object EmulatorDetector {

    fun isEmulator(): Boolean {
        // Since && binds tighter than ||, the BRAND and DEVICE checks count only when both start
        // with "generic".
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.BOARD == "QC_Reference_Phone"
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
    }

}
