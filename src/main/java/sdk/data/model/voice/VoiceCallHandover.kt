/*
 * Records one handover during a call: the call state, a seconds delta, mobile snapshots before and
 * at the handover, optional location and voice network type.
 */
package sdk.data.model.voice

import sdk.data.enums.mobile.NetworkType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot

data class VoiceCallHandover(
    val callState: CallState,
    val deltaSeconds: Int,
    val mobileSnapshotBeforeHandover: MobileSnapshot,
    val mobileSnapshotAtHandover: MobileSnapshot,
    val locationSnapshot: LocationSnapshot?,
    val voiceCallNetworkType: NetworkType,
)
