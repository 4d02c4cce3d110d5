// Stand-in for the obrazo SDK (not in the tree nor served): the state of one measurement run.
package com.obrazo.sdk.workers;

import android.content.Context;

import com.obrazo.sdk.utils.FileLoggingTree;

public final class MetaHelp {
    public static volatile FileLoggingTree fileLoggingTree;
    public volatile boolean isRunning;
    public volatile boolean isCancelled;

    public MetaHelp(Context context) {
    }
}
