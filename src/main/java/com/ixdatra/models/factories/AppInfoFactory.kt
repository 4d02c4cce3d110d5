/*
 * Builds an AppInfo snapshot of the host app from several helpers: package details, installer,
 * signing certificates, granted and declared permissions, foreground state and status flags. It
 * must run in a coroutine because the status flags come from a suspending call.
 */
package com.ixdatra.models.factories

import android.content.Context
import com.ixdatra.extensions.compatVersionCode
import com.ixdatra.extensions.getPackageInfo
import com.ixdatra.lifecycle.ProcessLifecycle
import com.ixdatra.managers.PermissionManager
import com.ixdatra.models.AppInfo
import com.ixdatra.PackageHelper

internal object AppInfoFactory {

	/**
	 * Create AppInfo from Context.
	 */
	suspend fun create(context: Context): AppInfo {
		val packageHelper = PackageHelper.create(context)
		// A null package lookup leaves versionCode and versionName null and does not stop the rest
		// of the snapshot.
		val packageInfo = context.getPackageInfo(0)

		return AppInfo(
			packageName = context.packageName,
			status = StatusFlagsFactory.create(context),
			isForeground = ProcessLifecycle.isForeground,
			installer = packageHelper.getInstaller(),
			certificatesSHA256 = packageHelper.getCertificate(),
			grantedPermissions = PermissionManager.granted(context),
			allPermissions = PermissionManager.get(context),
			versionCode = packageInfo?.compatVersionCode,
			versionName = packageInfo?.versionName
		)
	}
}
