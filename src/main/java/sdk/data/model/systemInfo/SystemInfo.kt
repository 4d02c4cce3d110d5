package sdk.data.model.systemInfo

data class SystemInfo(
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val sdkInt: Int,
)
