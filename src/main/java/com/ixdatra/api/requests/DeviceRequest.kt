package com.ixdatra.api.requests

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.ixdatra.Ixdatra
import com.ixdatra.models.AdapterInfo
import com.ixdatra.models.AppInfo
import com.ixdatra.models.DeviceInfo
import com.ixdatra.models.NetworkState
import com.ixdatra.models.factories.AppInfoFactory
import com.ixdatra.models.factories.DeviceInfoFactory
import com.ixdatra.models.factories.NetworkStateFactory
import com.ixdatra.models.factories.PartnerInfoFactory
import com.ixdatra.partners.PartnerRegistry

/**
 * Body of config, record/ping and record/foreground: the app, the device, its network and the
 * partner adapters in the build.
 */
internal data class DeviceRequest(
    @SerializedName("asset") val asset: String?,
    @SerializedName("client") val client: AppInfo,
    @SerializedName("device") val device: DeviceInfo,
    @SerializedName("network") val network: NetworkState,
    @SerializedName("adapters") val adapters: List<AdapterInfo>,
    @SerializedName("version") val version: String,
) {
    companion object {
        suspend fun create(context: Context): DeviceRequest = DeviceRequest(
            asset = Ixdatra.apiKey,
            client = AppInfoFactory.create(context),
            device = DeviceInfoFactory.create(),
            network = NetworkStateFactory.create(context),
            adapters = PartnerRegistry.partners.map { PartnerInfoFactory.create(context, it) },
            version = Ixdatra.getVersionName(),
        )
    }
}
