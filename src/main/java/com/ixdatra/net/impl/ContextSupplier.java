/*
 * A zero-argument supplier bound to a context. It returns connectivityManagerOf from
 * CapabilitiesNetworkProvider when kind is 0 and from LegacyNetworkProvider otherwise.
 */
package com.ixdatra.net.impl;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/*
 * Context-bound supplier; {@code kind} selects which provider is asked.
 */
public final class ContextSupplier implements Function0 {
    public final int kind;
    public final Context context;

    public ContextSupplier(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CapabilitiesNetworkProvider.connectivityManagerOf(context);
            // Every nonzero kind, such as 1 or 5, takes the legacy provider.
            default:
                return LegacyNetworkProvider.connectivityManagerOf(context);
        }
    }

}
