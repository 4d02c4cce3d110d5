package io.draderia.sdk

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.annotations.SerializedName

internal data class LocationPermissionState(
    @SerializedName("granted") val granted: Boolean,
)

internal enum class AppState { FOREGROUND, BACKGROUND }

/** Follows the process lifecycle: whether the app is in the foreground and since when. */
internal object AppLifecycle {
    @Volatile
    var isAppInForeground: Boolean = false
        private set

    @Volatile
    private var sessionStart = 0L

    private var registered = false

    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                sessionStart = SystemClock.elapsedRealtime()
                isAppInForeground = true
            }
            Lifecycle.Event.ON_STOP -> isAppInForeground = false
            else -> Unit
        }
    }

    /** Observers may be added on the main thread only, so registration is posted there. */
    fun register() {
        Handler(Looper.getMainLooper()).post {
            if (!registered) {
                registered = true
                ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
            }
        }
    }

    /** Milliseconds of the current foreground session; null in the background. */
    fun getSessionDuration(): Long? =
        if (isAppInForeground) SystemClock.elapsedRealtime() - sessionStart else null
}
