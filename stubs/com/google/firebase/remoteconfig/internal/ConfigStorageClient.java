// Stand-in for Firebase Remote Config's ConfigStorageClient (firebase-config is not served): the
// app-private file a config container is kept in. The stand-in FirebaseRemoteConfig keeps none.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

public final class ConfigStorageClient {
    public final Context context;
    public final String fileName;

    public ConfigStorageClient(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /** Deletes the file; answers null as the library's does. */
    public synchronized Void clear() {
        context.deleteFile(fileName);
        return null;
    }
}
