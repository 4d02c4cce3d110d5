// Stand-in for the obrazo SDK (not in the tree nor served): the foreground measurement run; does nothing here.
package com.obrazo.sdk.utils;

public final class ForegroundSettingsTask implements Runnable {
    public ForegroundSettingsTask(ForegroundObserver observer, boolean wifi, SettingsManager.Settings settings) {
    }

    @Override
    public void run() {
    }
}
