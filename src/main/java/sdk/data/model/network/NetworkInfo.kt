package sdk.data.model.network

/** The public address and provider the back end sees for this device. */
data class NetworkInfo(val ip: String?, val isp: String?)
