/*
 * Runs a traceroute-style probe toward a fixed host by launching the system ping once per TTL,
 * from 1 up to a configured maximum, and collecting one hop record per step. Shared state on
 * TracerouteTest (running, startTime, status) is set before the loop, and its publishResult turns
 * the hop list into the stored sample. The whole run sits under a configured timeout, and the loop
 * stops early when the target itself answers or on a fatal ping error. The finally block always
 * clears running and records the run with the TRACEROUTE trigger.
 */
package de.lanremex

import de.valrolin.data.impl.TriggerType
import java.io.IOException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

class TracerouteRunner {

    /**
     * startTime is set first because publishResult stamps the sample with it and the timeout
     * messages measure elapsed time from it.
     */
    suspend fun run() {
        TracerouteTest.running = true
        TracerouteTest.startTime = System.currentTimeMillis()
        TracerouteTest.status = CellularInfo.currentNetworkType()

        val results = ArrayList<TracerouteHop2>()
        try {
            // toShort wraps values above 32767, and a maximum below 1 gives an empty loop, which
            // publishes SUCCESS with no hops.
            val maxHops = DeviceInfo.AppConfig.settings.tracerouteMaxHops.value.toShort()
            val timeoutMs = DeviceInfo.AppConfig.settings.tracerouteTimeout.value
            // On expiry withTimeout throws TimeoutCancellationException, caught below to publish
            // the hops gathered so far as TIMEOUT; blocking reads and waitFor are not suspension
            // points, so expiry is noticed at the next ensureActive.
            withTimeout(timeoutMs) {
                val target = "google.com"
                for (ttl in 1..maxHops) {
                    ensureActive()
                    // -c 1 sends one packet, -t sets the TTL so the router at that distance
                    // answers with time exceeded, and -W 1 waits one second; because the command
                    // is split on single spaces, the ping path must not contain spaces.
                    val command = "${System.getProperty("netcheck.ping", "/system/bin/ping")} -c 1 -t $ttl -W 1 $target"
                    var ip: String = ""
                    var errorCode: Int = -1
                    var rttMs: Float? = null
                    var errorMsg: String? = null
                    try {

                        val processBuilder =
                            ProcessBuilder(command.split(" "))
                                .redirectErrorStream(true)
                        val process = processBuilder.start()

                        // Output is read to its end before waitFor so the process cannot stall on
                        // a full pipe; redirectErrorStream puts error text into the same stream,
                        // which the checks below rely on.
                        val output = process.inputStream.bufferedReader().use { it.readText() }
                        errorCode = process.waitFor()
                        if (errorCode != 0 && output.isNotBlank()) {
                            errorMsg = output.trim()
                            // Only at TTL 1 does "unknown host" or "unreachable" abort the run as
                            // UNREACHABLE; at later TTLs that text falls through to the
                            // exit-code-2 check. Clearing running before break keeps the SUCCESS
                            // publish after the loop from running.
                            if (ttl == 1 && (output.contains("unknown host") || output.contains("unreachable"))
                            ) {
                                Log2.logErrorFormat(
                                    "NCsysStateDevTraceroute",
                                    "Network unreachable: $errorMsg"
                                )
                                TracerouteTest.publishResult(
                                    results,
                                    ProbeResult.UNREACHABLE,
                                    "Network unreachable"
                                )
                                TracerouteTest.running = false
                                break
                            } else if (errorCode == 2) {
                                Log2.logErrorFormat("NCsysStateDevTraceroute", "Traceroute error: $errorMsg")
                                TracerouteTest.publishResult(results, ProbeResult.UNKNOWN, errorMsg)
                                TracerouteTest.running = false
                                break
                            }
                        } else {
                            errorMsg = null
                        }

                        // Captures the first dotted IPv4 address in the reply line; a line without
                        // one stores the hop as "*".
                        val regexPattern = "(\\d{1,3}(?:\\.\\d{1,3}){3})"
                        val pattern = Regex(regexPattern)

                        // The address of the answering hop is taken from the first reply line
                        val hopLine = output.lines().firstOrNull {
                            it.contains("From") || it.contains("bytes from") || it.contains("Time to live exceeded")
                        }

                        val matchResult: MatchResult? = if (hopLine != null) {
                            pattern.find(hopLine)
                        } else {
                            null
                        }

                        ip = matchResult?.value ?: "*"

                        // A zero exit code without total loss means the target itself answered, so
                        // its hop is stored and the loop ends, leading to the SUCCESS publish.
                        if (errorCode == 0 && !output.contains("100% packet loss")) {
                            rttMs = TracerouteTest.parsePingTime(output)
                            Log2.infoFormat("NCsysStateDevTraceroute", "Hop $ttl: $ip - $rttMs ms")
                            Log2.infoFormat("NCsysStateDevTraceroute", "Server reached, terminating!")
                            results.add(TracerouteHop2(ttl, ip, rttMs!!, errorCode, errorMsg))
                            break
                        }

                        rttMs = TracerouteTest.parsePingTime(output)
                        // Without a time in the reply, the hop is pinged directly
                        if (rttMs.isNaN() && !ip.isBlank() && ip != "*" && ttl < maxHops) {
                            val pingResult = org.osmdroid.config.a.N(1, ip, System.currentTimeMillis())
                            if (pingResult != null && pingResult.pingMs.isNotEmpty()) {
                                rttMs = pingResult.pingMs[0]
                            }
                        }
                        Log2.infoFormat("NCsysStateDevTraceroute", "Hop $ttl: $ip - $rttMs ms")
                        results.add(TracerouteHop2(ttl, ip, rttMs!!, errorCode, errorMsg))

                    } catch (e: Exception) {
                        errorMsg = e.message ?: "Unknown error"
                        Log2.logErrorFormat("NCsysStateDevTraceroute", "Exception at TTL $ttl: $errorMsg")
                        results.add(TracerouteHop2(ttl, ip, rttMs ?: Float.NaN, errorCode, errorMsg))
                    }
                }
                // running is false here only when the unreachable or exit-code-2 branch already
                // published, so that result is not overwritten with SUCCESS.
                if (TracerouteTest.running) {
                    TracerouteTest.publishResult(results, ProbeResult.SUCCESS)
                }
            }
        } catch (e: TimeoutCancellationException) {
            Log2.logErrorFormat("NCsysStateDevTraceroute", "Traceroute timed out after ${System.currentTimeMillis() - TracerouteTest.startTime} ms")
            TracerouteTest.publishResult(results, ProbeResult.TIMEOUT, "Timeout after ${System.currentTimeMillis() - TracerouteTest.startTime} ms")
        } catch (e: IOException) {
            Log2.logErrorFormat("NCsysStateDevTraceroute", "IO exception: ${e.message}")
            TracerouteTest.publishResult(results, ProbeResult.IO_EXCEPTION, e.message)
        } catch (e: Exception) {
            Log2.logErrorFormat("NCsysStateDevTraceroute", "Unexpected error: ${e.message}")
            TracerouteTest.publishResult(results, ProbeResult.UNKNOWN, e.message)
        } finally {
            TracerouteTest.running = false
            DeviceInfo.AppConfig.recordRun(System.currentTimeMillis(), TriggerType.TRACEROUTE)
        }
    }
}
