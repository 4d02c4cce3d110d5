package sdk.data

import sdk.data.enums.StandbyBucket
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.test.MultiLatencyTestResult
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

data class MultiLatencyTestSample(
    val trueTime: TrueTime,
    val instanceId: String,
    val standbyBucket: StandbyBucket,
    val enabledPermissionList: List<String>,
    val packageName: String,
    val mobileSnapshot: MobileSnapshot?,
    val wiFiSnapshot: WiFiSnapshot?,
    val connectivityType: ConnectivityType,
    val locationSnapshot: LocationSnapshot?,
    val result: MultiLatencyTestResult,
    val networkInfo: NetworkInfo?,
) : SampleBase()
