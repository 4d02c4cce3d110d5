/*
 * Runs one suspend block per holder and keeps its result in value. The first async call builds a G
 * from baseScope through D.c and stores it. Later calls return that same G.
 */
package com.ixdatra.utils

import android.annotation.SuppressLint
import kotlinx.coroutines.B
import kotlinx.coroutines.D
import kotlinx.coroutines.G
import org.osmdroid.tileprovider.modules.g

open class ScopeHolder<T> {

    open val baseScope: B get() { return scopeLazy.value }
    var value: T? = null
        private set

    private var scope: G? = null
    private val scopeLazy = g.s { createBaseScope() }

    // Runs the block and keeps its result as the current value
    private suspend fun execute(block: suspend () -> T): T {
        val result = block()
        // value stays null until a block finishes and is not set if the block throws.
        value = result
        return result
    }

    @Synchronized
    fun async(block: suspend () -> T): G {
        var returnScope = scope
        // Once scope is set, a later call's block is not run by this method.
        if (returnScope == null) {
            returnScope = D.c(baseScope) {
                execute(block)
            }
            scope = returnScope
        }
        return returnScope
    }


    companion object {
        @SuppressLint("DenyListedApi")
        fun createBaseScope() = D.b()
    }
}
