/*
 * NetworkCollector whose collect returns CollectResult.STARTED at once and whose onStop returns
 * Unit, neither suspending; exposed as one shared INSTANCE.
 */
package sdk.network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class CollectorStub extends NetworkCollector {
    public static final CollectorStub INSTANCE = new CollectorStub();

    @Override
    public final Object collect(Continuation continuation) {
        return CollectResult.STARTED;
    }

    @Override
    public final Object onStop(Continuation continuation) {
        return Unit.INSTANCE;
    }
}
