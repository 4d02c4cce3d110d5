package sdk.network

import android.os.Build
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import androidx.annotation.RequiresApi
import sdk.network.repository.collectors.mobile.MobileCollector

/**
 * The TelephonyCallback (API 31+) form of MobileCollector's PhoneStateListener: signal, service
 * state and display info go to the collector the same way.
 */
@RequiresApi(Build.VERSION_CODES.S)
internal class TelephonyStateListener : TelephonyCallback(),
    TelephonyCallback.SignalStrengthsListener,
    TelephonyCallback.ServiceStateListener,
    TelephonyCallback.DisplayInfoListener {

    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
        MobileCollector.updateSignal(signalStrength)
    }

    override fun onServiceStateChanged(serviceState: ServiceState) {
        MobileCollector.updateSimCardServiceMetadata(serviceState)
    }

    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        MobileCollector.updateSimCardDisplayInfo(telephonyDisplayInfo)
        val subId = SubscriptionManager.getDefaultDataSubscriptionId()
        MobileCollector.updateSimCardNetworkType(subId, SubscriptionManager.getSlotIndex(subId))
    }
}
