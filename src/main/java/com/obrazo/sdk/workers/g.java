package com.obrazo.sdk.workers;

import de.lanremex.Log2;

/**
 * The netcheck service's collector starts (the minifier placed this in this package): 3 the NIO
 * collector, 4 the MSC collector, 5 and 6 the network scanner's collect and scan tasks. The
 * controller enables none of the collectors in this build (isNioEnabled / isMscEnabled), so the
 * service never queues 3 and 4.
 */
public final class g implements Runnable {
    public final int type;

    public g(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        Log2.debugFormat("NCmqSrvMgr", "collector %d not available", type);
    }
}
