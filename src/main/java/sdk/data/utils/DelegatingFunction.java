/*
 * Kotlin Function1 that forwards its argument to one of two static calls picked by kind: 0 casts
 * target and argument to String for MobileModelFormatter.prefixLine, any other kind passes them as
 * Function1 and Exception to CrowdSDK.notifyInitError.
 */
package sdk.data.utils;

import kotlin.jvm.functions.Function1;

import sdk.network.CrowdSDK;

public final class DelegatingFunction implements Function1 {
    // selects which call invoke() forwards to
    public final int kind;
    public final Object target;

    public DelegatingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p0) {
        // Wrong runtime types fail here with ClassCastException, not when the object is built.
        switch (kind) {
            case 0:
                return MobileModelFormatter.prefixLine((String) target, (String) p0);
            default:
                return CrowdSDK.notifyInitError((Function1) target, (Exception) p0);
        }
    }
}
