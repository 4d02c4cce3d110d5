/*
 * Acts as a flow error handler that swallows SecurityException, so collection ends quietly, and
 * rethrows any other error.
 */
package de.pellatec.truth

import kotlinx.coroutines.flow.FlowCollector

public class SecurityErrorIgnorer : suspend (FlowCollector<*>, Throwable) -> Unit {
   override suspend fun invoke(collector: FlowCollector<*>, error: Throwable) {
      if (error !is SecurityException) {
         throw error
      }
   }
}
