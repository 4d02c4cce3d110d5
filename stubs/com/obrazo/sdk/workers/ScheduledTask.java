// Stand-in for the obrazo SDK (not in the tree nor served): a delayed job of the given kind (0: data usage); does nothing here.
package com.obrazo.sdk.workers;

public final class ScheduledTask implements Runnable {
    public ScheduledTask(int kind, Object target) {
    }

    @Override
    public void run() {
    }
}
