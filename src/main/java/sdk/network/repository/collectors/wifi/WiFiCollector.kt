/*
 * Reads the device's Wi-Fi connection and the latest scan results and turns them into a
 * WiFiSnapshot, or returns null when permissions are missing or a platform call throws.
 * getInstance must run first to bind the context and WifiManager. getWiFiSnapshot then checks
 * permissions, reads the scan list and connection info, and measures how old the oldest result is.
 * It passes these to a WiFiConfig extension that builds the snapshot. The remote config decides
 * whether nearby access points and their security strings are included; helpers derive the Wi-Fi
 * standard and channel width from API fields on newer Android versions, or else from capability
 * strings.
 */
package sdk.network.repository.collectors.wifi

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import de.lanremex.SystemServices
import sdk.data.enums.wifi.WiFiStandard
import sdk.data.model.wifi.NearbyAP
import sdk.data.model.wifi.WiFiSnapshot
import sdk.network.CollectResult
import sdk.network.NetworkCollector
import sdk.network.data.remote.config.RemoteConfig
import sdk.network.data.remote.model.WiFiConfig
import java.util.concurrent.TimeUnit

/**
 * Deprecated WifiManager.connectionInfo and ScanResult.SSID are still read, so the warning is
 * silenced for the whole object.
 */
@Suppress("DEPRECATION")
object WiFiCollector : NetworkCollector() {
    
    /**
     * Whether this is initialized is what marks the singleton as bound. hasPermissions reads it,
     * so calling getWiFiSnapshot before getInstance throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    private lateinit var wifiManager: WifiManager

    /**
     * Only the first call binds a context; later calls return the same object and ignore their
     * argument. The WifiManager comes from the application context.
     */
    fun getInstance(appContext: Context): WiFiCollector {
        if (!this::appContext.isInitialized) {
            this.appContext = appContext
            this.wifiManager =
                this.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }
        return this
    }

    @SuppressLint("MissingPermission")
    fun getWiFiSnapshot(): WiFiSnapshot? {
        // Check permissions
        if (!hasPermissions()) return null

        // Use scanResults if available, otherwise an empty list
        val results = try {
            // A null list becomes empty. An exception here, such as a SecurityException, makes the
            // whole snapshot null.
            wifiManager.scanResults ?: emptyList()
        } catch (e: Exception) {
            return null
        }

        return try {
            // Get connection info (currently connected BSSID)
            val connInfo = wifiManager.connectionInfo
            val connectedBssid = connInfo?.bssid

            // Find the ScanResult matching our current BSSID
            val connectedResult = connectedBssid?.let { bssid ->
                results.firstOrNull { it.BSSID == bssid }
            }

            // An empty scan list gives 15 minutes plus 1 ms, which is 900001 ms. Otherwise the
            // smallest timestamp is the oldest result: with elapsedRealtime at 100000 ms and an
            // oldest timestamp of 40000000 µs (40000 ms), the age is 60000 ms.
            val ageMs = if (results.isEmpty()) {
                TimeUnit.MINUTES.toMillis(15) + 1
            } else {
                val minAge = results.minOf {  // timestamp is in microseconds since boot
                    TimeUnit.MICROSECONDS.toMillis(it.timestamp)
                }
                SystemClock.elapsedRealtime() - minAge  // ms since the oldest result arrived
            }

            // With no remote config, a WiFiConfig built with its default constructor is used, and
            // failures in that path also yield null.
            val cfg = RemoteConfig.getConfig()?.wiFiConfig ?: return try {
                WiFiConfig().toSnapshot(results, connInfo, connectedResult, ageMs)
            } catch (e: Exception) {
                null
            }

            // Convert to snapshot format
            cfg.toSnapshot(results, connInfo, connectedResult, ageMs)
        } catch (e: Exception) {
            null
        }
    }

