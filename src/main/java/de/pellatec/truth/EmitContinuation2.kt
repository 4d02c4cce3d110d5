/*
 * Holds the suspended state of MapTheme.emit and, when resumed, stores the outcome and calls emit
 * again with itself so that call continues from where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation2(val owner: MapTheme, completion: Continuation<Any?>) : ContinuationImpl(completion) {
   var result: Result<Any?> = Result.success(null)

   var label: Int = 0

   override fun invokeSuspend(result: Result<Any?>): Any? {
      this.result = result
      // Sets the sign bit while keeping the lower bits of label intact.
      this.label = this.label or Int.MIN_VALUE
      // Re-enters the suspended emit with this continuation
      return (MapTheme::emit as (MapTheme, Any?, Continuation<Any?>) -> Any?)(owner, null, this)
   }
}
