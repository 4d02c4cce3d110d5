/*
 * Exposes one lazily created IxdatraApi proxy, which Java callers reach as
 * ServiceProvider.provideService().
 */
@file:JvmName("ServiceProvider")

package com.ixdatra.api

private fun resolveService(): IxdatraApi =
    ApiClient.createService(IxdatraApi::class)

private val service: IxdatraApi by lazy { resolveService() }

@JvmName("provideService")
fun getService(): IxdatraApi = service
