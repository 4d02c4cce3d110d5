package sdk.network

import android.content.Context
import android.os.Build
import sdk.data.model.systemInfo.ApplicationDetails
import sdk.data.model.systemInfo.SystemInfo

/** The host app and device the SDK runs in. */
class AppInitializer(private val context: Context) {
    fun getAppInfo(): ApplicationDetails {
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        return ApplicationDetails(context.packageName, version)
    }

    fun getSystemInfo(): SystemInfo =
        SystemInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT)
}
