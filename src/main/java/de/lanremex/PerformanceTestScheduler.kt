/*
 * Decides when a download performance test may start, stores the next scheduled time, and hands
 * PERFORMANCE samples to waiting PerformanceEvent entries. When the device is not on completed
 * Wi-Fi and any roaming sign shows, startIfDue postpones by one week (604800000 ms). Otherwise it
 * stores a new next-test time and then checks whether lastRun plus the repeat interval has passed.
 * If it has, running is set, the download test's state and TrafficStats start values are prepared,
 * and its work is submitted. Only stAddSample clears running, when a PERFORMANCE sample arrives.
 */
package de.lanremex

import android.net.TrafficStats
import de.valrolin.data.impl.DeviceState
import de.valrolin.data.impl.PerformanceEvent
import de.valrolin.data.impl.SampleListener
import de.valrolin.data.impl.TriggerType
import de.valrolin.data.impl.WpaState
import org.osmdroid.tileprovider.modules.g
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.Executors

object PerformanceTestScheduler : BaseService(), SampleListener {

    /**
     * Each entry receives the next PERFORMANCE sample through SysStateMonitor.addSample, after
     * which the list is replaced by an empty one.
     */
    var listeners = ArrayList<PerformanceEvent>()
    /**
     * While this is true, startIfDue neither reschedules nor launches anything.
     */
    var running = false

    override fun stAddSample(s: SysStateMonitor, sample: DeviceState) {
        if (sample.serviceType == TriggerType.PERFORMANCE) {
            // With an empty list, running is left untouched, so a PERFORMANCE sample ends the run
            // only when entries were waiting.
            if (!listeners.isEmpty()) {
                val i = listeners.iterator()
                while (i.hasNext()) {
                    SysStateMonitor.addSample(sample, i.next())
                }
                running = false
                listeners = ArrayList()
            }
        }
    }

    override fun start() {
        startIfDue()
    }

    override fun stop() {
    }

