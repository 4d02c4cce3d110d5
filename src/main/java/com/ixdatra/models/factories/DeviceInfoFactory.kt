/*
 * Reads the default locale, time zone, Build constants and an emulator check into a DeviceInfo,
 * with the platform fixed to android. It needs no Context and reads the defaults again on every
 * call.
 */
package com.ixdatra.models.factories

import android.os.Build
import com.ixdatra.models.DeviceInfo
import com.ixdatra.utils.EmulatorDetector
import java.util.Locale
import java.util.TimeZone

internal object DeviceInfoFactory {

	/**
	 * Create DeviceInfo from current system state.
	 */
	fun create(): DeviceInfo =
		DeviceInfo(
			country = Locale.getDefault().country,
			device = Build.DEVICE,
			isEmulator = EmulatorDetector.isEmulator(),
			fingerprint = Build.FINGERPRINT,
			language = Locale.getDefault().language,
			manufacturer = Build.MANUFACTURER,
			model = Build.MODEL,
			platform = "android",
			release = Build.VERSION.RELEASE,
			sdk = Build.VERSION.SDK_INT,
			timezone = TimeZone.getDefault().id
		)
}
