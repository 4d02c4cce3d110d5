package org.velrolia.meteor;

/**
 * One downloaded radar image: success is false when it could not be had, cached when it came
 * from the image cache rather than the server.
 */
public final class RadarPayload {
    public final boolean success;
    public final byte[] imageBytes;
    public final boolean cached;

    public RadarPayload(boolean success, byte[] imageBytes, boolean cached) {
        this.success = success;
        this.imageBytes = imageBytes;
        this.cached = cached;
    }
}
