/*
 * Builds one shared static value at class load, labelled "ContextManager.API", from a fresh key
 * and a builder created with 0.
 */
package com.google.android.gms.awareness;

import com.google.android.gms.common.api.e;

public abstract class a {
  public static final e a;

  static {
    com.google.android.gms.common.api.d key = new com.google.android.gms.common.api.d();
    d builder = new d(0);
    a = new e("ContextManager.API", builder, key);
  }
}
