// Stand-in for the obrazo SDK (not in the tree nor served): the observer of the app's foreground state.
package com.obrazo.sdk.utils;

import android.content.Context;

public class ForegroundObserver {
    public final Context context;

    public ForegroundObserver(Context context) {
        this.context = context;
    }
}
