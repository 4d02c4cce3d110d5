package io.draderia.sdk

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson
import io.draderia.sdk.identifier.IdentifierType
import java.net.URL
import java.util.UUID

/**
 * One measurement run: the gates, the device state, ping and speed test against the back end's
 * host, then the encrypted upload.
 */
internal object MeasurementRun {
    private const val PREFS_NAME = "io.draderia.sdk"
    private const val KEY_INSTALLATION_ID = "installation_id"

    /** Returns the back end's id of the posted measurement, or null when the run was skipped or failed. */
    suspend fun run(context: Context): String? {
        if (!IntervalManager.isIntervalReached(context)) return null
        // Null means the power service is unavailable, which does not block the run.
        if (PowerUtil.isInteractive(context) == false) {
            DraderiaLog.d("MeasurementRun: device not interactive, skipped")
            return null
        }
        val synced = TrueTimeClock.sync() != null
        val config = runCatching { service.getConfig().result }
            .onFailure { DraderiaLog.w("MeasurementRun: config not loaded, using defaults", it) }
            .getOrNull() ?: SdkConfig()

        val base = URL(ServiceRegistry.baseUrl())
        val ping = runCatching {
            HostPinger.ping(base.host, if (base.port > 0) base.port else base.defaultPort)
        }.onFailure { DraderiaLog.w("MeasurementRun: ping failed", it) }.getOrNull()
        val engine = SpeedtestEngine(config)
        val download = runCatching { engine.downloadTest("${base}v1/speedtest/download") }
            .onFailure { DraderiaLog.w("MeasurementRun: download test failed", it) }.getOrNull()
        val upload = runCatching { engine.uploadTest("${base}v1/speedtest/upload") }
            .onFailure { DraderiaLog.w("MeasurementRun: upload test failed", it) }.getOrNull()
        IntervalManager.recordRun(context)

        val measurement = Measurement(
            identifier = Identifier(installationId(context), IdentifierType.INSTALLATION),
            sdkVersion = BuildInfo.VERSION,
            timestamp = TrueTimeClock.date(),
            timeSynced = synced,
            client = ClientInfoProvider.collectClientInfo(context),
            consent = ConsentReader.readConsent(context),
            cellular = CellularInfoFactory.collectCellularInfo(context),
            location = lastLocation(context)?.let(DeviceLocationMapper::toDeviceLocation),
            network = readNetwork(context),
            overrideNetworkType = TelephonyDisplayTracker.overrideNetworkType,
            ping = ping,
            download = download,
            upload = upload,
        )
        val payload = EcdhAesEncryptor.encrypt(Gson().toJson(measurement).toByteArray(Charsets.UTF_8))
        return runCatching {
            val response = service.postMeasurement(payload)
            if (!response.success) DraderiaLog.w("MeasurementRun: upload refused: ${response.error?.message}")
            response.result
        }.onFailure { DraderiaLog.w("MeasurementRun: upload failed", it) }.getOrNull()
    }

    /** A random id, made once per installation and kept until [Draderia.clearData]. */
    private fun installationId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return prefs.getString(KEY_INSTALLATION_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_INSTALLATION_ID, it).apply() }
    }

    /** The newest last-known fix of any provider, when a location permission is granted. */
    @SuppressLint("MissingPermission")
    private fun lastLocation(context: Context): Location? {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return runCatching {
            lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.elapsedRealtimeNanos }
        }.getOrNull()
    }

    private fun readNetwork(context: Context): DeviceNetwork {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return DeviceNetwork()
        val caps = runCatching { cm.getNetworkCapabilities(cm.activeNetwork) }.getOrNull()
            ?: return DeviceNetwork(connectionType = ConnectionType.NONE)
        val type = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> ConnectionType.VPN
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.CELLULAR
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
            else -> ConnectionType.OTHER
        }
        return DeviceNetwork(
            connectionType = type,
            isVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN),
        )
    }
}
