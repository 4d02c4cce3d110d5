/*
 * An RxJava Consumer whose accept ignores the received value and calls the static
 * MeteorApplication.configurePartners() whatever callbackType holds; the application field is not
 * read.
 */
package org.velrolia.meteor;

import io.reactivex.functions.Consumer;

public final class MeteorApplicationConsumer implements Consumer {
    public final int callbackType;
    public final MeteorApplication application;

    public MeteorApplicationConsumer(MeteorApplication application, int type) {
        this.callbackType = type;
        this.application = application;
    }

    @Override
    public final void accept(Object object) {
        switch(callbackType) {
            case 0:
                MeteorApplication.configurePartners();
                break;
            default:
                MeteorApplication.configurePartners();
                break;
        }
    }
}
