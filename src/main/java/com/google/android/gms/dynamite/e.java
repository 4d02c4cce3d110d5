package com.google.android.gms.dynamite;

import android.content.Context;

/**
 * Single method i producing a d from a context, name and c.
 */
public interface e {

  d i(Context context, String name, c versions);
}
