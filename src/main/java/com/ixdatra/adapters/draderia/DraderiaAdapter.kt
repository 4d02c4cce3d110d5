/*
 * Bridges the Draderia SDK into the consent partner lifecycle. onInitialize waits for the SDK's
 * initialization callback and hands its boolean outcome to test. The clear, start and stop hooks
 * forward straight to the matching Draderia calls. Consent settings come from the DraderiaConsent
 * object.
 */
package com.ixdatra.adapters.draderia

import android.content.Context
import com.ixdatra.models.Extras
import com.ixdatra.partners.ConsentPartnerAdapter
import com.ixdatra.partners.extensions.test
import io.draderia.sdk.Draderia
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Adapts the Draderia SDK's callback-based calls to the suspend partner hooks.
 */
public class DraderiaAdapter : ConsentPartnerAdapter(
    name = "draderia",
    displayName = "Draderia",
    version = "1.1.0.0",
) {

    override val consentConfig: DraderiaConsent = DraderiaConsent

    // Suspends until the SDK reports whether initialization succeeded.
    private suspend fun initializeSdk(context: Context): Boolean = suspendCoroutine { continuation ->
        Draderia.initialize(context) { result ->
            continuation.resume(result)
        }
    }

    // ---- Partner hooks ----

    override suspend fun onInitialize(context: Context, extras: Extras) {
        // Suspends this coroutine, without holding a thread, until Draderia.initialize calls back;
        // if the callback never fires, onInitialize never returns.
        val result = initializeSdk(context)
        test(result)
    }

    override suspend fun onClearUserData(context: Context) {
        Draderia.clearData()
    }

    override suspend fun onStart(context: Context) {
        Draderia.start()
    }

    override suspend fun onStop(context: Context) {
        Draderia.stop()
    }
}
