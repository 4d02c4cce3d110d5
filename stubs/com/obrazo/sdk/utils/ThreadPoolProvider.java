// Stand-in for the obrazo SDK (not in the tree nor served): its shared thread pool.
package com.obrazo.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolProvider {
    public static final ExecutorService instance = Executors.newCachedThreadPool();

    private ThreadPoolProvider() {
    }
}
