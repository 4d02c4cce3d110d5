// Stand-in for the obrazo SDK (not in the tree nor served): a networking job of the given kind; here it does nothing.
package com.obrazo.sdk.networking;

public final class NetworkingTask implements Runnable {
    public final int kind;

    public NetworkingTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
