/*
 * Thread named MCsrvCtrl that, once started, runs one session on the given DeviceInfo with the
 * stored session id and TriggerType.
 */
package de.lanremex;

import de.valrolin.data.impl.TriggerType;

public final class ControlThread extends Thread {

    public final DeviceInfo service;
    public final long sessionId;
    public final TriggerType store;

    public ControlThread(DeviceInfo service, long scheduleId, TriggerType store) {
        super("MCsrvCtrl");
        this.service = service;
        this.sessionId = scheduleId;
        this.store = store;
    }

    @Override
    public final void run() {
        service.runSession(sessionId, store);
    }
}
