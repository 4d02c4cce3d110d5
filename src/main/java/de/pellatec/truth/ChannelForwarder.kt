/*
 * Forwards each value it receives into a producer channel without suspending, treating it as one
 * Location when kind is 0 and as a List<Location> for any other kind.
 */
package de.pellatec.truth

import android.location.Location
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

public class ChannelForwarder(private val channel: ProducerScope<*>, private val kind: Int) : Function1<Any, Unit> {
   @Suppress("UNCHECKED_CAST")
   override fun invoke(value: Any) {
      when (kind) {
         0 -> {
            (channel as SendChannel<Location>).trySend(value as Location)
         }
         else -> {
            (channel as SendChannel<List<Location>>).trySend(value as List<Location>)
         }
      }
   }
}
