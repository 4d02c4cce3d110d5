// Stand-in for the obrazo SDK (not in the tree nor served): one video-load score row.
package com.obrazo.sdk.database;

public class VideoLoadScore {
    public long timestamp;
    public int score;
}
