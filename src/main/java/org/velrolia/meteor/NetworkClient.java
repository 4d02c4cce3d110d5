package org.velrolia.meteor;

import android.content.Context;

/**
 * The network side of MeteorManager: its application context, install id and the cache state
 * (a PositionStore) whose directory lies in context's files.
 */
public final class NetworkClient {
    public Context context;
    public String instId;
    public PositionStore positionStore;
}
