package sdk.data.model

data class ConnectivityInfo(val type: ConnectivityType)
