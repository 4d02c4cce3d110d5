package sdk.network

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** The permissions of the manifest that the app holds at the moment. */
class AppInfo(private val context: Context) {
    fun getPermissionList(): List<String> {
        val info: PackageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: Exception) {
            return emptyList()
        }
        val requested = info.requestedPermissions ?: return emptyList()
        val flags = info.requestedPermissionsFlags
        return requested.filterIndexed { i, _ ->
            flags != null && (flags[i] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
        }
    }
}
