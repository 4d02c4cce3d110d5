package com.ixdatra.lifecycle.api

import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.api.getService
import com.ixdatra.api.requests.DeviceRequest
import kotlinx.coroutines.launch

/**
 * Tells the back end (record/foreground) each time the process comes to or leaves the
 * foreground; the request's client.isForeground gives which. Only once Ixdatra is initialized.
 */
internal object ApiLifecycle {

    fun onStateChanged(context: Context) {
        IxdatraLog.d("Process state changed (initialized: ${Ixdatra.isInitialized})")
        if (!Ixdatra.isInitialized) return
        Ixdatra.provideScope().launch {
            runCatching { getService().recordForeground(DeviceRequest.create(context)).requireData() }
                .onFailure { IxdatraLog.w("Foreground record failed", it) }
        }
    }

    /** The state at initialization, which the lifecycle observer saw before it could be sent. */
    fun onInitialized(context: Context) = onStateChanged(context)
}
