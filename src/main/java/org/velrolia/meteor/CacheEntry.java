package org.velrolia.meteor;

import java.io.Serializable;

/**
 * Something the feed keeps in the file cache; PositionStore writes it (serialized) only when
 * cacheable.
 */
public class CacheEntry implements Serializable {
    public boolean cacheable;
}
