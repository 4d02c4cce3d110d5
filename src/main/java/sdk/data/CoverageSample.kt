package sdk.data

import sdk.data.enums.StandbyBucket
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

/** What one heartbeat saw: the network snapshots and where; a snapshot without its permission is null. */
data class CoverageSample(
    val trueTime: TrueTime,
    val instanceId: String,
    val standbyBucket: StandbyBucket,
    val enabledPermissionList: List<String>,
    val packageName: String,
    val connectivityType: ConnectivityType,
    val mobileSnapshot: MobileSnapshot?,
    val wiFiSnapshot: WiFiSnapshot?,
    val locationSnapshot: LocationSnapshot?,
) : SampleBase()
