package com.ixdatra.models

/**
 * Values a partner adapter reports (getExtras) or is given at initialization. Serialized as a
 * plain JSON object.
 */
class Extras(private val map: Map<String, Any?> = emptyMap()) : Map<String, Any?> by map {

    fun getString(key: String): String? = map[key] as? String

    @Suppress("UNCHECKED_CAST")
    fun getMap(key: String): Map<String, Any?>? = map[key] as? Map<String, Any?>

    override fun toString(): String = map.toString()
}