    fun startIfDue() {
        if (!running) {
            if (NetworkUtil.getWifiState() != WpaState.COMPLETED) {
                val conn = SysStateMonitor.instance
                val roaming = conn.primaryListener?.isRoaming() ?: false
                if (roaming) {
                    Log2.warnFormat("NCsysStateDevPerformanceTest", "Device is not on Wi-Fi and in roaming, test postponed for one week")
                    DeviceInfo.setNextTestTime(System.currentTimeMillis() + 604800000L)
                    return
                }
                val roaming2 = conn.secondaryListener?.isRoaming() ?: false
                if (roaming2) {
                    Log2.warnFormat("NCsysStateDevPerformanceTest", "Device is not on Wi-Fi and in roaming, test postponed for one week")
                    DeviceInfo.setNextTestTime(System.currentTimeMillis() + 604800000L)
                    return
                }
                val mccSim = MobileCodes.extractMcc(NetworkUtil.getSimOperatorForSlot(0))
                val mccNet = NetworkUtil.getNetworkOperator(g.a(0))
                val mccSim2 = MobileCodes.extractMcc(NetworkUtil.getSimOperatorForSlot(1))
                val mccNet2 = NetworkUtil.getNetworkOperator(g.a(1))
                // Because && binds tighter than ||, this postpones in two cases. The first is when
                // slot 0's SIM MCC and network value are both non-null and either slot 0 differs
                // or slot 1's non-null SIM MCC differs from slot 1's value. The second is when
                // g.a(0) or g.a(1) reports isNetworkRoaming, with a null result counting as false.
                if (mccSim != null && mccNet != null && (mccSim != mccNet || (mccSim2 != null && mccSim2 != mccNet2)) || g.a(0)?.isNetworkRoaming ?: false || g.a(1)?.isNetworkRoaming ?: false) {
                    Log2.warnFormat("NCsysStateDevPerformanceTest", "Device is not on Wi-Fi and in roaming, test postponed for one week")
                    DeviceInfo.setNextTestTime(System.currentTimeMillis() + 604800000L)
                    return
                }
            }
            val sCvg = DeviceInfo.AppConfig.settings.int1TmPerfLastExe
            val lastRun = sCvg.value
            val s1 = DeviceInfo.AppConfig.settings.performanceTestFlexInterval
            var tFlex = s1.value.toLong()
            // A flex of zero or less falls back to 28 days, which keeps the Random.nextInt bound
            // positive, since nextInt throws on a non-positive bound. A repeat time of 0 is kept,
            // and only negatives fall back to 30.
            if (tFlex <= 0) tFlex = 28
            val s2 = DeviceInfo.AppConfig.settings.performanceTestRepeatTime
            var tRep = s2.value.toLong()
            if (tRep < 0) tRep = 30
            val t = System.currentTimeMillis()
            // Repeat interval in days plus a random offset in hours within the flex window
            val when1 = t + tRep * 86400000L + Random().nextInt((tFlex * 24).toInt()) * 3600000L
            // Example: tRep 30 and tFlex 28 give now plus 30 days plus 0 to 671 whole hours.
            DeviceInfo.setNextTestTime(when1)
            // A lastRun at either Long extreme counts as never run. The current time is stored as
            // the last run, and no test starts on this call.
            if (lastRun == Long.MIN_VALUE || lastRun == Long.MAX_VALUE) {
                DeviceInfo.setLastRun(System.currentTimeMillis())
                return
            }
            if (DeviceInfo.isTimeToRun()) {
                val s3 = DeviceInfo.AppConfig.settings.performanceTestRepeatTime
                val tRep2 = s3.value.toLong()
                // The test is due at lastRun plus the repeat days. For example, lastRun 0 with 30
                // days is due at 2592000000 ms.
                val next = lastRun + (if (tRep2 >= 0) tRep2 else 30L) * 86400000L
                if (next <= System.currentTimeMillis()) {
                    DeviceInfo.setLastRun(System.currentTimeMillis())
                    // running is set before the busy check below, so it stays true even when
                    // another test is already in progress and nothing is launched.
                    running = true
                    Log2.debugFormat("PerformanceTestRunner", "startTest() method called")
                    val downloadTest = SpeedTests.downloadTest
                    val uploadTest = SpeedTests.uploadTest
                    Log2.debugFormat("PerformanceTestRunner", "isRunning() - " + (SpeedTests.running || downloadTest.running || uploadTest.isRunning))
                    if (!SpeedTests.running && !downloadTest.running && !uploadTest.isRunning) {
                        SpeedTests.running = true
                        // A shut-down executor cannot take the submit further down, so a fresh
                        // single-thread pool replaces it.
                        if (downloadTest.executor.isShutdown) {
                            downloadTest.executor = Executors.newFixedThreadPool(1)
                        }
                        downloadTest.stats = PerformanceData(Direction.DOWNLOAD)
                        downloadTest.stats.network = NetworkUtil.getConnectionType()
                        val network = downloadTest.stats.network
                        val type = when (network) {
                            NetworkTransport.CELLULAR -> ConnectionKind.CELL
                            NetworkTransport.WIFI -> ConnectionKind.WIFI
                            else -> ConnectionKind.NONE
                        }
                        val settings = DeviceInfo.AppConfig.settings
                        // The last connection type is saved only when it changed. Any transport
                        // other than cellular or Wi-Fi maps to NONE.
                        if (settings.int1TmPerfLastConn.getSelected() != type) {
                            settings.int1TmPerfLastConn.setSelectedIndex(type.ordinal)
                            settings.saveAll()
                            Log2.infoFormat("MCsrvCtrl", "Performance last connection type updated to $type")
                        }
                        downloadTest.running = true
                        downloadTest.stats.testStarted = System.currentTimeMillis()
                        // The received-bytes total and start time are copied into the test's own
                        // fields before the task is submitted and the ticker started.
                        downloadTest.stats.startData = TrafficStats.getTotalRxBytes()
                        downloadTest.samples = ArrayList()
                        downloadTest.startBytes = downloadTest.stats.startData
                        downloadTest.startTime = downloadTest.stats.testStarted
                        downloadTest.executor.submit(androidx.work.impl.utils.b(6, downloadTest))
                        downloadTest.ticker.start()
                    }
                }
            }
        }
    }
}
