/*
 * Collects two kinds of extra data, latency measurements and train position, and attaches each to
 * device-state samples. On the latency path, startLatencyProbe picks a server and runs the
 * measurement in a coroutine on the IO dispatcher. It then stores a LatencyEvent in latencySample
 * and calls triggerSample with TriggerType.LATENCY. On the train path, loadPortal fetches JSON
 * from a URL and parseRecord turns it into trainRecord. stAddSample hands each pending record to
 * SysStateMonitor.addSample once and then clears it. All of this state lives in companion fields,
 * shared by both instances LATENCY and TRAIN and by the coroutine.
 */
package de.lanremex

import de.valrolin.data.impl.DeviceState
import de.valrolin.data.impl.LatencyEvent
import de.valrolin.data.impl.SampleListener
import de.valrolin.data.impl.TrainSample
import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.nio.charset.Charset

/**
 * kind picks which pending record stAddSample delivers: 0 handles latency, and any other value
 * handles train data.
 */
class StateSampler(val kind: Int) : BaseService(), SampleListener {

    private fun placeholderT() {}
    private fun placeholderU() {}
    private fun placeholderV() {}
    private fun placeholderW() {}

    /**
     * Returns without effect in airplane mode or while the previous latencyJob is still active, so
     * this method starts at most one probe at a time.
     */
    fun startLatencyProbe(direct: Boolean) {
        if (SysStateMonitor.instance.airplaneMode) return
        val job = latencyJob
        if (job != null && job.isActive) return

        // serverList works as a draw pool: each call removes a random entry, with an index in
        // 0..size-1 from Math.random()*size. A null or empty pool is first refilled from
        // latencyServers(). With three servers, three calls each draw one server before the next
        // refill. No server means no probe.
        val server = when {
            DeviceInfo.AppConfig.latencyServers().isEmpty() -> null
            serverList == null || serverList!!.isEmpty() -> {
                serverList = DeviceInfo.AppConfig.latencyServers()
                serverList!!.removeAt((Math.random() * serverList!!.size).toInt())
            }
            else -> serverList!!.removeAt((Math.random() * serverList!!.size).toInt())
        }

        if (server != null) {
            Log2.debugFormat("NCsysStateDevLatency", "Server for latency execution: $server")
            val target = server
            val now = System.currentTimeMillis()
            val settings = DeviceInfo.AppConfig.settings
            // The start time is persisted before the job is launched.
            settings.int1LatencyExec.value = now
            settings.saveAll()
            // Assigning the job to latencyJob is what lets the isActive check above block a second
            // probe.
            latencyJob = CoroutineScope(Dispatchers.IO).launch {
                var lr: LatencyResult?
                val expl = DeviceInfo.AppConfig.settings.numberOfPings.value
                if (direct) {
                    val lr2 = LatencyResult(System.currentTimeMillis(), target, expl, Protocol.TLS)
                    lr = lr2
                    // The loop runs once per slot of pingMs, filling index idx of each per-probe
                    // array; an empty array skips the loop but still yields a result.
                    val last = lr2.pingMs.size - 1
                    if (last >= 0) {
                        try {
                            var idx = 0
                            while (true) {
                                // The result indices are used as follows: 0 goes to serverIpv4, 1
                                // to 3 are DNS, TCP and TLS times as Short, 4 is a TLS version
                                // string, and 5 is the exit code.
                                val result = org.osmdroid.config.a.T(target)
                                val code = result[5]
                                lr2.dnsTimes[idx] = result[1] as Short
                                lr2.tcpTimes[idx] = result[2] as Short
                                lr2.tlsTimes[idx] = result[3] as Short
                                lr2.serverIpv4[idx] = org.osmdroid.config.a.O(result[0])
                                lr2.technologies[idx] = NetworkUtil.toTechnology(NetworkUtil.currentNetworkType())
                                lr2.connections[idx] = NetworkUtil.currentNetworkStatus()
                                // Code 0 maps to SUCCESS and 1 to DROP; a non-Int or null code
                                // defaults to 2 and maps to UNKNOWN.
                                lr2.exitCodes[idx] = when (code as? Int ?: 2) {
                                    0 -> SendResult.SUCCESS
                                    1 -> SendResult.DROP
                                    else -> SendResult.UNKNOWN
                                }
                                // Each non-empty version overwrites tlsProtocol, so the last probe
                                // that reports one wins.
                                val vers = result[4] as String?
                                if (!vers.isNullOrEmpty()) lr2.tlsProtocol = vers
                                // optional pause between consecutive probes
                                if (DeviceInfo.AppConfig.settings.latencyV2Wait.value) Thread.sleep(1000L)
                                if (idx == last) break
                                idx++
                            }
                        } catch (e: IOException) {
                            // An IOException in any iteration discards the whole result, so no
                            // sample is triggered.
                            Log2.logError("NCsysStateHlpLatency", e.localizedMessage)
                            lr = null
                        }
                    }
                } else {
                    lr = org.osmdroid.config.a.N(expl, target, System.currentTimeMillis())
                }
                lr?.let { r ->
                    lastSampleTime = System.currentTimeMillis()
                    latencySample = LatencyEvent(
                        r.timestamp, r.server, r.pingMs, r.serverIpv4, r.technologies, r.connections, r.exitCodes, r.type,
                        r.dnsTimes, r.tcpTimes, r.tlsTimes, r.tlsProtocol
                    )
                    Log2.debugFormat("NCsysStateDevLatency", latencySample.toString())
                    DeviceInfo.AppConfig?.triggerSample(lastSampleTime!!, TriggerType.LATENCY)
                }
            }
        }
    }

