/*
 * Keeps one shared ad state: init fills INSTANCE with the context, HTTP client, stored config and
 * device id, and showAd, fetchAds and tryShowAd return early until init has succeeded. fetchAds
 * asks the server for the ad list and hands the parsed reply to applyAdsResponse, which merges it
 * into the config, deletes content of ads not kept and queues a zip download for each ad needing
 * one. markContentLoaded records each download attempt and its outcome, and tryShowAd picks the
 * highest-priority eligible ad, opens it in AdActivity and persists the config. applyAdsResponse,
 * markContentLoaded, saveConfig and tryShowAd all lock the instance, so downloads finishing on
 * OkHttp threads do not interleave with a merge or a show.
 */
package org.velrolia.lib.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** @noinspection CharsetObjectCanBeUsed, WeakerAccess, unused */
public final class AdManager {

    public static final AdManager INSTANCE = new AdManager();

    public String packageName;
    public String instanceId;
    public int versionCode;
    public File cacheDir;
    public AdConfig config;
    public String baseUrl;
    public SharedPreferences preferences;
    /**
     * Set true only as init's last step, so a failure anywhere earlier leaves it false and the
     * guarded methods do nothing.
     */
    public boolean initialized;
    public AdEventTracker listener;
    public Context context;
    public OkHttpClient httpClient;


    /**
     * Every exception inside is swallowed; the only sign of failure is initialized staying false.
     * Calling it again reassigns the fields from the new arguments.
     */
    public static void init(Context context, OkHttpClient httpClient, AdEventTracker listener) {
        try {
            String packageName = context.getPackageName();
            AdConfig config = null;
            int versionCode;
            try {
                 // A missing package entry or any other error yields 0, which fetchAds then sends
                 // as appVersion.
                 versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                versionCode = 0;
            }

            // Ad content lives in ads/<ad id> under the app's files dir, the same root passed to
            // AdActivity and cleared by deleteAdContent.
            File cacheDir = new File(context.getFilesDir(), "ads");

            AdManager instance = AdManager.INSTANCE;
            instance.packageName = packageName;
            instance.context = context;
            instance.httpClient = httpClient;
            instance.cacheDir = cacheDir;
            instance.versionCode = versionCode;
            // The server root comes from the ads.baseUrl system property, with a local default;
            // fetchAds appends /ads to it.
            instance.baseUrl = System.getProperty("ads.baseUrl", "http://127.0.0.1:8090");

            instance.preferences = context.getSharedPreferences("org.velrolia.meteorlib.ads.PREF_FILE_NAME", Context.MODE_PRIVATE);
            {
                String directoryAsString = cacheDir.toString();
                File directory = new File(directoryAsString);
                if (directory.exists()) {
                    if (!directory.isDirectory()) {
                        // This IOException ends init through the outer catch, so a plain file at
                        // this path leaves the manager uninitialized.
                        throw new IOException("Specified directory seems to be a file!");
                    }
                } else {
                    //noinspection ResultOfMethodCallIgnored
                    directory.mkdirs();
                }
            }

            // The stored JSON is read under the instance lock, the same monitor saveConfig holds
            // while writing it.
            synchronized (instance) {
                String configJson = instance.preferences.getString("org.velrolia.meteorlib.ads.PREF_SETTINGS", null);
                if (configJson != null) {
                    try {
                        // Malformed stored JSON is ignored and leaves config null, so the block
                        // below starts over.
                        config = gson().fromJson(configJson, AdConfig.class);
                    } catch (Exception ignored) {}
                }
            }
            instance.config = config;
            // A first run or unreadable settings start from a new config whose counter is reset
            // and shown timestamp set to now, so waitSeconds counts from this moment.
            if (instance.config == null) {
                instance.config = new AdConfig();
                instance.config.resetStartsFromLastAd();
                instance.config.setShownTimestamp(System.currentTimeMillis());
            }

            // The device's ANDROID_ID becomes the instanceId query parameter; "NO" stays when it
            // is null, empty or the lookup throws.
            instance.instanceId = "NO";
            try {
                String androidId = Settings.Secure.getString(instance.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId != null && androidId.length() > 0) {
                    instance.instanceId = androidId;
                }
            } catch (Throwable ignored) {}

            instance.listener = listener;
            instance.initialized = true;

        } catch (Exception exc) {
        }
    }

