package com.google.android.gms.dynamite;

import android.os.Process;

import de.lanremex.AlarmReceiver;
import de.lanremex.FileLogger2;
import de.lanremex.FileUtils;
import de.lanremex.Log2;
import de.lanremex.NcmqApplication;


public final class g extends Thread {

  @Override
  public void run() {
    // Mode 3, set by the Runnable constructor, falls to default and runs that runnable. Mode 4 is
    // the timeout loop.
    switch (a_3) {
    case 0:
      // park this thread at the lowest priority until it is interrupted
      Process.setThreadPriority(19);
      synchronized (this) {
        try {
          while (true) {
          // After a notify or a spurious wake-up, the loop waits again.
          wait();
          }
        } catch (InterruptedException ignored) {
        }
      }
      return;
    case 1:
      Log2.infoFormat("FXAapplication", "App exited.", NcmqApplication.buildDescription());
      FileLogger2 fileLogger = FileLogger2.instance;
      if (fileLogger != null) {
        // The sink is removed before the stream is closed, so no log line can reach a closed
        // output.
        Log2.removeSink(fileLogger);

        FileLogger2 current = FileLogger2.instance;
        FileUtils.closeQuietly(current.writer);
        current.writer = null;
        current.currentFile = null;
        FileLogger2.instance = null;
      }
      return;
    case 2:
      AlarmReceiver.startAlarmRestartExit();
      return;
    case 4:
      // okio's AsyncTimeout watchdog, library code the minifier merged in here; the served okio
      // runs its own watchdog, so nothing is left to do.
      return;
    default:
      super.run();
      return;
    }
  }

  public final int a_3;

  public g(String name)
  {
    super(name);
    this.a_3 = 4;
  }

  public g(ThreadGroup group, String name)
  {
    super(group, name);
    this.a_3 = 0;
  }

  public g(Runnable runnable, String name)
  {
    super(runnable, name);
    this.a_3 = 3;
  }

  public g(int i) {
    super();
    this.a_3 = i;
  }
}
