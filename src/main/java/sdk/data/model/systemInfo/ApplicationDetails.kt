package sdk.data.model.systemInfo

data class ApplicationDetails(
    val appPackageName: String,
    val appVersionName: String?,
)
