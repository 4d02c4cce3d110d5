/*
 * Finds product SDKs named in the app's manifest meta-data and loads them once.
 * findProductClassNames collects the meta-data keys whose string value is "ixdatra-product".
 * initialize treats each key as a class name, reads its static INSTANCE field as a ProductSdk,
 * stores the results in sdks and logs each name and version.
 */
package com.ixdatra.products

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.ixdatra.IxdatraLog
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.extensions.getCompatApplicationInfo
import com.ixdatra.internal.extensions.getStringSafely

internal object ProductLoader {

    private val initFlag = AtomicFlag()
    private var sdks: List<ProductSdk> = emptyList()

    private fun findProductClassNames(context: Context): List<String> =
        kotlin.runCatching {
            val appInfo: ApplicationInfo = context.packageManager.getCompatApplicationInfo(
                context.packageName, PackageManager.GET_META_DATA
            )
            val metaData = appInfo.metaData
            // Any exception, such as a null metaData bundle, is caught by runCatching and yields
            // an empty list.
            metaData.keySet()
                .filter { metaData.getStringSafely(it) == "ixdatra-product" }
        }
            .getOrDefault(emptyList())

    fun initialize(context: Context) {
        // Only a call for which initFlag.set() returns true goes on to load; the others return at
        // once.
        if (!initFlag.set()) { return }
        sdks = com.ixdatra.products.ProductLoader.findProductClassNames(context).distinct()
            .mapNotNull {
                kotlin.runCatching { Class.forName(it) }
                    .getOrNull()
            }
            .mapNotNull {
                // A class with no INSTANCE field, or one that is not a ProductSdk, is dropped
                // without error.
                kotlin.runCatching { it.getField("INSTANCE").get(null) as ProductSdk }
                    .getOrNull()
            }
            .onEach {
                IxdatraLog.i("${it.name} SDK - Version ${it.version}")
            }
    }
}
