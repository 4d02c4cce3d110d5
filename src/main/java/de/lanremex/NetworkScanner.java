/*
 * Lazily created singleton that owns two executors, one for a scan task and one for a collect
 * task. runTasks submits these tasks after checking DeviceInfo.AppConfig. Each executor has one
 * thread and a queue of one, and it discards further submissions, so per executor at most one task
 * runs and one waits; later calls are dropped without notice. The constructor also registers a
 * receiver for Wi-Fi scan results on g.a_3 and may start the controller's Wi-Fi scanner.
 */
package de.lanremex;

import android.content.IntentFilter;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;

public final class NetworkScanner implements Serializable {
    public static volatile NetworkScanner instance;
    public final com.obrazo.sdk.workers.g collectTask;
    public final com.obrazo.sdk.workers.g scanTask;
    public final ThreadPoolExecutor collectExecutor;
    public final ThreadPoolExecutor scanExecutor;

    public static NetworkScanner getInstance() {
        // Double-checked locking, where the volatile field makes the instance built inside the
        // lock visible to other threads.
        if (instance == null) {
            synchronized (NetworkScanner.class) {
                if (instance == null) {
                    instance = new NetworkScanner();
                }
            }
        }
        return instance;
    }

    public NetworkScanner() {
        Log2.debugObject("initialization", "NCMqSrv");
        // Core and maximum size are both 1; core threads do not time out by default, so the 60 s
        // keep-alive does not stop this one.
        this.scanExecutor = new ThreadPoolExecutor(1, 1, 60000L, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<>(1), new ThreadPoolExecutor.DiscardPolicy());
        this.collectExecutor = new ThreadPoolExecutor(1, 1, 60000L, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<>(1), new ThreadPoolExecutor.DiscardPolicy());
        this.collectTask = new com.obrazo.sdk.workers.g(5);
        this.scanTask = new com.obrazo.sdk.workers.g(6);
        ScreenReceiver rcvr = new ScreenReceiver(1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        // g.a_3 must be set before the first getInstance call, or this call throws
        // NullPointerException.
        org.osmdroid.tileprovider.modules.g.a_3.registerReceiver(rcvr, filter);

        if (DeviceInfo.isActive()) {
            DeviceInfo controller = DeviceInfo.AppConfig;
            if (!controller.settings.scanSwitch.value) {
                WifiScanner scanner = controller.scanner;
                if (scanner != null) {
                    scanner.start();
                }
            }
        }
    }

    public final void runTasks() {
        Log2.debugObject("execute()", "NCMqSrv");
        DeviceInfo controller = DeviceInfo.AppConfig;
        if (controller == null) {
            return;
        }
        // A scan is submitted only while the controller has no active scan.
        if (controller.shouldScan() && controller.activeScan == null) {
            this.scanExecutor.execute(this.scanTask);
        }
        if (controller.shouldCollect()) {
            this.collectExecutor.execute(this.collectTask);
        }
    }
}
