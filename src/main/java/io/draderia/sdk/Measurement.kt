package io.draderia.sdk

import com.google.gson.annotations.SerializedName
import java.util.Date

/** What one measurement run posts (encrypted) to the back end. */
internal data class Measurement(
    @SerializedName("identifier") val identifier: Identifier,
    @SerializedName("sdkVersion") val sdkVersion: String,
    @SerializedName("timestamp") val timestamp: Date,
    @SerializedName("timeSynced") val timeSynced: Boolean,
    @SerializedName("client") val client: ClientInfo,
    @SerializedName("consent") val consent: ConsentInfo,
    @SerializedName("cellular") val cellular: CellularInfo?,
    @SerializedName("location") val location: DeviceLocation?,
    @SerializedName("network") val network: DeviceNetwork,
    @SerializedName("overrideNetworkType") val overrideNetworkType: Int,
    @SerializedName("ping") val ping: PingResult2?,
    @SerializedName("download") val download: ThroughputResult?,
    @SerializedName("upload") val upload: ThroughputResult?,
)
