package io.draderia.sdk

/**
 * Resolved on first access and then cached. Kotlin's default lazy mode is synchronized.
 */
private val serviceLazy = lazy { ServiceRegistry.instance.get<Service>() }

/**
 * Global accessor for [Service], resolved lazily from [ServiceRegistry].
 */
internal val service: Service get() = serviceLazy.value
