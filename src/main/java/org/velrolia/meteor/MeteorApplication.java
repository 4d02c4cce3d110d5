package org.velrolia.meteor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.internal.measurement.d0;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.OkHttpClient;

import org.velrolia.events.EventApiPartner;
import org.velrolia.lib.ConsentLifecycleObserver;
import org.velrolia.lib.ConsentManager2;
import org.velrolia.lib.StartStopCallback;
import org.velrolia.lib.ads.AdEventTracker;
import org.velrolia.lib.ads.AdManager;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.parners.ObraZoPartner;
import org.velrolia.meteor.parners.BravoviaPartner;

/**
 * Process-wide setup of consent, analytics, ads and the partner proxy. As the StartStopCallback of
 * a ConsentLifecycleObserver, it fetches remote config again on every start().
 */
public class MeteorApplication extends Application implements StartStopCallback {

    public static final int NONE = 0;
    public MeteorManager identity;
    public final io.reactivex.disposables.a disposables = new io.reactivex.disposables.a(0);

    /**
     * Order matters: the consent manager must exist before the migration reads its prefs, and
     * Config.instance must be set before fetchRemoteConfig, which otherwise throws
     * IllegalStateException.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        androidx.lifecycle.M.Companion.getClass();
        androidx.lifecycle.v lifecycle = androidx.lifecycle.M.i.f;
        //noinspection ConstantConditions
        {
            ConsentLifecycleObserver observer = new ConsentLifecycleObserver();
            observer.callback = this;
            lifecycle.a(observer);
        }
        // Created here so that getInstance() on the next line and later calls return this manager.
        ConsentManager2.instance = new ConsentManager2(this);
        ConsentManager2 cm = ConsentManager2.getInstance();

        //noinspection RedundantTypeArguments
        Map<Integer, Set<String>> versionPartners = Collections.<Integer, Set<String>>singletonMap(0,
                Collections.singleton("obrazo"));

        // migrate the old consent flag to the list of granted partners
        SharedPreferences prefs = cm.prefs;
        // The migration runs only when the old flag is true, and both old keys are removed
        // afterwards, so it runs at most once. When the flag is false the old keys are left in
        // place.
        boolean consentGiven = prefs.getBoolean("consentGiven", false);
        int consentVersion = prefs.getInt("consentVersion", 0);
        if (consentGiven) {
            HashSet<String> granted = cm.grantedPartners;
            // Collects the partners of every version from 0 up to the stored one. For example,
            // version 0 adds "obrazo". Versions with no entry are skipped.
            for (int version = 0; version <= consentVersion; version++) {
                Set<String> partnersOfVersion = versionPartners.get(version);
                if (partnersOfVersion != null) {
                    granted.addAll(partnersOfVersion);
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Comma-joined in HashSet iteration order, so the order is not stable. {"obrazo"}
            // gives "obrazo" and an empty set gives "".
            StringBuilder joined = new StringBuilder();
            Iterator<String> iterator = granted.iterator();
            while (iterator.hasNext()) {
                joined.append((CharSequence) iterator.next());
                if (iterator.hasNext()) {
                    joined.append(",");
                }
            }
            // Overwrites any existing grantedPartnerIds with the merged set.
            editor.putString("grantedPartnerIds", joined.toString()).remove("consentGiven").remove("consentVersion")
                    .apply();
        }

        identity = MeteorManager.getInstance(this);
        String installId = identity.getInstallId();

        Config config = new Config();
        // Any failure here is swallowed, and the dispatcher still receives this Config below.
        try {
            FirebaseAnalytics fba = FirebaseAnalytics.getInstance(this);
            config.target = fba;
            d0 measurement = fba.a;
            measurement.b(new com.google.android.gms.internal.measurement.T(measurement, installId, 0));
            // Sets the "app_type" user property to "instant" or "installed".
            if (com.google.android.gms.instantapps.a.a(this).b()) {
                measurement.b(new com.google.android.gms.internal.measurement.X(measurement, null, "app_type", "instant",
                        false, 2));
            } else {
                measurement.b(new com.google.android.gms.internal.measurement.X(measurement, null, "app_type",
                        "installed", false, 2));
            }
        }
        catch (Throwable ignored){ }
        EventDispatcher.firebaseHolder = config;
        EventDispatcher.preferences = getSharedPreferences("analytics", MODE_PRIVATE);
        org.osmdroid.tileprovider.modules.d.b = new com.google.firebase.remoteconfig.i(5);

        new ThreadLocal<>();

        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        try {
            OkHttpClient httpClient;
            httpClient = new OkHttpClient();
            Context ctx = getApplicationContext();

            // "NO" stands in when android_id is null, empty, or the lookup throws.
            String abId = "NO";
            try {
                abId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
                if (abId == null || abId.length() <= 0)
                    abId = "NO";
            }
            catch (Throwable ignore){
            }
            AdEventTracker tracker = new AdEventTracker();
            tracker.userId = abId;
            tracker.appId = "org.velrolia.meteor";
            tracker.httpClient = httpClient;
            tracker.trackingId = "YOUR_GA_TRACKING_ID";
            // Failures during ad setup are swallowed so startup continues.
            AdManager.init(getApplicationContext(), httpClient, tracker);
        }
        catch (Throwable ignore){
        }

        Partner[] partners = {
                new EventApiPartner("eventapi"),
                new ObraZoPartner("obrazo"),
                new BravoviaPartner("bravovia"),
        };
        // The proxy is built only once per process. A later call keeps the existing instance.
        if (PartnerProxy.instance == null) {
            PartnerProxy proxy = new PartnerProxy();
            proxy.context = this;
            proxy.partners = partners;
            proxy.states = new HashMap<>();
            proxy.settings = new HashMap<>();
            // Every partner starts with state 0 and empty settings. configurePartners depends on
            // these keys existing.
            for (Partner partner : partners) {
                proxy.states.put(partner.id, 0);
                proxy.settings.put(partner.id, "");
            }
            SharedPreferences proxyPrefs = getSharedPreferences("partnerproxy", MODE_PRIVATE);
            // -1 means not yet stored. A value in 0..99 is drawn once and persisted, so it stays
            // the same across launches.
            int magicNumber = proxyPrefs.getInt("magicNumber", -1);
            if (magicNumber < 0) {
                magicNumber = new Random().nextInt(100);
                proxyPrefs.edit().putInt("magicNumber", magicNumber).apply();
            }
            proxy.magicNumber = magicNumber;
            androidx.lifecycle.M.Companion.getClass();
            androidx.lifecycle.v proxyLifecycle = androidx.lifecycle.M.i.f;
            ConsentLifecycleObserver proxyObserver = new ConsentLifecycleObserver();
            proxyObserver.callback = proxy;
            proxyLifecycle.a(proxyObserver);
            PartnerProxy.instance = proxy;
        }

        // Must come before fetchRemoteConfig, which requires Config.instance.
        Config.instance = new Config(5);
        fetchRemoteConfig();

        androidx.core.content.res.d.e("CREATE", null);
    }

    /**
     * Fetches and activates remote config and delivers the result on the main thread:
     * FetchCallback mode 0 on success, mode 1 on error. Throws IllegalStateException when
     * Config.instance is null.
     */
    public final void fetchRemoteConfig(){
        Config config = Config.instance;
        if (config == null) {
            throw new IllegalStateException("Config.init was not called!");
        }
        io.reactivex.k mainThread = io.reactivex.android.schedulers.b.a();
        io.reactivex.internal.observers.b resultObserver = new io.reactivex.internal.observers.b(
                new FetchCallback(this, 0), 1, new FetchCallback(this, 1));
        // fetch and activate the remote config, the result is delivered on the main thread
        try {
            io.reactivex.m observeOnObserver = new io.reactivex.internal.operators.single.e(resultObserver, mainThread);
            try {
                io.reactivex.internal.operators.single.a emitter = new io.reactivex.internal.operators.single.a(
                        observeOnObserver);
                observeOnObserver.onSubscribe(emitter);
                try {
                    com.google.firebase.remoteconfig.b remoteConfig = (com.google.firebase.remoteconfig.b) config.target;
                    com.google.firebase.remoteconfig.internal.e fetchHandler = remoteConfig.e;
                    com.google.firebase.remoteconfig.internal.g metadata = fetchHandler.g;
                    long defaultInterval = com.google.firebase.remoteconfig.internal.e.i;
                    // The stored minimum fetch interval, with the handler default when none is
                    // stored.
                    long minFetchInterval = metadata.a.getLong("minimum_fetch_interval_in_seconds", defaultInterval);
                    com.google.android.gms.tasks.l fetchedConfigs = fetchHandler.e.b();
                    com.google.android.datatransport.runtime.scheduling.persistence.e fetchContinuation =
                            new com.google.android.datatransport.runtime.scheduling.persistence.e(fetchHandler,
                                    minFetchInterval);
                    com.google.android.gms.tasks.u fetchTask = fetchedConfigs.f(fetchHandler.c, fetchContinuation)
                            .l(new androidx.core.view.g(29));
                    com.google.firebase.remoteconfig.a activateContinuation = new com.google.firebase.remoteconfig.a(
                            remoteConfig);
                    // The fetch is followed by activation on remoteConfig.b, and completion is
                    // reported to the emitter.
                    fetchTask.m(remoteConfig.b, activateContinuation).b(new RemoteConfigCompleteListener(emitter));
                } catch (Throwable e) {
                    org.osmdroid.config.a.n0(e);
                    // Errors while starting the fetch go to the emitter and so reach the error
                    // callback.
                    emitter.a(e);
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                org.osmdroid.config.a.n0(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            org.osmdroid.config.a.n0(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
        // Registered so the observer is disposed together with the other disposables.
        disposables.a(resultObserver);
    }

    @Override
    public final void attachBaseContext(Context base){
        super.attachBaseContext(base);

        // Installs multidex only once. If getApplicationInfo fails, installation is silently
        // skipped. If installation itself fails, a RuntimeException carries the message.
        if (!androidx.multidex.a.b) {
            ApplicationInfo ai = null;
            try {
                try {
                    ai = getApplicationInfo();
                } catch (RuntimeException ignore) {
                }
                if (ai != null) {
                    androidx.multidex.a.b(this,
                            new File(ai.sourceDir),
                            new File(ai.dataDir));
                }
            } catch (Exception e) {
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
    }

    /**
     * Applies remote config to the partners. Requires Config.instance and PartnerProxy.instance,
     * both of which onCreate sets.
     */
    public static void configurePartners(){
        Config config = Config.instance;
        if (config == null) {
            throw new IllegalStateException("Config.init was not called!");
        }
        PartnerProxy pp = PartnerProxy.instance;

        // Partner states come from remote config entries 1, 2 and 3, and any read failure falls
        // back to state 0.
        int esah;
        try {
            esah = (int) config.readRemoteConfig(1).c();
        }
        catch (Throwable ignored){
            esah = 0;
        }
        pp.setState("eventapi", esah);

        int crsah;
        try {
            crsah = (int) config.readRemoteConfig(2).c();
        }
        catch (Throwable ignored){
            crsah = 0;
        }
        pp.setState("obrazo", crsah);

        int mdsah;
        try {
            mdsah = (int) config.readRemoteConfig(3).c();
        }
        catch (Throwable ignored){
            mdsah = 0;
        }
        pp.setState("bravovia", mdsah);

        com.google.firebase.remoteconfig.b rc = (com.google.firebase.remoteconfig.b) config.target;
        com.google.firebase.remoteconfig.internal.f handler = rc.f;
        // Union of the keys in the active and default configs.
        TreeSet<String> keysByPrefix = new TreeSet<>();
        com.google.firebase.remoteconfig.internal.b activeConfig = com.google.firebase.remoteconfig.internal.f.c(handler.c);
        if (activeConfig != null) {
            keysByPrefix.addAll(com.google.firebase.remoteconfig.internal.f.d("", activeConfig));
        }
        com.google.firebase.remoteconfig.internal.b defaultConfig = com.google.firebase.remoteconfig.internal.f.c(handler.d);
        if (defaultConfig != null) {
            keysByPrefix.addAll(com.google.firebase.remoteconfig.internal.f.d("", defaultConfig));
        }
        String bravoviaOrder;
        // The active value wins, then the default. A missing or empty value falls back to the
        // built-in order list.
        if (keysByPrefix.contains("bravoviaEnabledPartners")) {
            com.google.firebase.remoteconfig.internal.a activeCache = handler.c;
            bravoviaOrder = com.google.firebase.remoteconfig.internal.f.e(activeCache, "bravoviaEnabledPartners");
            if (bravoviaOrder != null) {
                handler.b("bravoviaEnabledPartners", com.google.firebase.remoteconfig.internal.f.c(activeCache));
            } else {
                bravoviaOrder = com.google.firebase.remoteconfig.internal.f.e(handler.d, "bravoviaEnabledPartners");
                if (bravoviaOrder == null) {
                    bravoviaOrder = "";
                }
            }
            if ("".equals(bravoviaOrder)) {
                bravoviaOrder = "netcheck,p3crowd,geotruth,umlaut";
            }
        } else {
            bravoviaOrder = "netcheck,p3crowd,geotruth,umlaut";
        }
        // The settings map is only written for a partner that was registered in the proxy.
        if (!pp.states.containsKey("bravovia")) {
            throw new IllegalArgumentException("Unknown partner bravovia");
        }
        pp.settings.put("bravovia", bravoviaOrder);

        int minInterval_Seconds;
        try {
            minInterval_Seconds = (int) config.readRemoteConfig(6).c();
        }
        catch (Throwable ignored){
            // Defaults to 86400 seconds, one day, when the remote value cannot be read.
            minInterval_Seconds = 86400;
        }
        ConsentManager2 cm2 = ConsentManager2.getInstance();
        ArrayList<Partner> partners = new ArrayList<Partner>();
        // Only enabled partners are handed to the consent manager, kept in the proxy's order.
        for (Partner partner : pp.partners) {
            Integer state = (Integer) pp.states.get(partner.id);
            if (pp.isEnabled(state))
                partners.add(partner);
        }
        cm2.consentFormIntervalSeconds = minInterval_Seconds;
        cm2.partners = partners;
        // Change notice sent only after the interval and partner list are set.
        cm2.changes.g(true);

        // Applied last, after states and settings are final.
        PartnerProxy.instance.apply();
    }

    @Override
    public final void start() {
        fetchRemoteConfig();
    }

    /**
     * Nothing to release on stop.
     */
    @Override
    public final void stop() {

    }

    /**
     * True while the active network is connected (the older radar widgets check it before a
     * download).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
