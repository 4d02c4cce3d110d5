/*
 * Constant one-argument functions that ignore their argument: kind 0, shared as failureFalse,
 * returns Boolean.FALSE, and any other kind, such as successUnit, returns Unit.
 */
package de.pellatec.truth

import kotlin.jvm.internal.Lambda

internal class SimpleLambda(arity: Int, val kind: Int) : Lambda<Any>(arity), (Any?) -> Any {
    companion object {
        @JvmField
        val failureFalse: SimpleLambda = SimpleLambda(1, 0)
        @JvmField
        val successUnit: SimpleLambda = SimpleLambda(1, 1)
    }
    override fun invoke(it: Any?): Any {
        return when (kind) {
            0 -> java.lang.Boolean.FALSE
            else -> kotlin.Unit
        }
    }
}
