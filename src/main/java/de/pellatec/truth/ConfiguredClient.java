package de.pellatec.truth;

import android.content.Context;

import java.util.Collections;

import kotlin.Pair;

/**
 * The client of a valid gt_config: every request goes signed through SignedRequestSender.
 */
public final class ConfiguredClient implements TruthClient {
    /** The client of this process, set by ConfigHolder.getConfig. */
    public static volatile TruthClient current;

    public final Context context;
    public final ConfigBlob blob;
    public final SignedRequestSender sender;

    public ConfiguredClient(Context context, ConfigBlob blob) {
        this.context = context;
        this.blob = blob;
        this.sender = new SignedRequestSender(blob);
    }

    @Override
    public ApiResult post(String path, String json) {
        return sender.sendSignedRequest("POST", path, json,
                SignedRequestSender.buildHeaders(new Pair<>("x-package-name", context.getPackageName())),
                null, Collections.emptyMap());
    }
}
