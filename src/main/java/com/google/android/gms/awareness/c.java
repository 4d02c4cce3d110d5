/*
 * Passes its four constructor arguments straight to i. f wraps a zzbs request in a j built from
 * this.h and passes that call to this.h.b.d with 0. It then hands the call a q built from the
 * call, a fresh m and a fresh r, through v.
 */
package com.google.android.gms.awareness;

import android.app.Application;

import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.internal.q;
import com.google.android.gms.common.internal.r;
import com.google.android.gms.internal.contextmanager.j;
import com.google.android.gms.internal.contextmanager.zzbs;
import com.google.android.gms.tasks.m;

public final class c extends i {
  
  public c(Application app, e api, b key, com.google.android.gms.common.api.internal.a settings) {
    super(app, api, key, settings);
  }
  
  public void f(zzbs request) {
    j call = new j(this.h, request);
    this.h.b.d(0, call);
    r config = new r();
    m source = new m();
    call.v(new q(call, source, config));
  }
}
