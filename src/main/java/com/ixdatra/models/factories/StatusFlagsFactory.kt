/*
 * Builds StatusFlags from an androidx core presence check on a shared instance and four checks on
 * a DeviceStatusManager.
 */
package com.ixdatra.models.factories

import android.content.Context
import com.ixdatra.managers.DeviceStatusManager
import com.ixdatra.models.StatusFlags
import com.ixdatra.utils.AndroidxPresenceChecker

internal object StatusFlagsFactory {

	/**
	 * Create StatusFlags from device state.
	 */
	suspend fun create(context: Context): StatusFlags {
		// The manager is created anew for each call and bound to the caller's context.
		val deviceManager = DeviceStatusManager(context)
		return StatusFlags(
			isAndroidxCorePresent = AndroidxPresenceChecker.instance.isAndroidxCorePresent(),
			hasFlagB = deviceManager.hasFlagB(),
			hasFlagC = deviceManager.hasFlagC(),
			hasFlagD = deviceManager.hasFlagD(),
			hasFlagE = deviceManager.hasFlagE()
		)
	}
}
