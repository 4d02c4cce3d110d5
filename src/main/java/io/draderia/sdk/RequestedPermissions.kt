/*
 * Lists the permissions this app requests in its manifest, optionally filtered by a predicate on
 * each permission and its request flags. getGrantedPermissions keeps those whose granted bit is
 * set.
 */
package io.draderia.sdk

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

internal object RequestedPermissions {
    fun getGrantedPermissions(context: Context): List<String> {
        return filterRequestedPermissions(context) { _, flags ->
            (flags and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0
        }
    }

    fun filterRequestedPermissions(
        context: Context,
        flagsPredicate: ((String, Int) -> Boolean)?,
    ): List<String> {
        return runCatching {
            val pkgInfo = requireNotNull(
                context.getPackageInfo(PackageManager.GET_PERMISSIONS)
            )

            // Either array can be null when nothing is requested; requireNotNull then throws, and
            // getOrElse turns that into an empty list.
            val requestedPermissions = requireNotNull(pkgInfo.requestedPermissions)
            val requestedPermissionsFlags = requireNotNull(pkgInfo.requestedPermissionsFlags)

            buildList(requestedPermissions.size) {
                for (i in requestedPermissions.indices) {
                    val permission = requestedPermissions[i]

                    // A null predicate keeps every permission.
                    if (flagsPredicate?.invoke(permission, requestedPermissionsFlags[i]) ?: true) {
                        add(permission)
                    }
                }
            }
        }.getOrElse {
            emptyList()
        }
    }
}
