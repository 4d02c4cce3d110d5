/*
 * Sets up the process at launch. It registers itself and a partner proxy as lifecycle callbacks,
 * moves a legacy consent flag into the list of granted partner ids, wires Firebase Analytics and
 * an ad tracker, installs global error handlers and builds the singleton PartnerProxy. Remote
 * config is fetched at the end of onCreate and again on each start() callback, and the results go
 * to MeteorApplicationConsumer on the main thread. configurePartners turns remote-config values
 * into partner states, the bravovia partner order and the consent form interval, and pushes them
 * into ConsentManager2 and PartnerProxy. Both fetchRemoteConfig and configurePartners need
 * RadarDataProcessor.instance, which onCreate assigns just before the first fetch.
 */
package org.velrolia.meteor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.instantapps.InstantApps;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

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
import org.velrolia.meteor.parners.BravoviaPartner;
import org.velrolia.meteor.parners.ObraZoPartner;

public class MeteorApplication extends Application implements StartStopCallback {

    public static final int NONE = 0;
    /**
     * Set in onCreate from MeteorManager.getInstance; its install id becomes the Firebase
     * Analytics user id.
     */
    public MeteorManager identity;
    /**
     * Holds the current remote-config subscription. fetchRemoteConfig clears it first, so an
     * earlier fetch still in flight is disposed and only the latest result reaches the consumers.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public final void onCreate() {
        super.onCreate();

        androidx.lifecycle.Lifecycle lifecycle = androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle();
        //noinspection ConstantConditions
        {
            ConsentLifecycleObserver observer = new ConsentLifecycleObserver();
            // The observer gets this class as its StartStopCallback, and start() here refetches
            // remote config.
            observer.callback = this;
            lifecycle.addObserver(observer);
        }
        // ConsentManager2.instance must be assigned before getInstance() and before the migration
        // below reads its prefs and grantedPartnerIds.
        ConsentManager2.instance = new ConsentManager2(this);
        ConsentManager2 cm = ConsentManager2.getInstance();

        //noinspection RedundantTypeArguments
        Map<Integer, Set<String>> versionPartners = Collections.<Integer, Set<String>>singletonMap(0,
                Collections.singleton("obrazo"));

        // migrate the old consent flag to the list of granted partners
        SharedPreferences prefs = cm.prefs;
        // The legacy keys are read from the consent manager's prefs. When consentGiven is false,
        // nothing is migrated and the keys stay as they are. A negative stored version makes the
        // loop add nothing.
        boolean consentGiven = prefs.getBoolean("consentGiven", false);
        int consentVersion = prefs.getInt("consentVersion", 0);
        if (consentGiven) {
            HashSet<String> granted = cm.grantedPartnerIds;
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
            // The joined list is written and both legacy keys are removed in one apply, so the
            // migration runs only once: on the next launch consentGiven reads false.
            editor.putString("grantedPartnerIds", joined.toString()).remove("consentGiven").remove("consentVersion")
                    .apply();
        }

        identity = MeteorManager.getInstance(this);
        String installId = identity.getInstallId();

        // This local instance only carries the FirebaseAnalytics object to EventDispatcher. It is
        // separate from the RadarDataProcessor.instance created later.
        RadarDataProcessor config = new RadarDataProcessor();
        // Any failure here, including in the instant-app check, is swallowed. EventDispatcher
        // still receives config, and its target may be unset.
        try {
            FirebaseAnalytics fba = FirebaseAnalytics.getInstance(this);
            config.target = fba;
            fba.setUserId(installId);
            if (InstantApps.getPackageManagerCompat(this).isInstantApp()) {
                fba.setUserProperty("app_type", "instant");
            } else {
                fba.setUserProperty("app_type", "installed");
            }
        }
        catch (Throwable ignored){ }
        EventDispatcher.firebaseHolder = config;
        EventDispatcher.preferences = getSharedPreferences("analytics", MODE_PRIVATE);
        // Without a handler, RxJava passes errors it cannot deliver to the thread's
        // uncaught-exception handler; this logs them as warnings instead.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> android.util.Log.w("RxJava", e));

        new ThreadLocal<>();

        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // CrashReportHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        // Ad setup failures of any kind are swallowed, so startup goes on without ads.
        try {
            OkHttpClient httpClient;
            httpClient = new OkHttpClient();
            Context ctx = getApplicationContext();

            // Falls back to "NO" when the secure Android id is null or empty, or when the lookup
            // throws.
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
            AdManager.init(getApplicationContext(), httpClient, tracker);
        }
        catch (Throwable ignore){
        }

        Partner[] partners = {
                new EventApiPartner("eventapi"),
                new ObraZoPartner("obrazo"),
                new BravoviaPartner("bravovia"),
        };
        // The proxy is built only once per process. If an instance already exists, the partners
        // array above is discarded.
        if (PartnerProxy.instance == null) {
            PartnerProxy proxy = new PartnerProxy();
            proxy.context = this;
            proxy.partners = partners;
            proxy.states = new HashMap<>();
            proxy.settings = new HashMap<>();
            // Every partner starts at state 0 with an empty setting, so configurePartners can
            // later find and overwrite each id.
            for (Partner partner : partners) {
                proxy.states.put(partner.id, 0);
                proxy.settings.put(partner.id, "");
            }
            SharedPreferences proxyPrefs = getSharedPreferences("partnerproxy", MODE_PRIVATE);
            // -1 marks a missing value. The first launch draws a number from 0 to 99 and stores
            // it, so later launches reuse the same number.
            int magicNumber = proxyPrefs.getInt("magicNumber", -1);
            if (magicNumber < 0) {
                magicNumber = new Random().nextInt(100);
                proxyPrefs.edit().putInt("magicNumber", magicNumber).apply();
            }
            proxy.magicNumber = magicNumber;
            androidx.lifecycle.Lifecycle proxyLifecycle = androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle();
            ConsentLifecycleObserver proxyObserver = new ConsentLifecycleObserver();
            proxyObserver.callback = proxy;
            proxyLifecycle.addObserver(proxyObserver);
            // Published after all fields are filled, so readers of PartnerProxy.instance get a
            // complete proxy.
            PartnerProxy.instance = proxy;
        }

        // Must be assigned before fetchRemoteConfig, which throws IllegalStateException while this
        // is null.
        RadarDataProcessor.instance = new RadarDataProcessor(5);
        fetchRemoteConfig();

        androidx.core.content.res.d.e("CREATE", null);
    }

    public final void fetchRemoteConfig(){
        RadarDataProcessor config = RadarDataProcessor.instance;
        if (config == null) {
            throw new IllegalStateException("Config.init was not called!");
        }
        // fetch and activate the remote config, the result is delivered on the main thread
        disposables.clear();
        // subscribe(success, error): the consumer with mode 0 handles a completed fetch and the
        // one with mode 1 handles an error, both on the main thread.
        disposables.add(io.reactivex.Single.create(emitter -> ((FirebaseRemoteConfig) config.target).fetchAndActivate()
                .addOnCompleteListener(new ActivityResultHandler(emitter)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new MeteorApplicationConsumer(this, 0), new MeteorApplicationConsumer(this, 1)));
    }

    @Override
    public final void attachBaseContext(Context base){
        super.attachBaseContext(base);

        // Runs after super.attachBaseContext, so the base context is in place when MultiDex
        // installs, before onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Static, so callers need no application reference. It throws while
     * RadarDataProcessor.instance is null and reads PartnerProxy.instance, and onCreate sets both.
     */
    public static void configurePartners(){
        RadarDataProcessor config = RadarDataProcessor.instance;
        if (config == null) {
            throw new IllegalStateException("Config.init was not called!");
        }
        PartnerProxy pp = PartnerProxy.instance;

        int esah;
        // Each partner state falls back to 0 if the read or asLong() throws, and the cast narrows
        // the long to int. For example, if readRemoteConfig(1) fails, eventapi gets state 0.
        try {
            esah = (int) config.readRemoteConfig(1).asLong();
        }
        catch (Throwable ignored){
            esah = 0;
        }
        pp.setState("eventapi", esah);

        int crsah;
        try {
            crsah = (int) config.readRemoteConfig(2).asLong();
        }
        catch (Throwable ignored){
            crsah = 0;
        }
        pp.setState("obrazo", crsah);

        int mdsah;
        try {
            mdsah = (int) config.readRemoteConfig(3).asLong();
        }
        catch (Throwable ignored){
            mdsah = 0;
        }
        pp.setState("bravovia", mdsah);

        FirebaseRemoteConfig rc = (FirebaseRemoteConfig) config.target;
        String bravoviaOrder;
        // The default order netcheck,p3crowd,geotruth,umlaut is used both when the key is absent
        // and when it holds an empty value.
        if (rc.getKeysByPrefix("").contains("bravoviaEnabledPartners")) {
            bravoviaOrder = rc.getString("bravoviaEnabledPartners");
            if ("".equals(bravoviaOrder)) {
                bravoviaOrder = "netcheck,p3crowd,geotruth,umlaut";
            }
        } else {
            bravoviaOrder = "netcheck,p3crowd,geotruth,umlaut";
        }
        // The settings entry is only written for an id that onCreate registered in states; any
        // other id throws.
        if (!pp.states.containsKey("bravovia")) {
            throw new IllegalArgumentException("Unknown partner bravovia");
        }
        pp.settings.put("bravovia", bravoviaOrder);

        int minInterval_Seconds;
        // Falls back to 86400 seconds (one day) if the value cannot be read.
        try {
            minInterval_Seconds = (int) config.readRemoteConfig(6).asLong();
        }
        catch (Throwable ignored){
            minInterval_Seconds = 86400;
        }
        ConsentManager2 cm2 = ConsentManager2.getInstance();
        ArrayList<Partner> partners = new ArrayList<Partner>();
        // Keeps the order of pp.partners and drops any partner whose state isEnabled rejects.
        for (Partner partner : pp.partners) {
            Integer state = (Integer) pp.states.get(partner.id);
            if (pp.isEnabled(state))
                partners.add(partner);
        }
        // The interval and partner list are set before changes emits true, so subscribers see the
        // new values.
        cm2.consentFormIntervalSeconds = minInterval_Seconds;
        cm2.partners = partners;
        cm2.changes.onNext(true);

        // Runs after the states and the bravovia setting are updated above.
        PartnerProxy.instance.apply();
    }

    @Override
    public final void start() {
        // Each start callback refetches remote config, which also disposes any earlier fetch still
        // pending.
        fetchRemoteConfig();
    }

    @Override
    public final void stop() {

    }

    /**
     * True while the active network is connected (the older radar widgets check it before a
     * download).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
