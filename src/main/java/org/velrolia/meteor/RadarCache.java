package org.velrolia.meteor;

import java.io.File;
import java.util.LinkedList;

/**
 * Radar images kept in cacheDir, newest name last; RadarDataProcessor.run trims it to 120.
 */
public final class RadarCache {
    public NetworkClient client;
    public LinkedList<String> cachedNames;
    public File cacheDir;
}
