package com.ixdatra.managers

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import com.ixdatra.extensions.getCompatPackageInfo

/** The permissions the app asks for in its manifest, and those granted. */
internal object PermissionManager {

    fun get(context: Context): List<String> = runCatching {
        context.packageManager
            .getCompatPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions
            ?.toList()
    }.getOrNull().orEmpty()

    fun granted(context: Context): List<String> = get(context).filter {
        context.checkPermission(it, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
    }
}
