/*
 * Bundles four unrelated one-argument callbacks into one type chosen by kind: writing a config
 * into a preferences editor, cancelling a posted Handler runnable, releasing a mutex, and reacting
 * to a partner's initialization result. arg and extra hold captured objects whose types depend on
 * kind, so constructor arguments must match the branch or invoke throws ClassCastException.
 */
package com.ixdatra.config;

import android.content.SharedPreferences;

import com.ixdatra.Ixdatra;
import com.ixdatra.config.models.ConfigResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.parners.BravoviaPartner;

public final class ConfigActionHandler implements Function1 {
    public final /* synthetic */ int kind;
    public final Object arg;
    public final Object extra;

    public ConfigActionHandler(Object obj, int value, Object value2) {
        this.kind = value;
        this.arg = obj;
        this.extra = value2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                // Kind 0 receives a SharedPreferences.Editor; arg must be the ConfigResponse and
                // extra the ConfigStore, and writeConfig's return value is passed through
                // unchanged.
                return ConfigStore.writeConfig((ConfigResponse) this.arg, (ConfigStore) this.extra, (SharedPreferences.Editor) obj);
            case 1:
                // Kinds 1 and 2 receive a Throwable that is only cast and never read, so the
                // cleanup runs whatever the cause, null included.
                Throwable cause = (Throwable) obj;
                ((android.os.Handler) this.arg).removeCallbacks((Runnable) this.extra);
                return Unit.INSTANCE;
            case 2:
                Throwable cause2 = (Throwable) obj;
                // Throws NullPointerException when extra is null, in which case the unlock below
                // is not reached.
                this.extra.getClass();
                ((kotlinx.coroutines.sync.Mutex) this.arg).unlock(null);
                return Unit.INSTANCE;
            default:
                // Covers kind 3 and every other value; the argument must be a non-null Boolean for
                // booleanValue to succeed.
                Boolean bool = (Boolean) obj;
                BravoviaPartner partner = (BravoviaPartner) this.arg;
                partner.getClass();
                // True starts Ixdatra with the application in extra and logs success; false only
                // logs the error.
                if (bool.booleanValue()) {
                    Ixdatra.start((MeteorApplication) this.extra);
                    EventDispatcher.logEvent(CommonEventTypes.bravovia_ok, null);
                } else {
                    EventDispatcher.logEvent(CommonEventTypes.bravovia_error, null);
                }
                // On both paths initialized mirrors the result and initializing is cleared.
                partner.initialized = bool.booleanValue();
                partner.initializing = false;
                return Unit.INSTANCE;
        }
    }
}
