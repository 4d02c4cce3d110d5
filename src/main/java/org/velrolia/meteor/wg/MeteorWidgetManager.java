/*
 * Renders home-screen widgets from a cached sample and schedules background refreshes of that
 * cache. updateWidget reads the cache (a PNG stored in the files directory plus values in the
 * METEOR_WIDGET_DATA preferences) and the per-widget JSON config, picks a render size, and pushes
 * a bitmap with click handlers to AppWidgetManager; it falls back to a no-data layout when either
 * the cache or the render is missing. refreshIfStale and enqueueUpdate decide when to queue
 * MeteorWidgetUpdateWorker through WorkManager. The static synchronized methods and loadCache all
 * lock on the class, so config and cache reads and writes are serialized.
 */
package org.velrolia.meteor.wg;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.velrolia.meteor.Sample;

import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.R;
import org.velrolia.meteor.wg.providers.WidgetNeonDarkLong;
import org.velrolia.meteor.wg.providers.WidgetNeonGold;
import org.velrolia.meteor.wg.providers.WidgetNeonLight;
import org.velrolia.meteor.wg.providers.WidgetOldDark;

import util.ScreenUtils;

import com.google.gson.GsonBuilder;

public final class MeteorWidgetManager {


    public static void updateAllWidgets(Context context) {
        // Iterates the same provider list that hasWidgets checks, so a provider missing from
        // widgetProviders is never refreshed here.
        for (Class instance : widgetProviders) {
            updateWidgetsOf(context, instance);
        }
    }

    public static void updateWidgetsOf(Context context, Class wgClass) {
        Class instance = wgClass;
        AppWidgetManager wgmg = AppWidgetManager.getInstance(context);
        ComponentName meteorWg = new ComponentName(context, instance);
        // Each placed instance of this provider class has its own id, and each one is rendered
        // separately with its own config and size.
        int[] ids = wgmg.getAppWidgetIds(meteorWg);
        for (int id : ids) {
            updateWidget(context, wgClass, id);
        }
    }

