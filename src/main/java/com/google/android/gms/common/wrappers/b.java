/*
 * Lazily creates one shared instantapps.b under a lock on the singleton b. Every later call
 * returns that same object, whatever context is passed.
 */
package com.google.android.gms.common.wrappers;

import android.content.Context;

public final class b {
  public com.google.android.gms.internal.instantapps.b a = null;

  public static final b b = new b();
  


  public static com.google.android.gms.internal.instantapps.b a(Context context) {
    synchronized (b) {
      if (b.a == null) {
        // The cached object outlives this call, so the application context is used when one
        // exists. A null result keeps the given context.
        if (context.getApplicationContext() != null) {
          context = context.getApplicationContext();
        }
        b.a = new com.google.android.gms.internal.instantapps.b(context);
      }
      return b.a;
    }
  }
}
