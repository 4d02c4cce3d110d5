package de.ixdavo.sys;

import android.telephony.PhoneStateListener;

/**
 * Helper class for listening for call state change events.
 */
public final class CallStateListener extends PhoneStateListener {
  public final CallStateMonitor owner;

  public CallStateListener(CallStateMonitor owner) {
    this.owner = owner;
  }

  @Override
  public final void onCallStateChanged(
      int state, String incomingNumber) {
    CallStateMonitor so = owner;
    // While the monitor is not running, the event is dropped.
    if (!CallStateMonitor.isRunning(so)) {
      CallStateMonitor.onNotRunning(so);
      return;
    }

    // The timestamp is taken here, so tasks queued on the executor keep the time the event
    // arrived.
    long now = System.currentTimeMillis();
    CallStateMonitor.getExecutor(so).execute(
        new CallStateTask(this, now, state, incomingNumber));
  }
}
