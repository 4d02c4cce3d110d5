package de.lanremex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.valrolin.data.impl.TriggerType

/**
 * Mode 0 turns screen broadcasts into SessionState updates. Any other mode forwards Wi-Fi scan
 * results.
 */
class ScreenReceiver(val mode: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            0 -> {
                if (intent == null) {
                    return
                }
                val it: String? = intent.getAction()
                if (it != null) {
                    if (!it.isEmpty()) {
                        when (it) {
                            "android.intent.action.SCREEN_OFF" -> {
                                val timestamp = System.currentTimeMillis()
                                val current = SessionControl.state

                                // flagOne means the screen is on, flagTwo means unlocked, and
                                // longFour is the time of the last transition. A repeated
                                // SCREEN_OFF changes nothing.
                                if (current.flagOne || current.flagTwo) {
                                    SessionControl.appendCode(0)
                                    val state = SessionControl.state
                                    state.flagOne = false
                                    state.shortTwo++
                                    if (state.flagTwo) {
                                        state.flagTwo = false
                                        state.longThree = state.longThree + (timestamp - state.longFour)
                                    }
                                    // Closes the on-period. Example: on at 1000 and off at 4000
                                    // adds 3000 to longOne.
                                    state.longOne = state.longOne + timestamp - state.longFour
                                    state.longFour = timestamp
                                    DeviceInfo.setScreenOn(false)
                                    SessionControl.ensureRunning()
                                }
                            }

                            "android.intent.action.SCREEN_ON" -> {
                                val tmCurrent = System.currentTimeMillis()
                                // The code is appended before the check, so every SCREEN_ON is
                                // recorded, including ones that change no counter.
                                SessionControl.appendCode(1)

                                if (!SessionControl.state.label.equals("021")) {
                                    val state = SessionControl.state
                                    // Going from off to on adds the elapsed off-time to longTwo
                                    // and starts an on-period.
                                    if (!state.flagOne && !state.flagTwo) {
                                        state.longTwo = state.longTwo + tmCurrent - state.longFour
                                        state.longFour = tmCurrent
                                        state.flagOne = true
                                        state.shortOne++
                                    } else if (state.flagOne && state.flagTwo) {
                                        state.flagTwo = false
                                        state.longThree = state.longThree + (tmCurrent - state.longFour)
                                    }

                                    val ScreenState = state.flagOne
                                    DeviceInfo.setScreenOn(ScreenState)

                                    SessionControl.ensureRunning()
                                }
                            }

                            "android.intent.action.USER_PRESENT" -> {
                                val tm = System.currentTimeMillis()
                                var state: SessionState = SessionControl.state

                                // Skipped only when the screen is already on and unlocked.
                                if (!state.flagOne || !state.flagTwo) {
                                    SessionControl.appendCode(2)
                                    state = SessionControl.state

                                    state.flagTwo = true
                                    state.shortThree++

                                    if (!state.flagOne) {
                                        state.flagOne = true
                                        state.shortOne++
                                        state.longFour = tm
                                    } else {
                                        state.longOne = state.longOne + tm - state.longFour
                                        state.longFour = tm

                                        DeviceInfo.setScreenOn(state.flagOne)
                                    }
                                    SessionControl.ensureRunning()
                                }
                            }

                            else -> {
                            }
                        }
                    }
                }
            }
            else -> {
                // Triggers only for scan results while Wi-Fi scanning is enabled.
                if (intent != null && "android.net.wifi.SCAN_RESULTS" == intent.getAction() && DeviceInfo.isWifiScanEnabled()) {
                    DeviceInfo.trigger(-1L, TriggerType.WIFI_SCAN)
                }
            }
        }
    }
}
