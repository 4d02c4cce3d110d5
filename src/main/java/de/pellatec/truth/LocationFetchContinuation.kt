/*
 * Keeps the locals of a suspended LocationTracker.requestFix call between suspension points, and
 * when resumed records the outcome and re-enters requestFix with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.location.Location
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LocationFetchContinuation(val owner: LocationTracker, completion: ContinuationImpl) : ContinuationImpl(completion) {
   /**
    * The fields below are saved values that requestFix reads back when it resumes.
    */
   var first: LocationTracker? = null

   var second: com.google.android.material.carousel.e? = null

   var location: Location? = null

   var third: IntPriority? = null

   var value: Result<Any?> = Result.success(null)

   var label: Int = 0

   override fun invokeSuspend(value: Result<Any?>): Any? {
      this.value = value
      // Keeps the lower bits of label, which hold the suspension point, and sets the sign bit.
      this.label = this.label or Int.MIN_VALUE
      // Re-enters the suspended requestFix with this continuation
      return (LocationTracker::requestFix as (LocationTracker, Any?, Any?, Continuation<Any?>) -> Any?)(owner, null, null, this)
   }
}
