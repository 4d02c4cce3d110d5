/*
 * Creates the ConsentApi through ApiClient on the first getService call and reuses that instance
 * afterward.
 */
package com.ixdatra.consent.api

import com.ixdatra.api.ApiClient

private val lazyService = lazy { resolveService() }

private fun resolveService(): ConsentApi =
    ApiClient.createService(ConsentApi::class)

fun getService(): ConsentApi = lazyService.value
