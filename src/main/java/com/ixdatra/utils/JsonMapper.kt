/*
 * Converts objects to and from JSON with the Gson instance from getGson. The KClass overloads turn
 * the class into a Java type and forward to the Type overloads.
 */
package com.ixdatra.utils

import com.ixdatra.internal.extensions.getGson
import java.lang.reflect.Type
import kotlin.reflect.KClass

internal object JsonMapper {

    fun <T : Any> fromJson(json: String, clazz: KClass<out Any>): T {
        val type = clazz.java
        return this.fromJson(json, type)
    }

    fun <T : Any> fromJson(json: String, type: Type): T {
        return getGson().fromJson(json, type)
    }

    fun <T : Any> fromMap(map: Map<*, *>, clazz: KClass<out Any>): T {
        val type = clazz.java
        // The map goes to JSON and back, so its keys must match the target type's field names.
        val json: String = this.toJson(obj = map, clazz = Map::class)
        return fromJson(json = json, type = type)
    }

    fun toJson(obj: Any, clazz: KClass<out Any>): String {
        // javaObjectType maps a primitive KClass such as Int to its boxed class.
        val type = clazz.javaObjectType
        return this.toJson(obj, type)
    }

    fun toJson(
        obj: Any,
        type: Type? = null,
    ): String {
        // Without a type, the runtime class is used, so generic type arguments are not kept.
        val json: String = getGson().toJson(obj, type ?: obj::class.java)
        return json
    }

    fun toJsonOrNull(
        o: Any?,
        type: Type?,
    ): String? =
        if (o != null) toJson(o, type) else null
}
