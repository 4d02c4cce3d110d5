package com.ixdatra.managers

import com.ixdatra.partners.PartnerRegistry

/** Until the user decides, no partner adapter has consent. */
internal object ConsentDefaults {

    fun defaultValues(): Map<String, Boolean> = PartnerRegistry.partners.associate { it.getId() to false }
}
