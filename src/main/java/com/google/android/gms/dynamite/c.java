/*
 * Two integer lookups by context and name; l also takes a flag.
 */
package com.google.android.gms.dynamite;

import android.content.Context;

public interface c {
  
  int h(Context context, String name);

  int l(Context context, String name, boolean flag);
}
