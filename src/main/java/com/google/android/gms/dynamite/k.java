/*
 * Fixed-answer c: h always returns the version given at construction, and l always returns 0,
 * whatever context, name or flag is passed.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public final class k implements c {
  public final int a;
  
  public k(int version) {
    this.a = version;
  }
  
  @Override
  public final int h(final Context context, final String name) {
    return this.a;
  }

  @Override
  public final int l(final Context context, final String name, final boolean flag) {
    return 0;
  }
}
