/*
 * Feeds batches of locations from the fused client into a channel: it registers a callback
 * wrapping a list forwarder on the owner's looper, closes the channel with the error if
 * registration fails, and runs cleanup for that callback once the channel closes.
 */
package de.pellatec.truth

import android.location.Location
import android.os.Looper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.tasks.await

public class LocationCallbackRegistrar(private val owner: LocationFinder, private val request: LocationRequest2) : suspend (ProducerScope<List<Location>>) -> Unit {
   override suspend fun invoke(channel: ProducerScope<List<Location>>) {
      val forwarder = ChannelForwarder(channel, 1)
      val callback = com.obrazo.sdk.utils.location.LocationResultHandler(1, forwarder)

      runCatching {
         owner.fusedClient
            .requestLocationUpdates(request, callback, owner.lazyCallbackFlow.getProvider() as Looper)
            .await()
      }.exceptionOrNull()?.let { channel.close(it) }

      // Suspends until the channel is closed or cancelled, and only then runs cleanup kind 2 for
      // the callback.
      channel.awaitClose { CleanupCallback(owner, 2, callback)() }
   }
}
