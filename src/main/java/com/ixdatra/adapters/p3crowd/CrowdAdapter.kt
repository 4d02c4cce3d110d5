/*
 * Runs the P3Crowd SDK under the consent-driven partner lifecycle on Android 8.0 (API 26) and
 * later, and does nothing on older versions. onStart turns the SDK's callback-based init into a
 * suspending call and passes its success flag to test; onStop stops the SDK.
 */
package com.ixdatra.adapters.p3crowd

import android.content.Context
import android.os.Build
import com.ixdatra.IxdatraLog
import com.ixdatra.partners.ConsentPartnerAdapter
import com.ixdatra.partners.extensions.test
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import sdk.network.CrowdSDK

class CrowdAdapter :
    ConsentPartnerAdapter(
        name = "p3crowd",
        displayName = "P3Crowd",
        version = "1.2.0",
    )
{
    override val consentConfig = CrowdConsent

    private suspend fun initializeSdk(context: Context): Boolean {
        // Suspends until one of the two callbacks runs; success resumes with true and failure with
        // false. A second resume would throw IllegalStateException, so init must call back only
        // once.
        return suspendCoroutine { continuation ->
            CrowdSDK.init(
                context.applicationContext,
                {
                    IxdatraLog.v("P3Crowd SDK has been initialized successfully: $it")
                    continuation.resume(true)
                },
                {
                    IxdatraLog.v("P3Crowd SDK could not be initialized", it)
                    continuation.resume(false)
                },
            )
        }
    }

    override suspend fun onStart(context: Context) {
        // Below API 26 both start and stop return at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        test(this, initializeSdk(context))
    }

    override suspend fun onStop(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        CrowdSDK.stop(context)
    }
}
