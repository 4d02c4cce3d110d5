// Stand-in for the obrazo SDK (not in the tree nor served): its database holder; null until the SDK opens it (it never does here).
package com.obrazo.sdk.database;

public final class DatabaseClient {
    public static volatile Database database;

    private DatabaseClient() {
    }

    public interface Database {
        VideoScoreDao videoScoreDao();
    }

    public interface VideoScoreDao {
        void insert(VideoLoadScore score);
    }
}
