/*
 * Runs SDK start-up. The context is passed to Ixdatra on every call, but the version log and the
 * start of activity tracking, product loading and the partner registry happen only once, in the
 * main process.
 */
@file:JvmName("IxdatraInitializer")

package com.ixdatra.internal

import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.extensions.isMainProcess
import com.ixdatra.lifecycle.ActivityLifecycle
import com.ixdatra.partners.PartnerRegistry
import com.ixdatra.products.ProductLoader

private val initFlag = AtomicFlag()

internal fun initialize(context: Context) {
    Ixdatra.setContext(context)

    if (!context.isMainProcess() || !initFlag.set()) return

    IxdatraLog.i("Ixdatra Core - Version ${Ixdatra.getVersionName()}")

    ActivityLifecycle.initialize(context)
    ProductLoader.initialize(context)
    PartnerRegistry.initialize(context)
}
