package de.lanremex

import de.valrolin.data.impl.DeviceState
import de.valrolin.data.impl.SampleListener
import de.valrolin.data.impl.TracerouteSample
import de.valrolin.data.impl.TriggerType

/**
 * The Traceroute Test
 */
object TracerouteTest : BaseService(), SampleListener {

    var job: kotlinx.coroutines.Job? = null

    internal var status: NetworkTransport = NetworkTransport.UNKNOWN
    private var lastResult: TracerouteSample? = null
    var running: Boolean = false
    /**
     * Long.MIN_VALUE until a run sets it.
     */
    var startTime = Long.MIN_VALUE

    /**
     * Helper function for the result interface. Just combining all the lists in it to
     *  a single object that the result interface is expecting to have.
     *
     * @param list - The finally collected and parsed hops overview
     * @param result - The exit status of the test
     * @param errorMsg - An optional error message
     */
    fun publishResult(list: List<TracerouteHop2>, result: ProbeResult, errorMsg: String? = null) {
        val servers = ArrayList<String>()
        val times = ArrayList<Float>()
        for (hop in list) {
            servers.add(hop.ip)
            times.add(hop.rtt)
        }

        // Replaces any result not yet handed to a sample, so only the latest run is attached.
        lastResult = TracerouteSample(
            TracerouteTest.startTime,
            System.currentTimeMillis(),
            result,
            status,
            servers.toTypedArray(),
            times.toFloatArray(),
            errorMsg
        )
    }

    /**
     * Parser for the round-trip time in the output of a single ping
     * @param output - The string that was put out from ping itself
     * @return The round-trip time in ms, or NaN if none was found
     */
    fun parsePingTime(output: String): Float {
        // Check for response time in output (e.g., "time=0.75 ms" or "time = 0.75 ms")
        val regex = Regex("time\\s?=\\s?([0-9]+.[0-9]*)\\s?ms", RegexOption.IGNORE_CASE)
        // Only the first time found in the output is used.
        val match = regex.find(output, 0)
        if (match != null) {
            val timeMs = match.groupValues[1].toFloatOrNull()
            if (timeMs != null) {
                return timeMs
            }
        }
        return Float.NaN
    }

    override fun stAddSample(s: SysStateMonitor, state: DeviceState) {
        // Used once: it is cleared afterwards so that later traceroute samples do not repeat it.
        if( lastResult != null && state.serviceType == TriggerType.TRACEROUTE) {
            SysStateMonitor.addSample(state, lastResult!!)
            lastResult = null
        }
    }

    override fun start() {
    }

    override fun stop() {
        if (running) {
            if (job != null && job!!.isActive) job!!.cancel(null)
        }
    }
}