    private fun WiFiConfig.toSnapshot(
        results: List<ScanResult>,
        connInfo: WifiInfo?,
        connectedResult: ScanResult?,
        ageMs: Long
    ): WiFiSnapshot {
        val nearby = if (includeNearbyAps) {
            results.map { toNearbyAP(it, includeSecurity) }
        } else {
            emptyList()
        }

        // connInfo must be non-null past this point; a null value throws at the ssid line, and
        // getWiFiSnapshot's catch turns that into null. The SSID comes from the connection first
        // and from the matching scan result otherwise, and is then sanitized.
        val snapshot = WiFiSnapshot(
            ageMs = ageMs,
            isConnected = connInfo != null && connInfo.networkId != -1,
            ssid = (connInfo!!.ssid ?: connectedResult?.let { getRawSsid(it) })?.sanitizeSsid(),
            bssid = connInfo.bssid,
            standard = getStandard(connInfo, connectedResult),
            rssi = connInfo.rssi,
            frequencyMHz = connInfo.frequency,
            channelWidthMHz = getChannelWidth(connectedResult),
            security = connectedResult?.capabilities,
            scanResultCount = results.size,
            nearbyAps = nearby,
            supplicantState = connInfo.supplicantState,
            linkSpeedMbps = connInfo.linkSpeed.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN },
        )

