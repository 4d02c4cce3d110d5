/*
 * Turns LocationManager updates for one provider into a channel of single locations: it registers
 * a listener wrapping a location forwarder on the owner's looper, closes the channel with the
 * error if registration throws, and runs cleanup for that listener once the channel closes.
 */
package de.pellatec.truth

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

public class LocationUpdatesRequester(private val owner: LocationFinder, private val provider: String, private val minTimeMillis: Long, private val minDistance: Float) : suspend (ProducerScope<Location>) -> Unit {
   override suspend fun invoke(channel: ProducerScope<Location>) {
      val forwarder = ChannelForwarder(channel, 0)
      val listener = com.obrazo.sdk.utils.location.LocationListenerAdapter(2, forwarder)

      runCatching {
         val holder = owner.locationManagerHolder
         val looper = owner.lazyCallbackFlow.getProvider() as Looper
         // With no LocationManager in the holder, nothing is registered and the channel stays open
         // until its consumer closes it.
         val locationManager = holder.b as LocationManager?
         locationManager?.requestLocationUpdates(provider, minTimeMillis, minDistance, listener, looper)
      }.exceptionOrNull()?.let { channel.close(it) }

      channel.awaitClose { CleanupCallback(owner, 1, listener)() }
   }
}
