/*
 * Tracks the override network type that TelephonyDisplayInfo reports on Android 12 and later.
 * register attaches a DisplayInfoCallback to the TelephonyManager and keeps both so reset can
 * detach it. The callback writes each new value into overrideNetworkType, which other code reads.
 * reset returns to the unregistered state with type NONE, after which register can attach again.
 */
package io.draderia.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import java.util.concurrent.Executors

@SuppressLint("MissingPermission", "NewApi")
internal object TelephonyDisplayTracker {
    /**
     * Callbacks are delivered on this single background thread, not on the caller's thread.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Marked volatile because the callback thread writes this value while other threads read it.
     */
    @Volatile
    var overrideNetworkType: Int = TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE
        private set

    private var registered = false

    private var callbackManager: TelephonyManager? = null

    private var activeCallback: TelephonyCallback? = null

    fun reset() {
        val manager = callbackManager
        val callback = activeCallback
        // The S check also guards the unregister call, which needs API 31. Failures are ignored,
        // so the state below is still cleared.
        if (manager != null && callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            runCatching { manager.unregisterTelephonyCallback(callback) }
        }
        callbackManager = null
        activeCallback = null
        registered = false
        overrideNetworkType = TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE
    }

    fun register(context: Context) {
        // A second call does nothing until reset, so no extra callback is added.
        if (registered) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                as? TelephonyManager ?: return

        val callback = DisplayInfoCallback()
        val result = runCatching {
            telephonyManager.registerTelephonyCallback(executor, callback)
        }
        result.onFailure { exception ->
            DraderiaLog.w("TelephonyDisplayTracker: failed to register callback", exception)
        }
        // State is stored only on success, so after a failed attempt a later call to register
        // tries again.
        if (result.isSuccess) {
            registered = true
            callbackManager = telephonyManager
            activeCallback = callback
            DraderiaLog.d("TelephonyDisplayTracker: started")
        }
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private class DisplayInfoCallback : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
        override fun onDisplayInfoChanged(displayInfo: TelephonyDisplayInfo) {
            overrideNetworkType = displayInfo.overrideNetworkType
            DraderiaLog.d(
                "TelephonyDisplayTracker: overrideNetworkType=" +
                    "$overrideNetworkType",
            )
        }
    }
}
