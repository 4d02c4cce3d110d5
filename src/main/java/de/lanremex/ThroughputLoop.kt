/*
 * Samples mobile and non-mobile traffic once a second while the scope is active and
 * ThroughputCollector.sampling holds. Each round reads the platform's cumulative byte counters in
 * KB and subtracts the previous readings kept in ThroughputCollector.sampler. It then turns the
 * differences into KB/s using the time since sampler.timestamp2. The deltas, the connection type
 * and the interval go into a CellSnapshot, which is added to ThroughputCollector.samples only when
 * it passes the traffic and interval checks. At most once a minute, timed through lastUpdate, a
 * THROUGHPUT trigger fires if samples exist.
 */
package de.lanremex

import android.net.NetworkCapabilities
import android.net.TrafficStats
import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * lastUpdate is a mutable holder, so the next-trigger time written here is visible to whoever
 * passed it in.
 */
class ThroughputLoop(private val intervalMs: Long, private val lastUpdate: Ref.LongRef){
    suspend fun invoke(scope: CoroutineScope) {
        Log2.infoFormat("NCsysStateDevThroughput2", "Throughput started...")
        while (scope.isActive && ThroughputCollector.sampling) {
            var local = CellSnapshot()
            var now = System.currentTimeMillis()
            ThroughputCollector.sampler.apply { // "this" refers to ThroughputSampler
                // Empfangen
                var new = if (android.net.TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED.toLong()) {
                    0f
                } else {
                    (android.net.TrafficStats.getMobileRxBytes() / 1024).toFloat() //total Rx bytes performed by mobile data Rx
                }
                val rxMobile = new - rxMobileKb
                // Float KB times 1000 over milliseconds gives KB/s, so 96 KB over 1000 ms is 96.
                var rate = rxMobile * 1000 / (now - timestamp2)
                // The four KB deltas are stored, in turn, in the fields rat, pci, earfcn and
                // bandwidth.
                local.rat = rxMobile.toInt()
                rxMobileKb = new

                // Senden
                new = if (android.net.TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED.toLong()) {
                    0f
                } else {
                    (android.net.TrafficStats.getMobileTxBytes() / 1024).toFloat() //total Tx bytes performed by mobile data Tx
                }
                val txMobile = new - txMobileKb
                val rate2 = txMobile * 1000 / (now - timestamp2)
                local.pci = txMobile.toInt()
                txMobileKb = new

                // Non-mobile traffic is the total minus the mobile count, and it is 0 if either
                // counter is unsupported.
                new = if (android.net.TrafficStats.getMobileRxBytes() == TrafficStats.UNSUPPORTED.toLong() || android.net.TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED.toLong()) {
                    0f
                } else {
                    ((android.net.TrafficStats.getTotalRxBytes() - android.net.TrafficStats.getMobileRxBytes()) / 1024).toFloat() //(Total Rx bytes - Mobile data Rx bytes performed by other)
                }
                val rxOther = new - rxOtherKb
                var rate3 = rxOther * 1000 / (now - timestamp2)
                local.earfcn = rxOther.toInt()
                rxOtherKb = new

                new = if (android.net.TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED.toLong() || android.net.TrafficStats.getMobileTxBytes() == TrafficStats.UNSUPPORTED.toLong()) {
                    0f
                } else {
                    ((android.net.TrafficStats.getTotalTxBytes() - android.net.TrafficStats.getMobileTxBytes()) / 1024).toFloat() //(Total Tx bytes - Mobile data Tx bytes performed by other)
                }
                val txOther = new - txOtherKb
                val rate4 = 1000 * txOther / (now - timestamp2)
                local.bandwidth = txOther.toInt()
                txOtherKb = new

                // null when a Wi-Fi network with internet access is present
                var activeRxTx: NetworkType4? = NetworkType4.unknown
                // A Wi-Fi network with internet ends the scan. Among cellular ones the last match
                // sets the type, and unknown stays if none qualifies.
                for (n in connectivityManager.allNetworks) {
                    val caps = connectivityManager.getNetworkCapabilities(n)
                    if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            activeRxTx = null
                            break
                        }
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            telephonyManager?.let {
                                activeRxTx = CellularInfo.networkType(it)
                            }
                        }
                    }
                }
                local.cell = activeRxTx
                local.timestamp = timestamp2
                // timestamp holds the previous round's time, so signal holds the real interval in
                // ms.
                local.signal = (now - local.timestamp).toInt()
                local.elapsedTime = intervalMs
                timestamp2 = now

                // Keep samples with noticeable traffic taken at a regular interval
                if (rate > 48 || rate2 > 48 || rate3 > 48 || rate4 > 48) {
                    if (local.signal > 900 && local.signal < 2000) {
                        if ((rate3+rate) > abs(rate) * 0.1) {
                            ThroughputCollector.samples.add(local)
                        }
                    }
                }
            } // ThroughputSampler ends here
            // The deadline moves a minute ahead whether or not the trigger fires.
            if(lastUpdate.element < System.currentTimeMillis()){
                lastUpdate.element = System.currentTimeMillis() + 60*1000
                if(DeviceInfo.isActive() && ThroughputCollector.samples.isNotEmpty()){
                    DeviceInfo.trigger(System.currentTimeMillis(), TriggerType.THROUGHPUT)
                }
            }
            delay(1000)
        }
        Log2.infoFormat("NCsysStateDevThroughput2", "Throughput stopped...")
        // After sampling stops, ThroughputCollector.flushJob is cancelled and awaited if it is
        // set.
        ThroughputCollector.flushJob?.let { it.cancelAndJoin() }
    }
}
