package de.lanremex

import de.valrolin.data.impl.DeviceState
import de.valrolin.data.impl.ThroughputSample
import de.valrolin.data.impl.TriggerType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.osmdroid.tileprovider.modules.g
import java.util.Collections
import kotlin.jvm.internal.Ref

/**
 * The throughput sampler: while the SDK runs, ThroughputLoop reads the traffic counters once a
 * second into sampler and keeps the passes with noticeable traffic in samples; at most once a
 * minute it asks for a THROUGHPUT session, whose record gets one ThroughputSample per pass kept.
 */
object ThroughputCollector : BaseService() {
    @Volatile
    private var running = false

    /** True while the loop should go on: started, and the SDK still runs. */
    val sampling: Boolean
        get() = running && DeviceInfo.isActive()

    /** The passes kept since the last THROUGHPUT session (traffic in KB, see ThroughputLoop). */
    val samples: MutableList<CellSnapshot> = Collections.synchronizedList(ArrayList())

    /** The counters of the last pass. */
    lateinit var sampler: TrafficSnapshot

    /** A job the loop waits for when it ends; none here. */
    var flushJob: Job? = null

    /** Starts the loop with a session once the SDK runs; it runs on until the SDK stops. */
    @Synchronized
    override fun start() {
        if (running || !DeviceInfo.isActive()) {
            return
        }
        running = true
        sampler = TrafficSnapshot(g.a_3 as android.app.Application)
        val lastUpdate = Ref.LongRef().apply { element = System.currentTimeMillis() + 60 * 1000L }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ThroughputLoop(1000L, lastUpdate).invoke(this)
            } finally {
                running = false
            }
        }
    }

    override fun stop() {
    }

    override fun stAddSample(s: SysStateMonitor, sample: DeviceState) {
        if (sample.serviceType != TriggerType.THROUGHPUT) {
            return
        }
        val passes: List<CellSnapshot>
        synchronized(samples) {
            passes = ArrayList(samples)
            samples.clear()
        }
        if (passes.isEmpty()) {
            return
        }
        val first = passes[0].timestamp
        for (pass in passes) {
            SysStateMonitor.addSample(sample, ThroughputSample(pass.cell ?: NetworkType4.unknown, pass.timestamp,
                    pass.signal, pass.earfcn, pass.bandwidth, pass.rat, pass.pci, first))
        }
    }
}
