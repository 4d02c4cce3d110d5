package com.ixdatra.partners.extensions

import com.ixdatra.partners.PartnerAdapter

/**
 * Fails the running hook (IllegalStateException) when an SDK reported that it could not
 * initialize or start, so the adapter keeps its former state.
 */
fun PartnerAdapter.test(result: Boolean) {
    check(result) { "$displayName SDK reported a failure." }
}

/** The same check, called as test(adapter, result). */
@JvmName("testAdapter")
fun test(adapter: PartnerAdapter, result: Boolean) = adapter.test(result)
