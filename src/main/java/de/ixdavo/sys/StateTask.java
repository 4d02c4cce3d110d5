package de.ixdavo.sys;

public final class StateTask implements Runnable {
  public final CallStateMonitor owner;
  public final String number;
  public final long time;
  public final String state;

  public StateTask(
      CallStateMonitor owner, String number, long time, String state) {
    this.owner = owner;
    this.number = number;
    this.time = time;
    this.state = state;
  }

  @Override
  public final void run() {
    // A null number records nothing. Otherwise the state int is looked up from the number when the
    // task runs.
    String n = this.number;
    if (n != null) {
      CallStateMonitor so = this.owner;
      int st = so.getStateInt(n);
      CallStateMonitor.record(so, time, st, state);
    }
  }
}
