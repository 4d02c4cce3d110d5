/*
 * A single Function1 whose kind picks the action. Kind 0 reads the argument as a Boolean and
 * starts process lifecycle handling with the stored context. Any other kind reads it as
 * ConsentData and forwards it to PingManager.
 */
package com.ixdatra.lifecycle;

import android.content.Context;

import com.ixdatra.consent.models.ConsentData;
import com.ixdatra.ping.PingManager;

import kotlin.jvm.functions.Function1;

/*
 * Context-bound callback; {@code kind} selects which action handles the argument.
 */
public final class ConsentLifecycleAction implements Function1 {
    public final int kind;
    public final Context context;

    public ConsentLifecycleAction(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                {
                    // Unboxing throws if the argument is null, and the cast throws if it is not a
                    // Boolean.
                    boolean changed = (Boolean) arg;
                    return ProcessLifecycle.initializeWithContext(context, changed);
                }
            default:
                return PingManager.onConsentChanged(context, (ConsentData) arg);
        }
    }
}
