/*
 * Plugs the GeoTruth partner into the consent partner framework: the constructor passes its id,
 * display name and version to the base class and binds the GeoTruthConsent singleton as its
 * consent configuration. onStart and onStop both store the application context on GeoTruthManager,
 * then launch a task on GlobalScope and suspend until it completes. The awaited result, or the
 * coroutine suspension marker, is returned to the caller's continuation.
 */
package com.ixdatra.adapters.geotruth;

import android.content.Context;

import com.ixdatra.partners.ConsentPartnerAdapter;

import de.pellatec.truth.GeoTruthManager;
import de.pellatec.truth.external.ExternalTaskRefresher;
import de.pellatec.truth.external.ExternalTaskWaiter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class GeoTruthAdapter extends ConsentPartnerAdapter {
    /**
     * Points at a singleton, so every adapter instance reports the same consent configuration.
     */
    private final GeoTruthConsent consentConfig;

    public GeoTruthAdapter() {
        super("geotruth", "GeoTruth", "2.1.1.0");
        this.consentConfig = GeoTruthConsent.INSTANCE;
    }

    @Override // com.ixdatra.partners.PartnerAdapter
    public Object onStart(Context context, Continuation<? super Unit> continuation) {
        Object result;
        // Storing the application context instead of the given one keeps this static field from
        // referencing a shorter-lived context such as an Activity.
        GeoTruthManager.appContext = context.getApplicationContext();
        ExternalTaskRefresher externalTaskRefresher = new ExternalTaskRefresher(2, null);
        // With DEFAULT start the refresher is scheduled at once; await suspends this call until it
        // finishes and may return COROUTINE_SUSPENDED, which the caller's coroutine machinery
        // resolves.
        result = BuildersKt.async(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) externalTaskRefresher).await(continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }

    @Override // com.ixdatra.partners.PartnerAdapter
    public Object onStop(Context context, Continuation<? super Unit> continuation) {
        Object result;
        GeoTruthManager.appContext = context.getApplicationContext();
        // Same pattern as onStart, but runs the waiter task instead of the refresher.
        ExternalTaskWaiter externalTaskWaiter = new ExternalTaskWaiter(2, null);
        result = BuildersKt.async(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) externalTaskWaiter).await(continuation);
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        return result;
    }

    @Override // com.ixdatra.partners.ConsentPartnerAdapter
    public GeoTruthConsent getConsentConfig() {
        return this.consentConfig;
    }
}
