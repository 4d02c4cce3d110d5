/*
 * One radar frame: its id, paths, index, type and date are fixed at construction, while thumbnail
 * and image bytes, the cache flag, nextQueue and state stay writable to be filled in later.
 */
package org.velrolia.meteor;

import java.util.Date;

public final class MeteorImage {

    public final String imageId;
    public final String path;
    public final int index;
    public final Date date;
    public final FrameType type;
    public final String chmiPath;
    public byte[] thumbnailData;
    public byte[] imageData;
    public boolean cached;
    public Long nextQueue;
    public int state;

    public MeteorImage(String imageId, String path, int index, FrameType type, Date date, String chmiPath) {
        this.imageId = imageId;
        this.path = path;
        this.index = index;
        this.type = type;
        this.date = date;
        this.chmiPath = chmiPath;
    }

    @Override
    public final String toString() {
        // State 1 prints SUCCESS, 2 prints ERROR, and anything else, including the initial 0,
        // prints the word null.
        return "MeteorImage{" +
                "id='" + imageId + '\'' +
                ", state=" + ((state != 1) ? ((state != 2) ? "null" : "ERROR") : "SUCCESS") +
                ", index=" + index +
                ", path='" + path + '\'' +
                ", date=" + date +
                ", type=" + type +
                ", nextQ=" + nextQueue +
                ", cached=" + cached +
                ", chmiPath='" + chmiPath + '\'' +
                '}';
    }
}