        // Rx/Tx and maximum link speeds exist on WifiInfo only from API 30, so they are set on the
        // built snapshot afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setDetailedLinkSpeed(snapshot, connInfo)
        }

        return snapshot
    }


    /**
     * Each speed stays null when the platform reports LINK_SPEED_UNKNOWN.
     */
    @SuppressLint("NewApi")
    private fun setDetailedLinkSpeed(snapshot: WiFiSnapshot, connInfo: WifiInfo?) {
        if (connInfo == null) {
            return
        }
        snapshot.linkSpeedRx = connInfo.rxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
        snapshot.linkSpeedTx = connInfo.txLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
        snapshot.linkSpeedRxMax = connInfo.maxSupportedRxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
        snapshot.linkSpeedTxMax = connInfo.maxSupportedTxLinkSpeedMbps.takeIf { it != WifiInfo.LINK_SPEED_UNKNOWN }
    }

    /**
     * Both coarse location and Wi-Fi state permissions must be granted; either one missing makes
     * getWiFiSnapshot return null.
     */
    private fun hasPermissions(): Boolean {
        val locOk = SystemServices.checkCoarseLocationPermission(appContext) == PackageManager.PERMISSION_GRANTED
        val wifiStateOk = SystemServices.checkWifiStatePermission(appContext) == PackageManager.PERMISSION_GRANTED
        return locOk && wifiStateOk
    }

    /**
     * Order of preference: the connection's standard if known (API 30+). Next comes the scan
     * result's standard (API 30+), returned even when it maps to UNKNOWN. Last comes parsing
     * capabilities, used only below API 30.
     */
    private fun getStandard(
        connInfo: WifiInfo?,
        connectedResult: ScanResult?
    ): WiFiStandard {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && connInfo != null) {
            // WifiInfo.getWifiStandard() exists from API 30; we filter UNKNOWN below if it’s available
            val std = connInfo.wifiStandard
            if (std != ScanResult.WIFI_STANDARD_UNKNOWN) {
                return mapWifiStandard(std)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && connectedResult != null) {
            return mapWifiStandard(connectedResult.wifiStandard)
        }
        return connectedResult?.let { getStandardFromCapabilities(it.capabilities) }
            ?: WiFiStandard.UNKNOWN
    }

    /**
     * API 33 and later read the WifiSsid object; older versions use the deprecated SSID string.
     */
    private fun getRawSsid(result: ScanResult): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return result.wifiSsid?.toString()
        }
        @Suppress("DEPRECATION")
        return result.SSID
    }

    /**
     * A null result or an unlisted width constant gives null. 80+80 MHz is reported as its 160 MHz
     * total.
     */
    private fun getChannelWidth(result: ScanResult?) : Int?{
        result?.let {
            return when(it.channelWidth){
                ScanResult.CHANNEL_WIDTH_20MHZ -> 20
                ScanResult.CHANNEL_WIDTH_40MHZ -> 40
                ScanResult.CHANNEL_WIDTH_80MHZ -> 80
                ScanResult.CHANNEL_WIDTH_160MHZ, ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ -> 160
                ScanResult.CHANNEL_WIDTH_320MHZ -> 320
                else -> null
            }
        }
        return null
    }


    private fun mapWifiStandard(std: Int): WiFiStandard {
        return when (std) {
            ScanResult.WIFI_STANDARD_11N -> WiFiStandard.WIFI_4   // 802.11n
            ScanResult.WIFI_STANDARD_11AC -> WiFiStandard.WIFI_5  // 802.11ac
            ScanResult.WIFI_STANDARD_11AX -> WiFiStandard.WIFI_6  // 802.11ax
            ScanResult.WIFI_STANDARD_11BE -> WiFiStandard.WIFI_7  // 802.11be
            else -> WiFiStandard.UNKNOWN
        }
    }

    /**
     * Used for nearby APs, which have no WifiInfo to consult first.
     */
    private fun getStandardForScanResult(result: ScanResult): WiFiStandard {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mapWifiStandard(result.wifiStandard)
        } else {
            getStandardFromCapabilities(result.capabilities)
        }
    }

    /**
     * A missing or "<unknown ssid>" SSID becomes an empty string here, unlike the snapshot's
     * nullable ssid.
     */
    private fun toNearbyAP(result: ScanResult, includeSecurity: Boolean): NearbyAP {
        return NearbyAP(
            bssid = result.BSSID,
            ssid = getRawSsid(result)?.sanitizeSsid().orEmpty(),
            rssi = result.level,
            standard = getStandardForScanResult(result),
            frequencyMHz = result.frequency,
            channelWidthMHz = getChannelWidth(result),
            security = if (includeSecurity) result.capabilities else null
        )
    }

    /**
     * Checks run from newest to oldest because the labels overlap: "VHT" and "EHT" both contain
     * "HT". A string with "VHT" must therefore be caught as WIFI_5 before the HT test.
     */
    private fun getStandardFromCapabilities(caps: String): WiFiStandard {
        return when {
            caps.contains("EHT", ignoreCase = true) -> WiFiStandard.WIFI_7
            caps.contains("HE",  ignoreCase = true) -> WiFiStandard.WIFI_6
            caps.contains("VHT", ignoreCase = true) -> WiFiStandard.WIFI_5
            caps.contains("HT",  ignoreCase = true) -> WiFiStandard.WIFI_4
            else -> WiFiStandard.UNKNOWN
        }
    }

    // Strips surrounding double quotes; "<unknown ssid>" yields null
    private fun String.sanitizeSsid(): String? {
        if (this == "<unknown ssid>") return null
        var ssidOut = this
        val charArray = charArrayOf('"')
        var i = 0
        var j = ssidOut.length - 1
        var startDone = false
        // i moves forward past leading quotes until the first other character, then j moves back
        // past trailing quotes. For "\"Home\"" (length 6), i stops at 1 and j at 4, giving "Home".
        // Inner quotes are kept, and an all-quote string becomes empty.
        while (i <= j) {
            val equals = charArray.any { ssidOut[if (startDone) j else i] == it }
            if (!startDone) {
                if (!equals) {
                    startDone = true
                } else {
                    i++
                }
            } else {
                if (!equals) break
                j--
            }
        }
        return ssidOut.subSequence(i, j + 1).toString()
    }

    override suspend fun onStop() { }
    /**
     * Reports STARTED without collecting anything; snapshots are only produced by calling
     * getWiFiSnapshot.
     */
    override suspend fun collect(): CollectResult {
        return CollectResult.STARTED
    }
}
