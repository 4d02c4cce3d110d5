package com.ixdatra.config

import android.content.Context
import com.ixdatra.IxdatraLog
import com.ixdatra.api.getService
import com.ixdatra.api.requests.DeviceRequest
import com.ixdatra.config.models.ConfigResponse
import com.ixdatra.models.Extras

/**
 * The config the back end gave (POST config); the stored one until a fetch succeeds.
 */
internal object ConfigManager {

    @Volatile
    private var config: ConfigResponse? = null

    @Volatile
    private var store: ConfigStore? = null

    fun init(context: Context) {
        if (store != null) return
        store = ConfigStore(context.applicationContext).also { config = config ?: it.load() }
    }

    fun getConfig(): ConfigResponse? = config

    /** Posts the device to the back end and keeps the config it answers; throws when refused. */
    suspend fun fetch(context: Context): ConfigResponse {
        init(context)
        val result = getService().fetchConfig(DeviceRequest.create(context))
        val fetched = result.requireData()
        config = fetched
        store?.save(fetched)
        IxdatraLog.d("Config received: $fetched")
        return fetched
    }

    /** The extras the config gives an adapter; empty when none. */
    fun extrasFor(adapterId: String): Extras = Extras(config?.adapters?.get(adapterId).orEmpty())
}
