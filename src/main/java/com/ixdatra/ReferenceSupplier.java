/*
 * Lazily resolves a value from a PackageHelper: kind 0 calls resolveValue on the stored source,
 * and any other kind calls resolveFallback.
 */
package com.ixdatra;

import kotlin.jvm.functions.Function0;

public final class ReferenceSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final PackageHelper source;

    public ReferenceSupplier(PackageHelper source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 is matched, so kind 1, 5 or -3 all take the fallback path.
        switch (kind) {
            case 0:
                return PackageHelper.resolveValue(source);
            default:
                return PackageHelper.resolveFallback(source);
        }
    }
}
