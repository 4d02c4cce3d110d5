/*
 * Ties a network callback for internet-capable VPN networks to a ProducerScope: it wraps the
 * producer in a NetworkMonitor, registers that monitor's callback, then suspends in awaitClose
 * until the channel is closed or cancelled, when a kind 0 CleanupCallback unregisters it. Label 1
 * makes the resumed call return Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package de.pellatec.truth

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.channels.ProducerScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.awaitClose
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class NetworkCallbackRegistrar(
    val registerUnlessNoGooglePlayServices: androidx.appcompat.app.A,
    val nowInstant: NetworkMonitor,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    var label = 0
    /**
     * Set by create from the receiver and later cast to ProducerScope; a receiver of any other
     * type fails that cast.
     */
    var scope: Any? = null

    override fun invoke(receiver: Any?, completion: Any?): Any? {
        return (create(receiver, completion as Continuation<*>) as NetworkCallbackRegistrar)
            .invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> result.getOrThrow()
            1 -> {
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        val producer = scope as ProducerScope<*>
        // Registration and CleanupCallback both read networkCallback from this one NetworkMonitor.
        val callbackHolder = NetworkMonitor(producer)
        val holder = registerUnlessNoGooglePlayServices
        // Internet-capable VPN networks only
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        val connectivityManager = holder.b as ConnectivityManager?
        val callback = callbackHolder.networkCallback as NetworkStateCallback
        // A null ConnectivityManager registers nothing and raises no error, so the producer stays
        // open until it is closed or cancelled.
        val registration = kotlin.runCatching {
            // The Handler overload of registerNetworkCallback exists from API 26 and delivers
            // callbacks on the looper lazily supplied by nowInstant; older releases use the plain
            // overload.
            if (Build.VERSION.SDK_INT >= 26) {
                val handler = Handler((nowInstant.looper as Lazy<*>).value as Looper)
                connectivityManager?.registerNetworkCallback(request, callback, handler)
            } else {
                connectivityManager?.registerNetworkCallback(request, callback)
            }
        }
        // A failed registration closes the channel with its error, yet the code still reaches
        // awaitClose, which then returns promptly and runs cleanup.
        val error = registration.exceptionOrNull()
        if (error != null) {
            producer.close(error)
        }
        val cleanup = CleanupCallback(holder, 0, callbackHolder)
        label = 1
        if ((suspend { producer.awaitClose { cleanup() } }).startCoroutineUninterceptedOrReturn(this as Continuation<Unit>) === suspended) {
            return suspended
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val registrar = NetworkCallbackRegistrar(
            registerUnlessNoGooglePlayServices,
            nowInstant,
            completion as Continuation<Any?>
        )
        registrar.scope = value
        return registrar as Continuation<Unit>
    }
}
