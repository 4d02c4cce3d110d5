package sdk.data

import sdk.data.enums.StandbyBucket
import sdk.data.enums.TestOrigin
import sdk.data.model.ConnectivityType
import sdk.data.model.location.LocationSnapshot
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.network.NetworkInfo
import sdk.data.model.systemInfo.SystemInfo
import sdk.data.model.test.SpeedTestResult
import sdk.data.model.time.TrueTime
import sdk.data.model.wifi.WiFiSnapshot

data class SpeedTestSample(
    val networkInfo: NetworkInfo?,
    val primaryConnectivity: ConnectivityType,
    val primaryWifi: WiFiSnapshot?,
    val primaryMobile: MobileSnapshot?,
    val secondardConnectivity: ConnectivityType,
    val secondaryWifi: WiFiSnapshot?,
    val secondaryMobile: MobileSnapshot?,
    val testResult: SpeedTestResult,
    val trueTime: TrueTime,
    val installId: String,
    val standbyBucket: StandbyBucket,
    val permissionFlags: List<String>,
    val applicationPackage: String,
    val systemInfo: SystemInfo,
    val origin: TestOrigin,
    val location: LocationSnapshot?,
) : SampleBase()
