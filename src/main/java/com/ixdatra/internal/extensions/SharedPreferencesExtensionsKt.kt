/*
 * Adds nullable Boolean and JSON-object storage to SharedPreferences. Readers return null for
 * absent keys or failed parsing, and the writers match them: a null Boolean removes the key, and
 * objects round-trip through JsonMapper.
 */
package com.ixdatra.internal.extensions

import android.content.SharedPreferences
import com.ixdatra.IxdatraLog
import com.ixdatra.utils.JsonMapper
import java.lang.reflect.Type
import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass

/**
 * An absent key gives null, so callers can tell unset from false; putBooleanOrRemove writes the
 * matching state.
 */
internal fun SharedPreferences.getBooleanOrNull(key: String, default: Boolean): Boolean? {
    return when {
        contains(key) -> getBoolean(key, default)
        else -> null
    }
}

/**
 * javaObjectType turns primitives into their boxed class, for example Int::class into
 * java.lang.Integer, before it is passed on as the Type.
 */
internal fun <T : Any> SharedPreferences.getObject(key: String, kClass: KClass<T>): T? {
    return getObject(key, kClass.javaObjectType)
}

internal fun <T> SharedPreferences.getObject(key: String, type: Type): T? {
    return runCatching {
        // A missing key gives null before any parsing, and the unchecked cast and parse errors are
        // caught and also give null.
        getString(key, null)?.let { JsonMapper.fromJson<Any>(it, type) as T }
    }.getOrNull()
}

internal fun SharedPreferences.getStringOrPut(key: String, fallback: () -> String): String {
    // fallback runs only when the key is absent; its value is returned at once while apply writes
    // it asynchronously.
    return getString(key, null) ?: fallback.invoke().also {
        edit().putString(key, it).apply()
    }
}

internal fun SharedPreferences.Editor.putBooleanOrRemove(key: String, value: Boolean?): SharedPreferences.Editor {
    return when {
        value != null -> putBoolean(key, value)
        else -> remove(key)
    }
}

internal fun <T> SharedPreferences.Editor.putObject(key: String, value: T?, kClass: KClass<*>): SharedPreferences.Editor {
    return putObject(key, value, kClass.javaObjectType)
}

internal fun <T> SharedPreferences.Editor.putObject(key: String, value: T?, type: Type): SharedPreferences.Editor {
    // If conversion fails, the error is logged and null is written, which Android's putString
    // treats as removing the key.
    return putString(key, runCatching { JsonMapper.toJsonOrNull(value, type) }.onFailure {
        IxdatraLog.e("Failed to convert object to JSON", it)
    }.getOrNull())
}
