/*
 * Holds one SessionState in memory and adds elapsed time to counters chosen by its flags. After
 * each update it writes the state to a SerialFileStore on an IO coroutine.
 */
package de.lanremex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

object SessionControl {
    private var job: Job? = null
    lateinit var file: SerialFileStore
    var state = SessionState().apply {
        this.flagOne = org.osmdroid.tileprovider.modules.g.t()
        this.flagTwo = org.osmdroid.tileprovider.modules.g.t()
        this.shortOne = if (org.osmdroid.tileprovider.modules.g.t()) 1 else 0
        this.shortTwo = if (!org.osmdroid.tileprovider.modules.g.t()) 1 else 0
        this.shortThree = if (org.osmdroid.tileprovider.modules.g.t()) 1 else 0
        this.longFour = System.currentTimeMillis()
        this.label = "000"
    }
    private const val maxGapMs = 3 * 3600 * 1000

    fun appendCode(code: Int) {
        // Drops the first character and appends the code, so "000" followed by appendCode(5) gives
        // "005".
        state.label = state.label.substring(1) + code
    }

    fun updateTime(time: Long) {
        var t = time
        // A gap longer than maxGapMs is not counted
        if ((t - state.longFour) > maxGapMs) {
            t = state.longFour
        }
        // With flagOne set, time goes to longOne, and also to longThree when flagTwo is set too.
        // Otherwise it goes to longTwo.
        if (state.flagOne) {
            if (state.flagTwo) {
                state.longThree += t - state.longFour
            }
            state.longOne += t - state.longFour
        } else {
            state.longTwo += t - state.longFour
        }
        state.longFour = time
        ensureRunning()
    }

    fun ensureRunning() {
        // While the previous write is still active no new write starts, and that write saves this
        // same state object.
        if (job?.isActive == true) {
            return
        }
        // The store is created on the first call only.
        if (!this::file.isInitialized) {
            file = SerialFileStore("NCmqScreenCtrl")
        }
        // Writes the state once, then ends its own job
        job = CoroutineScope(Dispatchers.IO).launch {
            file.write(state)
            job?.let { it.cancelAndJoin() }
        }
    }
}
