/*
 * Passes the fixed name "NCmqSrvDevAct" to ActivityRecognitionService; everything else is
 * inherited.
 */
package com.ixdatra.adapters.netcheck.services;

import de.lanremex.ActivityRecognitionService;

public final class MQservAct extends ActivityRecognitionService {

    public MQservAct() {
        super("NCmqSrvDevAct");
    }
}
