/*
 * Passes one fixed string to superclass g's constructor and adds nothing else.
 */
package io.bravovia.adapters.netcheck.services;

import de.garrotec.g;

public final class MQservAct extends g {

    public MQservAct() {
        super("NCmqSrvDevAct");
    }

}
