/*
 * Defers a config lookup: kind 0 derives defaults from the held ConfigResponse, and any other kind
 * asks the held ConfigStore for its config. The type of value must match kind, or the cast in
 * invoke fails.
 */
package com.ixdatra.config;

import com.ixdatra.config.models.ConfigResponse;

import kotlin.jvm.functions.Function0;

public final class ConfigValueSupplier implements Function0 {
    public final /* synthetic */ int kind;
    public final Object value;

    public ConfigValueSupplier(int value, Object obj) {
        this.kind = value;
        this.value = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ConfigProvider.Defaults.fromConfig((ConfigResponse) value);
            default:
                return ConfigStore.provideConfig((ConfigStore) value);
        }
    }
}
