/*
 * Thread factory that wraps each runnable in n(runnable, 1) and creates the thread through the
 * platform default factory.
 */
package com.google.android.gms.common.util.concurrent;

import com.google.android.datatransport.runtime.n;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class a implements ThreadFactory {
  public final ThreadFactory b = Executors.defaultThreadFactory();
  public final String a;
  
  public a(String name)
  {
    this.a = name;
  }
  
  @Override
  public final Thread newThread(Runnable runnable) {
    n wrapped = new n(runnable, 1);
    Thread thread = this.b.newThread(wrapped);
    // Every thread gets the same name a with no counter, so names don't tell threads apart.
    thread.setName(this.a);
    return thread;
  }
}