    /**
     * r is the PendingIntent request code; callers pass distinct fixed codes (101, 102, 105) so
     * each tap target gets its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of
     * an existing one with the same code.
     */
    public static PendingIntent createUpdatePendingIntent(int r, Context context) {
        Intent intentUpdate = new Intent(context, MeteorWidgetReceiver.class);
        intentUpdate.setAction("org.velrolia.meteor.APPWIDGET_UPDATE");
        intentUpdate.putExtra("EXTRA_FORCE", true);
        return PendingIntent.getBroadcast(context, r, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }


    /**
     * Returns null when no JSON is stored under widget_<id> or when reading or parsing throws;
     * updateWidget then falls back to a default MeteorWidgetConfig.
     */
    public static synchronized MeteorWidgetConfig loadConfig(Context context, long widgetID) {
        try {
            SharedPreferences p = context.getSharedPreferences("METEOR_WIDGET_CONFIG", Context.MODE_PRIVATE);
            GsonBuilder builder = new GsonBuilder();
            String s = p.getString(widgetKey(widgetID), null);
            if (s != null) {
                return builder.create().fromJson(s, MeteorWidgetConfig.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Keep
    public static class Size implements Serializable {

        /**
         * Separator between width and height in the text form, e.g. 180 and 110 become "180x110".
         */
        public static final String SPILTTER = "x";

        public int w, h;

        public Size(int w, int h) {
            this.w = w;
            this.h = h;
        }

        public String sizeToString() {
            return w + SPILTTER + h;
        }

        /**
         * Returns null for null text, for a part count other than two (e.g. "180" or "1x2x3"), or
         * for a non-integer part, so callers must handle null rather than catch exceptions.
         */
        public static Size parseString(String text) {
            if (text == null) {
                return null;
            }
            String[] parts = text.split(SPILTTER);
            if (parts.length != 2) {
                return null;
            }
            try {
                return new Size(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Sizes in dp taken from the widget options bundle; the portrait pair and the landscape pair
     * are kept separately so updateWidget can choose by current orientation.
     */
    public static final class WidgetDimensions {
        public int widthDp;
        public int heightDp;
        public int widthLandDp;
        public int heightLandDp;

        public WidgetDimensions(int widthDp, int heightDp, int widthLandDp, int heightLandDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            this.widthLandDp = widthLandDp;
            this.heightLandDp = heightLandDp;
        }

        @Override
        public final String toString() {
            return "WidgetDimensions{" +
                    "widthDp=" + widthDp +
                    ", heightDp=" + heightDp +
                    ", widthLandDp=" + widthLandDp +
                    ", heightLandDp=" + heightLandDp +
                    '}';
        }
    }

    @Keep
    public static class MeteorWidgetConfig implements Serializable {

        public MeteorWidgetGenerator.WidgetParams renderParams = new MeteorWidgetGenerator.WidgetParams();
        public Size preferedSize = null;
        public Size defaultSize = new Size(180, 110);

    }

    public static Class[] widgetProviders = {MeteorWidgetProvider.class, WidgetOldDark.class, WidgetNeonLight.class, WidgetNeonDarkLong.class, WidgetNeonGold.class};

    /**
     * Size is chosen in this order: the config's preferedSize, then the launcher-reported size for
     * the current orientation if both sides are at least 30 dp, then the last measured size kept
     * in preferences, then the config's defaultSize. For example, options giving 250x40 in
     * portrait are used and stored as the last size, while 250x20 is rejected and the stored size
     * is used instead.
     */
    public static void updateWidget(Context context, Class widgetProviderInstance, int appWidgetId1) {

        Sample cache = null;
        // A failed cache read is treated the same as an empty cache: cache stays null and the
        // no-data layout is shown.
        try {
            cache = loadCache(context);
        } catch (Exception e) {
        }
        int w = 180, h = 110;
        if (cache == null) {
            showNoDataWidget(context, appWidgetId1);
            return;
        }
        MeteorWidgetConfig conf = loadConfig(context, appWidgetId1);
        if (conf == null) {
            conf = new MeteorWidgetConfig();
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wg2_root);

        Size size = conf.preferedSize;
        if (size != null) {
            w = size.w;
            h = size.h;
        } else {
            WidgetDimensions widgetDimensions = getWidgetDimensions(context, appWidgetId1);
            if (widgetDimensions != null) {
                int w0, h0;
                boolean isLandscape = ScreenUtils.isLandscape(context);
                if (isLandscape) {
                    w0 = widgetDimensions.widthLandDp;
                    h0 = widgetDimensions.heightLandDp;
                } else {
                    w0 = widgetDimensions.widthDp;
                    h0 = widgetDimensions.heightDp;
                }
                // Rejects zero or tiny values, which getWidgetDimensions can return for the
                // landscape pair when the launcher reports no max width or min height.
                if (w0 >= 30 && h0 >= 30) {
                    size = new Size(w0, h0);
                }
            }
            if (size == null) {
                SharedPreferences prefs = context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
                if (prefs != null) {
                    int w0 = prefs.getInt("PREF_LAST_W", -1);
                    int h0 = prefs.getInt("PREF_LAST_H", -1);
                    if (w0 > 0 && h0 > 0) {
                        size = new Size(w0, h0);
                    }
                }
                if (size == null) {
                    size = conf.defaultSize;
                }

            } else {
                SharedPreferences prefs = context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // Only a size accepted from the launcher is remembered, so the fallback has a
                    // recent real size for later calls when options are missing or too small.
                    prefs.edit().putInt("PREF_LAST_W", size.w).putInt("PREF_LAST_H", size.h).apply();
                }
            }
            if (size != null) {
                w = size.w;
                h = size.h;
            }
        }
        MeteorWidgetGenerator.WidgetParams wgParams = conf.renderParams;

        Bitmap image = null;
        try {
            // The rendered image depends on the cached PNG bytes, the six counts, the timestamp
            // and the location values; any exception while decoding or rendering leaves image null
            // and produces the no-data layout.
            Bitmap map = BitmapFactory.decodeByteArray(cache.payload, 0, cache.payload.length);
            image = new MeteorWidgetGenerator(context).renderWidget(map, cache.counts, w, h, cache.timestamp, cache.values, wgParams);
        } catch (Exception e) {
        }


        if (image == null) {
            showNoDataWidget(context, appWidgetId1);
            return;
        }

        remoteViews.setImageViewBitmap(R.id.wgimage, image);

        Intent intent1 = new Intent(context, Meteor.class);
        // Using the widget id as request code keeps one distinct PendingIntent per widget; with
        // FLAG_UPDATE_CURRENT a shared code would overwrite another widget's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId1, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.wgwrapper, pendingIntent);

        {
            Intent prefIntent = new Intent(context, MeteorWidgetSettingsActivity.class);
            prefIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            prefIntent.putExtra("EXTRA_WIDGET_ID", appWidgetId1);
            prefIntent.putExtra("EXTRA_FROM_WG", true);
            // The provider class is passed as a Serializable extra so the settings screen knows
            // which provider this widget id belongs to.
            prefIntent.putExtra("EXTRA_PROVIDER", widgetProviderInstance);
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, appWidgetId1, prefIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.wgsettings, configPendingIntent);
        }
        remoteViews.setOnClickPendingIntent(R.id.wgtimeBL, createUpdatePendingIntent(101, context));
        remoteViews.setOnClickPendingIntent(R.id.wgtimeTR, createUpdatePendingIntent(102, context));

        {
            // The current time in the query makes the URI differ on every update, and the id and
            // orientation let the content provider serve the image for this widget.
            Uri fakeImageUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getString(R.string.widget_provider_authority))
                    .appendPath("" + appWidgetId1).appendQueryParameter("t", "" + System.currentTimeMillis())
                    .appendQueryParameter("landscape", "" + ScreenUtils.isLandscape(context)).build();
            remoteViews.setImageViewUri(R.id.widgetFakeImage, fakeImageUri);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
            // Failures from the widget host are swallowed so one failing widget does not stop the
            // loops in updateWidgetsOf and updateAllWidgets.
            appWidgetManager.updateAppWidget(appWidgetId1, remoteViews);
            android.util.Log.d("MeteorWidgetManager", "WG UPDATED");
        } catch (Exception e) {
        }


    }

    /**
     * True as soon as any provider in widgetProviders has at least one placed widget; used by
     * refreshIfStale to skip scheduling work when nothing would show it.
     */
    public static boolean hasWidgets(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

        for (Class instance : widgetProviders) {
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, instance));
            if (ids != null && ids.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Data counts as fresh only while now is strictly between PREF_LOAD_TIME and PREF_LOAD_TIME
     * plus PREF_VALID_UNTIL. For example, load time 1000 and validity 600 is fresh for 1001 to
     * 1599 and stale otherwise; with nothing stored both default to 0, so it is always stale. A
     * stale or forced check queues an immediate update.
     */
    public static void refreshIfStale(Context context, boolean force, boolean forceLocation) {
        if (!hasWidgets(context)) {
            return;
        }
        try {
            SharedPreferences shPref = context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
            boolean shouldRefresh = force;
            long lastUpdate = shPref.getLong("PREF_LOAD_TIME", 0);
            long validity = shPref.getLong("PREF_VALID_UNTIL", 0);
            if (!force) {
                long now = System.currentTimeMillis();
                boolean stale = (!(now > lastUpdate && now < lastUpdate + validity));
                shouldRefresh = stale;
            }
            if (shouldRefresh) {
                enqueueUpdate(context, 0, forceLocation);
            } else {
                android.util.Log.d("MeteorWidgetManager", "Data seems to be fresh");
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Shared key format for saveConfig and loadConfig, e.g. id 42 gives "widget_42".
     */
    public static String widgetKey(long widgetID) {
        return "widget_" + widgetID;
    }

    public static synchronized void saveConfig(Context context, int appWidgetId1, MeteorWidgetConfig config) {
        SharedPreferences p = context.getSharedPreferences("METEOR_WIDGET_CONFIG", Context.MODE_PRIVATE);
        GsonBuilder builder = new GsonBuilder();
        // apply writes asynchronously, but the in-memory preferences already hold the new JSON, so
        // a following loadConfig sees it.
        p.edit().putString(widgetKey(appWidgetId1), builder.create().toJson(config)).apply();
    }

    /**
     * itime is a delay in milliseconds; zero or negative means run as soon as possible.
     */
    public static void enqueueUpdate(Context context, long itime, boolean forceLocation) {
        // Positive delays up to 30 seconds are raised to 30 seconds, e.g. 5000 becomes 30000,
        // while 45000 stays unchanged.
        if (itime > 0 && itime <= 1000 * 30) {
            itime = 1000 * 30;
        }

        final String UNIQUE_UPDATE_NOW = "work-wg-update-now";
        final String UNIQUE_UPDATE_NEXT = "work-wg-update-next";

        HashMap<String, Object> params = new HashMap<>();
        params.put("worker-param-forcelocation", forceLocation);

        Constraints.Builder constraints = new Constraints.Builder();
        // The worker runs only with a network connection and retries with exponential backoff
        // starting at 30 seconds.
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        Data inputData = new Data.Builder().putAll(params).build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MeteorWidgetUpdateWorker.class)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS)
                .setConstraints(constraints.build())
                .setInputData(inputData);

        String uniqueName = UNIQUE_UPDATE_NEXT;
        // existing work policy codes as passed to the work manager
        ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.REPLACE;
        if (itime <= 0) {
            uniqueName = UNIQUE_UPDATE_NOW;
            // KEEP means a repeated immediate request while one is still pending is dropped rather
            // than starting a duplicate; delayed requests use a separate name with REPLACE, so the
            // newest delay wins.
            existingWorkPolicy = ExistingWorkPolicy.KEEP;
            // Asks for expedited execution, running as ordinary work when the expedited quota is
            // used up.
            requestBuilder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        } else {
            requestBuilder.setInitialDelay(itime, TimeUnit.MILLISECONDS);
        }
        WorkManager.getInstance(context).enqueueUniqueWork(uniqueName, existingWorkPolicy, requestBuilder.build());
    }

    public static WidgetDimensions getWidgetDimensions(Context context, int appWidgetId) {
        WidgetDimensions dims = null;
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        Bundle bundle = mgr.getAppWidgetOptions(appWidgetId);
        if (bundle != null) {
            int minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
            int maxHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
            int maxWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
            int minHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
            // Only minWidth and maxHeight are checked, so the landscape pair may still be 0;
            // updateWidget rejects those values through its 30 dp check.
            if (minWidth > 0 && maxHeight > 0) {
                // Portrait: min width x max height; landscape: max width x min height
                dims = new WidgetDimensions(minWidth, maxHeight, maxWidth, minHeight);
            }
        }
        android.util.Log.d("MeteorWidgetManager", "Prdel prdel " + dims);
        return dims;
    }

    /**
     * Shown when there is no cache or rendering failed; tapping anywhere sends a forced update
     * broadcast with request code 105.
     */
    public static void showNoDataWidget(Context context, int appWidgetId1) {
        RemoteViews layoutNoData = new RemoteViews(context.getPackageName(), R.layout.wg2_no_data);
        layoutNoData.setOnClickPendingIntent(R.id.wgwrapper, createUpdatePendingIntent(105, context));
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        try {
            appWidgetManager.updateAppWidget(appWidgetId1, layoutNoData);
            android.util.Log.d("MeteorWidgetManager", "WG UPDATED NO DATA");
        } catch (Exception e) {
        }
    }

    public static Sample loadCache(Context context) throws IOException {
        // Locks the same class monitor as the static synchronized loadConfig and saveConfig.
        synchronized (MeteorWidgetManager.class) {
            SharedPreferences shPref = context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
            // PREF_SIZE holds the byte length of the stored PNG; 0 (or absent) means no cache has
            // been saved, and the method returns null.
            int size = shPref.getInt("PREF_SIZE", 0);
            if (size == 0) {
                return null;
            }
            byte[] data = new byte[size];
            // Reads into a buffer of exactly PREF_SIZE bytes, so the stored size must match what
            // was written to thumb.png.
            FileInputStream is = new FileInputStream(new File(context.getFilesDir(), "thumb.png"));
            is.read(data);
            is.close();

            int[] f = new int[6];
            // Each of the six counts defaults to -1 when its key is missing.
            f[0] = shPref.getInt("PREF_F10", -1);
            f[1] = shPref.getInt("PREF_F20", -1);
            f[2] = shPref.getInt("PREF_F30", -1);
            f[3] = shPref.getInt("PREF_F40", -1);
            f[4] = shPref.getInt("PREF_F50", -1);
            f[5] = shPref.getInt("PREF_F60", -1);

            Double[] loc = null;
            if (shPref.contains("PREF_LAT")) {
                if (shPref.contains("PREF_LON")) {
                    loc = new Double[2];
                    // Coordinates are stored as longs in millionths of a degree, e.g. 50123456
                    // becomes 50.123456; location is set only when both keys exist.
                    loc[0] = shPref.getLong("PREF_LAT", 0) * 1.0D / 1E6D;
                    loc[1] = shPref.getLong("PREF_LON", 0) * 1.0D / 1E6D;
                }
            }
            long updateTime = shPref.getLong("PREF_DATE", 0);
            Date lastUpdate = null;
            // A stored time of 0 or less leaves the timestamp null instead of producing the epoch
            // date.
            if (updateTime > 0) {
                lastUpdate = new Date(updateTime);
            }

            Sample base = new Sample();
            base.timestamp = lastUpdate;
            base.counts = f;
            base.payload = data;
            base.values = loc;
            return base;
        }
    }

}
