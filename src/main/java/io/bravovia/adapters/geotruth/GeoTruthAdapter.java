/*
 * Adapter that passes three fixed strings to the ConsentPartnerAdapter superclass. Its start and
 * stop hooks each pass the caller's continuation to a call built with A.c, and it always reports
 * the same GeoTruthConsent instance as its consent config.
 */
package io.bravovia.adapters.geotruth;

import android.content.Context;

import de.pellatec.truth.external.b;

import io.bravovia.partners.ConsentPartnerAdapter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.A;
import kotlinx.coroutines.Y;

public final class GeoTruthAdapter extends ConsentPartnerAdapter {

    public GeoTruthAdapter() {
        super("geotruth", "GeoTruth", "2.1.1.0");
    }

    @Override
    public Object onStart(Context context, Continuation<? super Unit> continuation) {
        // Both hooks ignore the context and use the same steps; they differ only in building b
        // rather than a.
        return A.c(Y.a, new b(2, null)).t(continuation);
    }

    @Override
    public Object onStop(Context context, Continuation<? super Unit> continuation) {
        return A.c(Y.a, new de.pellatec.truth.external.a(2, null))
                .t(continuation);
    }

    /**
     * Holds the shared INSTANCE, so every adapter object returns the same consent config.
     */
    private final GeoTruthConsent consentConfig = GeoTruthConsent.INSTANCE;

    @Override
    public GeoTruthConsent getConsentConfig() {
        return consentConfig;
    }

}
