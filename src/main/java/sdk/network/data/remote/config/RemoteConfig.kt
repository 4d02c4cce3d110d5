package sdk.network.data.remote.config

import com.google.gson.Gson
import sdk.network.data.remote.model.CrowdConfig
import sdk.network.data.remote.network.HiveApi

/** The SDK's remote config, fetched from the back end at init; null until a fetch succeeded. */
object RemoteConfig {
    @Volatile private var current: CrowdConfig? = null
    private val gson: Gson by lazy(::provideDefault)

    /** The JSON reader of the config, made on first use. */
    @JvmStatic
    fun provideDefault(): Gson = Gson()

    @get:JvmName("currentConfig")
    val config: CrowdConfig?
        get() = current

    @JvmStatic
    fun getConfig(): CrowdConfig? = current

    /** Throws when the back end can't be reached or answers no valid config. */
    fun fetch(): CrowdConfig {
        val fetched = gson.fromJson(HiveApi.fetchConfig(), CrowdConfig::class.java)
            ?: throw IllegalStateException("empty remote config")
        current = fetched
        return fetched
    }
}