    /**
     * The ads' JSON with dates as yyyy-MM-dd'T'HH:mm:ssZ (the minifier had merged this into
     * com.google.android.gms.common.wrappers.a.g, a file that stays out of the build).
     */
    static Gson gson() {
        // A new Gson is built per call; loading and saving the config and parsing the ad list all
        // use it, so stored and server dates share one format.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
    }

    public static void applyAdsResponse(AdManager instance, GetAdsResponse response) {
        synchronized (instance) {
            AdConfig config = instance.config;
            // Taken before the list is cleared so it indexes the previous ads by id; after the
            // loop it holds only the ids that were not kept.
            Map<String, Ad> adMap = config.asdAsIdMap();
            config.getAds().clear();
            for (AdTo remoteAd : response.getAds()) {
                Ad ad = adMap.get(remoteAd.getId());
                if (ad == null) {
                    ad = createAd(remoteAd);
                }
                // A known id keeps its existing Ad with its state and load count, unless the hash
                // changed and canDeleteContent allows a rebuild: ad 7 stored with hash A and sent
                // with hash B becomes a fresh DIRTY copy if allowed, otherwise the old record
                // stays.
                if (!ad.getHash().equals(remoteAd.getHash()) && ad.canDeleteContent()) {
                    ad = createAd(remoteAd);
                }
                // Expired ads are neither kept nor removed from adMap, so their content is deleted
                // below along with ads the server dropped.
                if (ad.isExpired()) {
                    continue;
                }
                config.getAds().add(ad);
                // Removing kept ids here is what spares their folders from deletion.
                adMap.remove(ad.getId());
            }
            config.setLastUpdateDate();
            for (String id : adMap.keySet()) {
                instance.deleteAdContent(id);
            }
            // Downloads are only queued here, so the loop and the lock end before any zip arrives;
            // results come back through markContentLoaded.
            for (Ad ad : config.getAds()) {
                if (ad.shouldDownloadContent()) {
                    ad.getId();

                    // HttpUrl.parse yields null for an unparseable zip URL; the resulting
                    // exception ends this loop and is swallowed in fetchAds, so later ads get no
                    // download this round.
                    HttpUrl httpUrl = HttpUrl.parse(ad.getZipUrl()).newBuilder().build();
                    Request httpRequest = new Request.Builder().url(httpUrl).build();

                    instance.httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(okhttp3.Call call, IOException e) {
                            // A failed request still counts as a load attempt but leaves the ad's
                            // state unchanged.
                            instance.markContentLoaded(ad.getId(), false);
                        }

                        // The zip is unpacked into cacheDir/<ad id>; the ad becomes ACTIVE only then.
                        @Override
                        public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                            boolean loaded = false;
                            // try-with-resources closes the response, and with it the stream unzip
                            // reads, on every path.
                            try (okhttp3.Response r = response) {
                                if (r.isSuccessful()) {
                                    File folder = new File(instance.cacheDir, ad.getId());
                                    folder.mkdirs();
                                    unzip(r.body().byteStream(), folder);
                                    // Reached only after a full unpack of a successful response; a
                                    // non-2xx status or an IOException mid-unpack leaves loaded
                                    // false.
                                    loaded = true;
                                }
                            } catch (IOException ignored) {
                            }
                            instance.markContentLoaded(ad.getId(), loaded);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a fresh local Ad from server data with dateLoaded now and state DIRTY, so
     * getEligibleAds ignores it until markContentLoaded sets ACTIVE.
     */
    public static Ad createAd(AdTo adTo) {
        Ad ad = new Ad();
        ad.setId(adTo.getId());
        ad.setDateLoaded(new Date());
        ad.setValidFrom(adTo.getValidFrom());
        ad.setValidTo(adTo.getValidTo());
        ad.setZipUrl(adTo.getZipUrl());
        ad.setHash(adTo.getHash());
        ad.setWaitExecutions(adTo.getWaitExecutions());
        ad.setWaitSeconds(adTo.getWaitSeconds());
        ad.setDontShowIfAppsInstaled(adTo.getDontShowIfAppsInstaled());
        ad.setState(Ad.AdState.DIRTY);
        ad.setRecurent(adTo.isRecurent());
        ad.setPriority(adTo.getPriority());
        return ad;
    }

    /**
     * Streams each zip entry into folder, recreating its directory layout; the caller owns in and
     * closes it, and zipIn is left open here.
     */
    public static void unzip(InputStream in, File folder) throws IOException {
        ZipInputStream zipIn = new ZipInputStream(in);
        byte[] buffer = new byte[1024];
        while (true) {
            ZipEntry entry = zipIn.getNextEntry();
            if (entry == null) {
                break;
            }
            File file = new File(folder, entry.getName());
            // skip entries that would end up outside the target folder
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                // The separator in the prefix matters: for folder ads/7, entry ../70/x resolves to
                // ads/70/x, which starts with ads/7 but not ads/7/, so it is skipped.
                continue;
            }
            if (entry.isDirectory()) {
                if (!file.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.mkdirs();
                }
            } else {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
                // Parents are created first because a file entry may come before, or without, its
                // directory entry; an existing file at that path is overwritten.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    while (true) {
                        int count = zipIn.read(buffer);
                        // read returns -1 at the end of the current entry, and getNextEntry then
                        // moves on.
                        if (count <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    /**
     * Removes the ad's whole folder under cacheDir; applyAdsResponse calls it while already
     * holding the same reentrant lock.
     */
    public final synchronized void deleteAdContent(String id) {
        File directory = new File(cacheDir, id);
        directory.toString();

        kotlin.io.FilesKt.deleteRecursively(directory);
    }

    /**
     * Does nothing before init or for a null ad; otherwise AdActivity receives the ad id and the
     * content root as extras.
     */
    public final void showAd(Ad ad) {
        if (!initialized) {
            return;
        }
        if (ad == null) {
            return;
        }
        ad.getId();

        Intent intent = new Intent(context, AdActivity.class);
        intent.putExtra("ad-id", ad.getId());
        intent.putExtra("ads-path", cacheDir.toString());
        // NEW_TASK lets startActivity succeed when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Filters the config's ads to those showable now and returns them highest priority first,
     * changing no state.
     */
    public final ArrayList getEligibleAds(AdConfig config) {
        Date now = new Date();
        // Holds whole seconds since the config's shown timestamp: 90,999 ms elapsed gives 90.
        long secondSinceEpoch = (System.currentTimeMillis() - config.getShownTimestamp()) / 1000L;
        ArrayList adsToShow = new ArrayList<>();
        label:
        for (Ad ad : config.getAds()) {
            if (ad.isExpired()) {
                continue;
            }
            if (ad.getState() != Ad.AdState.ACTIVE) {
                continue;
            }
            // Both bounds are strict: an ad qualifies only when validFrom < now < validTo.
            if (!ad.getValidFrom().before(now)) {
                continue;
            }
            if (!ad.getValidTo().after(now)) {
                continue;
            }
            // The wait must be exceeded, not met: with waitSeconds 90, 90 elapsed seconds skips
            // the ad and 91 passes.
            if (secondSinceEpoch <= ad.getWaitSeconds().intValue()) {
                continue;
            }
            // startsFromLastAd must reach waitExecutions: with 3, counts 0 to 2 skip and 3 passes.
            if (config.getStartsFromLastAd() < ad.getWaitExecutions().intValue()) {
                continue;
            }
            Set<String> appPackages = ad.getDontShowIfAppsInstaled();
            if (appPackages != null && !appPackages.isEmpty()) {
                for (String packageId : appPackages) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        // Success means the package is installed, and continue label skips the
                        // whole ad; NameNotFoundException moves on to the next package.
                        packageManager.getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
                        continue label;
                    } catch (PackageManager.NameNotFoundException ignore) {}
                }
            }
            adsToShow.add(ad);
        }
        if (adsToShow.isEmpty()) {
            return adsToShow;
        }
        // Descending by priority, comparing b to a: priorities 1, 5, 3 end as 5, 3, 1, and
        // Collections.sort keeps ties in config order.
        Collections.sort(adsToShow, (a, b) -> Integer.compare(((Ad) b).getPriority(), ((Ad) a).getPriority()));
        return adsToShow;
    }

    /**
     * Returns at once and does nothing before init; the reply is applied later on an OkHttp
     * thread.
     */
    public final void fetchAds() {
        if (!initialized) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HttpUrl httpUrl = HttpUrl.parse(baseUrl + "/ads")
                .newBuilder()
                .addQueryParameter("app", packageName)
                .addQueryParameter("appVersion", "" + versionCode)
                .addQueryParameter("instanceId", instanceId)
                .addQueryParameter("lang", context.getResources().getConfiguration().locale.getCountry())
                .addQueryParameter("lang2", context.getResources().getConfiguration().locale.getLanguage())
                .addQueryParameter("density", "" + metrics.densityDpi)
                .addQueryParameter("screenSize", "" + metrics.widthPixels + "x" + metrics.heightPixels)
                .build();

        Request httpRequest = new Request.Builder().url(httpUrl).build();
        httpClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            // Network failures are ignored; only a successful response is applied.
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads and closes the body; a reply that fails to parse
                        // is dropped before applyAdsResponse runs, so the previous ads stay.
                        applyAdsResponse(AdManager.this, gson().fromJson(response.body().string(), GetAdsResponse.class));
                    } catch (Exception ignored) {
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Writes the whole config as JSON under one preferences key; commit blocks until written, and
     * a failure is ignored, keeping only the in-memory copy.
     */
    public final synchronized void saveConfig() {
        try {
            String json = gson().toJson(config);
            preferences.edit().putString("org.velrolia.meteorlib.ads.PREF_SETTINGS", json).commit();
        } catch (Exception ignored) {}
    }

    public final synchronized void tryShowAd() {
        if (!initialized) {
            return;
        }
        try {
            AdConfig config = this.config;
            if (config == null) {
                return;
            }

            config.toString();

            ArrayList ads = getEligibleAds(config);
            if (!ads.isEmpty()) {
                // Index 0 is the highest-priority eligible ad, so at most one ad is shown per
                // call.
                Ad ad = (Ad) ads.get(0);
                showAd(ad);
                // Showing restarts both waits: the timestamp becomes now and the counter resets,
                // so waitSeconds and waitExecutions count from this show.
                config.setShownTimestamp(System.currentTimeMillis());
                config.resetStartsFromLastAd();
                // A recurring ad stays ACTIVE and can be picked again once its waits pass; others
                // become SHOWN and drop out of eligibility.
                if (!ad.isRecurent()) {
                    ad.setState(Ad.AdState.SHOWN);
                }
                // Saving after each show keeps timestamps and states across restarts, since init
                // reloads from the same key.
                saveConfig();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each download attempt increments the load count, successful or not, and only success
     * activates the ad; an id no longer in the config is ignored.
     */
    public final synchronized void markContentLoaded(String id, boolean success) {
        AdConfig config = this.config;
        if (config == null) {
            return;
        }
        Ad ad = (Ad) config.asdAsIdMap().get(id);
        if (ad == null) {
            return;
        }
        ad.incContentLoadCount();
        if (success) {
            ad.setState(Ad.AdState.ACTIVE);
        }
        saveConfig();
    }
}
