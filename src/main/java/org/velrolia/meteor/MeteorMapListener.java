package org.velrolia.meteor;

/**
 * Keeps the Meteor it serves and declares no methods of its own.
 */
public final class MeteorMapListener implements org.osmdroid.events.a {

    public final Meteor meteor;

    public MeteorMapListener(Meteor meteor) {
        this.meteor = meteor;
    }

}
