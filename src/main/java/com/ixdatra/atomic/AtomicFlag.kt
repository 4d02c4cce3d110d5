package com.ixdatra.atomic

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A once-flag: set() is true only for the caller that set it.
 */
class AtomicFlag {

    private val flag = AtomicBoolean(false)

    fun set(): Boolean = flag.compareAndSet(false, true)

    fun isSet(): Boolean = flag.get()

    fun reset() {
        flag.set(false)
    }

    /** Sets the flag; IllegalStateException when it was set already. */
    fun require() {
        check(set()) { "Flag is already set." }
    }
}
