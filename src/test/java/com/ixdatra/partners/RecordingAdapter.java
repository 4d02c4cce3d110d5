package com.ixdatra.partners;

import android.content.Context;

import com.ixdatra.consent.models.ConsentConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A partner adapter for tests (the SDKs' adapters come with their own SDKs): it notes each hook
 * Ixdatra calls, and its start fails when told to.
 */
public final class RecordingAdapter extends ConsentPartnerAdapter {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public volatile boolean failStart;
    private final ConsentConfig consent = new ConsentConfig(null, Collections.emptySet()) {
    };

    public RecordingAdapter(String id) {
        super(id, id.toUpperCase(), "1.0");
    }

    @Override
    public ConsentConfig getConsentConfig() {
        return consent;
    }

    @Override
    public Object onInitialize(Context context, com.ixdatra.models.Extras extras, Continuation<? super Unit> continuation) {
        calls.add("initialize " + extras);
        return Unit.INSTANCE;
    }

    @Override
    public Object onStart(Context context, Continuation<? super Unit> continuation) {
        calls.add("start");
        if (failStart) throw new IllegalStateException(getName() + " could not start");
        return Unit.INSTANCE;
    }

    @Override
    public Object onStop(Context context, Continuation<? super Unit> continuation) {
        calls.add("stop");
        return Unit.INSTANCE;
    }

    /** The adapters of the build, set aside while recording adapters stand in for them. */
    private static final List<PartnerAdapter> built = new ArrayList<>();

    /** Puts the adapters into the registry as if they were the ones in the build. */
    public static void install(PartnerAdapter... adapters) {
        built.addAll(PartnerRegistry.INSTANCE.getPartners());
        PartnerRegistry.INSTANCE.getPartners().clear();
        Collections.addAll(PartnerRegistry.INSTANCE.getPartners(), adapters);
    }

    public static void uninstall(PartnerAdapter... adapters) {
        for (PartnerAdapter adapter : adapters) PartnerRegistry.INSTANCE.getPartners().remove(adapter);
        PartnerRegistry.INSTANCE.getPartners().addAll(built);
        built.clear();
    }
}
