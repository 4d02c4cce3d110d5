package de.ixdavo.sys;

/**
 * Records one call state change on the monitor. The time is the event's arrival time, not run
 * time.
 */
public final class CallStateTask implements Runnable {
  public final CallStateListener owner;
  public final long time;
  public final int state;
  public final String number;

  public CallStateTask(
      CallStateListener owner, long time, int state, String number) {
    this.owner = owner;
    this.time = time;
    this.state = state;
    this.number = number;
  }

  @Override
  public final void run() {
    CallStateMonitor m = owner.owner;
    CallStateMonitor.record(m, time, state, number);
  }
}