    override fun stAddSample(monitor: SysStateMonitor, state: DeviceState) {
        when (kind) {
            0 -> {
                // The event is cleared after delivery, so it is attached to one matching state
                // only.
                if (latencySample != null &&
                    (state.serviceType == TriggerType.TOOL || state.serviceType == TriggerType.LATENCY)) {
                    SysStateMonitor.addSample(state, latencySample!!)
                    latencySample = null
                }
            }
            else -> {
                // The train record is delivered at most once, and only to a DB_TRAIN state.
                if (trainRecord != null && state.serviceType == TriggerType.DB_TRAIN) {
                    SysStateMonitor.addSample(state, trainRecord!!)
                    trainRecord = null
                }
            }
        }
    }

    /**
     * start and stop have empty branches for both kinds.
     */
    override fun start() {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun stop() {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    companion object {
        @JvmField val LATENCY = StateSampler(0)
        @JvmField val TRAIN = StateSampler(1)
        @JvmField var latencySample: LatencyEvent? = null
        @JvmField var lastSampleTime: Long? = null
        @JvmField var latencyJob: Job? = null
        @JvmField var serverList: ArrayList<String>? = null
        @JvmField var trainRecord: TrainSample? = null
        @JvmField var trainJob: Job? = null
        @JvmField var pending: Boolean = false

        @JvmStatic
        fun parseRecord(obj: JSONObject): TrainSample? {
            return try {
                val trainType = try { obj.getString("trainType") } catch (e: JSONException) { "" }
                val tzn = try { obj.getString("tzn") } catch (e: JSONException) { "" }
                val latitude = readFloat(obj, "latitude", -90.0f, 90.0f)
                val longitude = readFloat(obj, "longitude", -180.0f, 180.0f)
                val gpsStatus = try { obj.getString("gpsStatus") } catch (e: JSONException) { "" }
                val tileX = try { (obj.get("tileX") as Int).toShort() } catch (e: JSONException) { Short.MIN_VALUE }
                val tileY = try { (obj.get("tileY") as Int).toShort() } catch (e: JSONException) { Short.MIN_VALUE }
                // An absent or out-of-range speed gives NaN, which Kotlin's toInt() turns into 0;
                // 87.6 becomes 87.
                val speed = readFloat(obj, "speed", 0.0f, 500.0f).toInt().toShort()
                val serverTime = try { obj.getLong("serverTime") } catch (e: JSONException) { Long.MIN_VALUE }
                if (latitude.isNaN() && longitude.isNaN()) throw Exception()
                TrainSample(trainType, tzn, latitude, longitude, gpsStatus, tileY, tileX, speed, serverTime)
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun loadPortal(url: String): Boolean {
            Log2.debugFormat("NCsysStateDevTrain", "Calling portal URL=$url")
            try {
                BufferedReader(InputStreamReader(URL(url).openStream(), Charset.forName("UTF-8"))).use { reader ->
                val sb = StringBuilder()
                Log2.debugFormat("NCsysStateDevTrain", "Reading portal data...")
                do {
                    val ch = reader.read()
                    if (ch == -1) break
                    sb.append(ch.toChar())
                } while (true)
                val json = sb.toString()
                Log2.debugFormat("NCsysStateDevTrain", "DB Info: $json")
                trainRecord = parseRecord(JSONObject(json))
                return trainRecord != null
                }
            } catch (e: Exception) {
                Log2.debugFormat("NCsysStateDevTrain", "Error on reading the portal data: ${e.localizedMessage}")
            }
            return false
        }

        @JvmStatic
        fun readFloat(obj: JSONObject, key: String, min: Float, max: Float): Float {
            return try {
                // Both bounds are exclusive, so a latitude of exactly 90.0 gives NaN while 45.5
                // gives 45.5f; a missing key also gives NaN.
                val d = obj.get(key) as Double
                if (d > min && d < max) d.toFloat() else Float.NaN
            } catch (e: JSONException) {
                Float.NaN
            }
        }
    }
}
