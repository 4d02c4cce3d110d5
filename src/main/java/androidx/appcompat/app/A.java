package androidx.appcompat.app;

import android.util.Log;

import de.pellatec.truth.ApiFailure;
import de.pellatec.truth.ApiResult;
import de.pellatec.truth.TruthClient;

/**
 * geotruth's holder of one value (the minifier merged two classes of that shape here): a system
 * service (ConnectivityManager) for the network callbacks, or the reason why gt_config gave no
 * client, as the client that refuses every request.
 */
public final class A implements TruthClient {
    public final Object b;

    public A(Object b) {
        this.b = b;
    }

    @Override
    public ApiResult post(String path, String json) {
        Log.w("GeoTruth", "not sent: " + b);
        return new ApiFailure();
    }
}
