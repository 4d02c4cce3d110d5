/*
 * getValue returns null until a value is set and again once the referent is garbage-collected, so
 * every read must handle null.
 */
package com.ixdatra.kotlin

import androidx.annotation.Keep
import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

// Property delegate that holds its value only through a weak reference.
@Keep
internal class WeakReferenceDelegate<T> {

    private var reference: WeakReference<T>? = null

    constructor()
    constructor(value: T?) {
        this.reference = WeakReference(value)
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
        return reference?.get()
    }

    /**
     * Each assignment wraps a new WeakReference, including for null.
     */
    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        this.reference = WeakReference(value)
    }
}
