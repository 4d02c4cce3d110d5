/*
 * Connects the Netcheck library to the consent-driven partner lifecycle. onExtras reports a device
 * id, onInitialize saves the app prefix and prepares Telemetry, and onStart and onStop post a
 * foreground sync flag to the Telemetry handler. The isInitialized check keeps onStop from posting
 * anything before initialization.
 */
package com.ixdatra.adapters.netcheck

import android.content.Context
import com.ixdatra.extensions.extrasOf
import com.ixdatra.models.Extras
import com.ixdatra.partners.ConsentPartnerAdapter
import de.lanremex.DeviceInfo
import de.lanremex.ForegroundSync
import de.lanremex.Telemetry

class NetcheckAdapter :
    ConsentPartnerAdapter(
        name = "netcheck",
        displayName = "Netcheck",
        version = "6.5.2.0",
    )
{
    override val consentConfig = NetcheckConsent

    override suspend fun onExtras(context: Context): Extras {
        // The readiness check and runCatching give a null id instead of an exception when
        // DeviceInfo is not ready or fails.
        val appId = runCatching {
            if (DeviceInfo.isReady()) DeviceInfo.t.getDeviceId() else null
        }.getOrNull()

        return extrasOf("id" to appId)
    }

    override suspend fun onInitialize(context: Context, extras: Extras) {
        // A missing prefix throws IllegalArgumentException before anything is saved or prepared.
        val appPrefix = requireNotNull(extras.getString(EXTRA_APP_PREFIX))

        // Saved so InitializationProvider can prepare the manager at the next process start
        // without any extras.
        NetcheckSettings.setAppPrefix(context, appPrefix)

        NetcheckManager.prepare(context, appPrefix)
    }

    override suspend fun onStart(context: Context) {
        Telemetry.handler.postDelayed(ForegroundSync(true), 50L)
    }

    override suspend fun onStop(context: Context) {
        if (isInitialized) {
            Telemetry.handler.postDelayed(ForegroundSync(false), 50L)
        }
    }

    companion object {
        private const val EXTRA_APP_PREFIX = "appPrefix"
    }
}
