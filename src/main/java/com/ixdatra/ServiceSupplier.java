/*
 * One Function0 type serves as many separate factories: the selector fixed at construction chooses
 * which static provider invoke calls, so a given instance always goes to the same provider. The
 * providers cover coroutine scopes, the HTTP client and Retrofit, consent, partner adapters,
 * pinging, remote config and the speed test engine. Whether a call returns a fresh or a shared
 * object is decided by each provider, not here.
 */
package com.ixdatra;

import com.ixdatra.api.ApiClient;
import com.ixdatra.api.ApiSupport;
import com.ixdatra.api.ServiceProvider;
import com.ixdatra.consent.ConsentManager;
import com.ixdatra.consent.api.ConsentServiceLocator;
import com.ixdatra.consent.dialog.ConsentDialog;
import com.ixdatra.consent.dialog.ConsentDialogHelper;
import com.ixdatra.consent.extensions.ConsentRequirements;
import com.ixdatra.consent.sfbx.SfbxConsentHelper;
import com.ixdatra.internal.extensions.InternalExtensions;
import com.ixdatra.lifecycle.api.ApiLifecycle;
import com.ixdatra.managers.ConsentDefaults;
import com.ixdatra.partners.ConsentPartnerAdapter;
import com.ixdatra.partners.PartnerAdapter;
import com.ixdatra.partners.extensions.PartnerAdapterKt;
import com.ixdatra.ping.PingManager;
import com.ixdatra.utils.ScopeHolder;

import kotlin.jvm.functions.Function0;

import sdk.network.data.remote.config.RemoteConfig;
import sdk.network.data.remote.speedtest.SpeedTestEngine;

public final class ServiceSupplier implements Function0 {
    /**
     * Fixed at construction; values 0 to 23 each select one provider and every other value reaches
     * the default branch.
     */
    public final /* synthetic */ int selector;

    public ServiceSupplier(int value) {
        selector = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The case numbers are fixed codes shared with whoever builds these instances, so
        // inserting or renumbering a case changes what existing selectors produce; for example,
        // selector 3 yields ApiClient.provideRetrofit(), while 4 yields
        // ApiSupport.provideDefault().
        switch (selector) {
            case 0:
                return Ixdatra.provideScope();
            case 1:
                return PackageHelper.provideDefault();
            case 2:
                return ApiClient.provideOkHttpClient();
            case 3:
                return ApiClient.provideRetrofit();
            case 4:
                return ApiSupport.provideDefault();
            case 5:
                return ServiceProvider.provideService();
            case 6:
                return ConsentManager.provideScope();
            case 7:
                return ConsentServiceLocator.getDefaultService();
            case 8:
                return ConsentDialogHelper.provideDefault();
            case 9:
                return ConsentDialog.provideDefault();
            case 10:
                return ConsentRequirements.provideDefault();
            case 11:
                return ConsentRequirements.provideFallback();
            case 12:
                return SfbxConsentHelper.provideDefault();
            case 13:
                return InternalExtensions.provideDefault();
            case 14:
                return ApiLifecycle.provideDefault();
            case 15:
                return ConsentDefaults.provideDefault();
            case 16:
                return ConsentDefaults.provideFallback();
            case 17:
                return ConsentPartnerAdapter.provideDefault();
            case 18:
                return PartnerAdapter.provideDefault();
            case 19:
                return PartnerAdapter.provideFallback();
            case 20:
                return PartnerAdapterKt.provideDefault();
            case 21:
                return PingManager.defaultScope();
            case 22:
                return ScopeHolder.createBaseScope();
            case 23:
                return RemoteConfig.provideDefault();
            // Any selector outside 0 to 23, including 24 or a negative value, creates a random
            // upload buffer for the speed test engine.
            default:
                return SpeedTestEngine.createRandomUploadBuffer();
        }
    }
}
