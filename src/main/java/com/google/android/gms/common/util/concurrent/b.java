/*
 * Thread factory with two modes, fixed by the constructor used. The no-arg form (mode 0) delegates
 * creation to the default factory and names threads "GAC_Executor[n]". The String form (mode 1)
 * builds threads itself in a chosen ThreadGroup, names them "text-n", and installs a
 * TagExceptionHandler. The shared AtomicInteger gives concurrent callers distinct numbers.
 */
package com.google.android.gms.common.util.concurrent;


import de.lanremex.TagExceptionHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class b implements ThreadFactory {

  // a ThreadFactory in mode 0, otherwise the ThreadGroup new threads join
  public final Object d;

  public final String c;

  public final AtomicInteger b;

  public final int a;

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (a) {
    case 0:
      Runnable runnable2 = runnable;
      Thread thread1 = ((ThreadFactory)this.d).newThread(runnable2);
      // Counter starts at 0 here, so the first thread is "GAC_Executor[0]" and the next
      // "GAC_Executor[1]".
      int i1 = this.b.getAndIncrement();
      StringBuilder stringBuilder1 = new StringBuilder();
      stringBuilder1.append(this.c);
      stringBuilder1.append("[");
      stringBuilder1.append(i1);
      stringBuilder1.append("]");
      thread1.setName(stringBuilder1.toString());
      return thread1;
    default:
      // Counter starts at 1 in this mode, so new b("io") names its threads "io-1", "io-2" and so
      // on. The same number goes to the exception handler.
      int i2 = this.b.getAndIncrement();
      String str2 = this.c;
      StringBuilder stringBuilder2 = new StringBuilder();
      stringBuilder2.append(str2);
      stringBuilder2.append("-");
      stringBuilder2.append(i2);
      String text = stringBuilder2.toString();
      ThreadGroup threadGroup = (ThreadGroup) this.d;
      // A stack size of 0 tells Thread to ignore the stack-size hint.
      Thread thread2 = new Thread(threadGroup, runnable, text, 0L);
      // A new Thread inherits daemon status and priority from the thread that creates it.
      // Resetting both to non-daemon and normal priority 5 keeps pool threads from copying
      // whatever the caller had.
      if(thread2.isDaemon()) {
        thread2.setDaemon(false);
      }
      if(thread2.getPriority() != 5) {
        thread2.setPriority(5);
      }
      thread2.setUncaughtExceptionHandler(new TagExceptionHandler(str2, i2));
      return thread2;
    }
  }

  public b(String text) {
    this.a = 1;
    SecurityManager securityManager = System.getSecurityManager();

    // With no SecurityManager installed, threads join the constructing thread's group. Otherwise
    // they join the group the manager reports.
    if (securityManager == null) {
      this.d = Thread.currentThread().getThreadGroup();
    } else{
      this.d = securityManager.getThreadGroup();
    }
    this.c = text;
    this.b = new AtomicInteger(1);
  }
  
  public b() {
    this.a = 0;
    this.b = new AtomicInteger();

    Object delegate1 = Executors.defaultThreadFactory();

    this.d = delegate1;
    this.c = "GAC_Executor";
  }
}
