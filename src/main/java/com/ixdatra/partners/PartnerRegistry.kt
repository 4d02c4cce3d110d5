package com.ixdatra.partners

import android.content.Context
import com.ixdatra.IxdatraLog
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.extensions.classExists
import com.ixdatra.extensions.instantiate

/**
 * The partner adapters in the build: each known adapter class that can be loaded, in this order.
 */
object PartnerRegistry {

    private val adapterClassNames = listOf(
        "com.ixdatra.adapters.netcheck.NetcheckAdapter",
        "com.ixdatra.adapters.p3crowd.CrowdAdapter",
        "com.ixdatra.adapters.geotruth.GeoTruthAdapter",
        "com.ixdatra.adapters.draderia.DraderiaAdapter",
    )

    private val initFlag = AtomicFlag()

    val partners: List<PartnerAdapter> by lazy {
        adapterClassNames
            .filter { classExists(it) }
            .mapNotNullTo(ArrayList()) { name ->
                runCatching { Class.forName(name).instantiate<PartnerAdapter>() }
                    .onFailure { IxdatraLog.w("Adapter $name could not be created", it) }
                    .getOrNull()
            }
    }

    fun initialize(context: Context) {
        if (!initFlag.set()) return
        partners.forEach { IxdatraLog.i("${it.displayName} adapter - Version ${it.getVersion()}") }
    }

    fun find(id: String): PartnerAdapter? = partners.firstOrNull { it.getId() == id }
}
