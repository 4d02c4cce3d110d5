package de.lanremex

import android.content.IntentFilter
import de.valrolin.data.impl.DeviceState
import de.valrolin.data.impl.ScreenSample
import org.osmdroid.tileprovider.modules.g

/**
 * Keeps screen on/off/unlock statistics in SessionControl, persisted to the store
 * "NCmqScreenCtrl".
 */
class ScreenTracker : BaseService() {

    lateinit var receiver: ScreenReceiver
    var recording = false

    @Throws(DataAccessException::class)
    override fun closingFile(outDataStream: ValueWriter, timestamp2: Long, timestamp3: Long) {
        // Nothing is written before start() or after stop().
        if (!recording) {
            return
        }
        val sessionControl = SessionControl

        sessionControl.updateTime(System.currentTimeMillis())
        val sessionState = SessionControl.state
        // Snapshots this file's counters before the state is replaced below.
        val state = ScreenStats(sessionState.shortOne.toShort(), sessionState.longOne, sessionState.shortTwo.toShort(), sessionState.longTwo, sessionState.shortThree.toShort(), sessionState.longThree)

        // Start a new session that keeps the current screen flags and event codes.
        val SessionState2 = SessionControl.state
        val Feature = SessionState2.flagOne
        val Feature2 = SessionState2.flagTwo
        val Features = SessionState2.label

        // Everything except the copied flags and label starts from SessionState's defaults, so the
        // counters restart for the next file.
        val SessionState3 = SessionState()
        SessionState3.flagOne = Feature
        SessionState3.flagTwo = Feature2
        SessionState3.label = Features
        SessionControl.state = SessionState3

        sessionControl.ensureRunning()
        (outDataStream as BinaryDataStream).writeData(state)
    }

    override fun stAddSample(o: SysStateMonitor, y: DeviceState) {
        if (!this.recording) {
            return
        }

        SessionControl.updateTime(System.currentTimeMillis())
        val state2 = SessionControl.state

        // Report the change of the screen-on count and screen-on time since the last sample.
        val screenOnCount = state2.shortOne
        val countDelta = screenOnCount - state2.shortFour
        val screenOnTime = state2.longOne
        val timeDelta = screenOnTime - state2.reportedLongOne
        // Storing the reported values makes the next delta start here. Example: shortOne 7 and
        // shortFour 4 give countDelta 3, and shortFour becomes 7.
        state2.shortFour = screenOnCount
        state2.reportedLongOne = screenOnTime

        SessionControl.ensureRunning()
        val sessionState2 = SessionControl.state

        // countDelta is an Int narrowed to Short, so a delta above 32767 wraps.
        val obj = ScreenSample(
            sessionState2.flagOne,
            sessionState2.flagTwo,
            timeDelta,
            sessionState2.longOne,
            countDelta.toShort()
        )
        SysStateMonitor.addSample(y, obj)
    }

    override fun start() {
        // Mode 0 selects the screen-event handling in ScreenReceiver.
        this.receiver = ScreenReceiver(0)
        val intentFilter = IntentFilter("android.intent.action.SCREEN_ON").apply {
            addAction("android.intent.action.SCREEN_OFF")
            addAction("android.intent.action.USER_PRESENT")
        }
        g.a_3.registerReceiver(receiver, intentFilter)

        SessionControl.file = SerialFileStore("NCmqScreenCtrl")

        // Without a stored file, the state already in SessionControl is kept. On a failed read it
        // is also left as it was, and the screen flag is still pushed to DeviceInfo.
        if (SessionControl.file.file.exists()) {
            try {
                val obj = SessionControl.file.read()
                SessionControl.state = obj as SessionState
            } catch (e: Exception) {
                SessionState()
            } finally {
                DeviceInfo.setScreenOn(SessionControl.state.flagOne)
            }
        }
        // Set only after the receiver is registered and the state is restored, so earlier calls
        // write nothing.
        this.recording = true
    }

    override fun stop() {
        // Calling stop() before start() throws UninitializedPropertyAccessException, because
        // receiver is lateinit.
        g.a_3.unregisterReceiver(receiver)
        this.recording = false
    }
}
