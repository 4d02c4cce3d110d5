package com.obrazo.sdk.workers;

import de.lanremex.DeviceInfo;
import de.lanremex.Log2;
import de.valrolin.data.impl.TriggerType;

/**
 * The netcheck SDK's background tasks (the minifier placed this in this package): 3 and 4 start
 * the NIO and MSC collectors, which the controller enables in no configuration of this build
 * (isNioEnabled / isMscEnabled), so the service never queues them; 5 is the network scanner's
 * collection round (a session of the timer), 6 its Wi-Fi scan.
 */
public final class g implements Runnable {
    public final int type;

    public g(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (type) {
            case 5:
                DeviceInfo.trigger(-1L, TriggerType.TIMER);
                break;
            case 6:
                DeviceInfo controller = DeviceInfo.instance;
                if (controller != null) {
                    controller.scanner.start();
                }
                break;
            default:
                Log2.debugFormat("NCmqSrvMgr", "collector %d not available", type);
                break;
        }
    }
}
