/*
 * Static helpers that turn the latest stored radar sample and each widget's saved settings into a
 * rendered home-screen widget. Sample data sits in the METEOR_WIDGET_DATA preferences plus a
 * thumb.png in the files directory; per-widget config is JSON under widget_<id> keys in
 * METEOR_WIDGET_CONFIG. refreshIfStale and scheduleUpdate queue a MeteorWidgetUpdateWorker through
 * WorkManager. updateAllWidgets walks every provider class and calls updateWidget, which loads
 * sample and config, picks a size, renders a bitmap and pushes RemoteViews with click intents. The
 * data and config loaders and the saver lock on the class, so their reads and writes do not
 * overlap.
 */
package org.velrolia.meteor.wg;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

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
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.velrolia.meteor.Sample;
import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.R;
import org.velrolia.meteor.RadarDataProcessor;
import org.velrolia.meteor.wg.providers.WidgetNeonDarkLong;
import org.velrolia.meteor.wg.providers.WidgetNeonGold;
import org.velrolia.meteor.wg.providers.WidgetNeonLight;
import org.velrolia.meteor.wg.providers.WidgetOldDark;

public abstract class WidgetUtils {
    /**
     * hasWidgets and updateAllWidgets query AppWidgetManager once for each entry, so a provider
     * missing from this list is neither detected nor refreshed.
     */
    public static final Class[] providerClasses = new Class[]{MeteorWidgetProvider.class, WidgetOldDark.class, WidgetNeonLight.class, WidgetNeonDarkLong.class, WidgetNeonGold.class};

    /**
     * Returns null when PREF_SIZE is missing or 0, meaning no image was saved. Otherwise it reads
     * up to PREF_SIZE bytes of thumb.png into the payload, and a missing file throws IOException
     * to the caller.
     */
    public synchronized static Sample loadWidgetData(Context applicationContext) throws IOException {

        SharedPreferences store = applicationContext.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
        long defaultSize = 0;
        final int imageSize = store.getInt("PREF_SIZE", 0);
        if (imageSize == defaultSize) return null;
        byte[] imageBytes = new byte[imageSize];
        FileInputStream fis = new FileInputStream(new File(applicationContext.getFilesDir(), "thumb.png"));
        fis.read(imageBytes);
        fis.close();

        // Six counters are read in order from PREF_F10 to PREF_F60, each -1 when absent.
        int[] counters = new int[]{
                store.getInt("PREF_F10", -1),
                store.getInt("PREF_F20", -1),
                store.getInt("PREF_F30", -1),
                store.getInt("PREF_F40", -1),
                store.getInt("PREF_F50", -1),
                store.getInt("PREF_F60", -1)
        };

        // Coordinates are stored as fixed-point longs (micro-degrees)
        Double[] coords = null;
        // Both keys must exist, or values stays null. Example: a stored 52520000 becomes 52.52.
        if (store.contains("PREF_LAT") && store.contains("PREF_LON")) {
            coords = new Double[]{
                    (double) store.getLong("PREF_LAT", 0) / 1E06,
                    (double) store.getLong("PREF_LON", 0) / 1E06
            };
        }
        long date = store.getLong("PREF_DATE", 0);
        // A stored date of 0 or less gives a null timestamp.
        Date dateObj = date > 0 ? new Date(date) : null;
        Sample sample = new Sample();
        sample.timestamp = dateObj;
        sample.counts = counters;
        sample.payload = imageBytes;
        sample.values = coords;
        return sample;
    }

    /**
     * Widget 42 maps to the key widget_42, shared by loadWidgetConfig and saveWidgetConfig.
     */
    public static String keyForWidget(long widgetId) {
        return "widget_" + widgetId;
    }

    /**
     * Broadcasts a forced update to MeteorWidgetReceiver. Callers pass distinct request codes
     * (101, 102, 105), so each gets its own PendingIntent even though the intents are identical.
     */
    public static PendingIntent createRefreshIntent(int requestCode, Context ctx) {
        Intent updateIntent = new Intent(ctx, MeteorWidgetReceiver.class);
        updateIntent.setAction("org.velrolia.meteor.APPWIDGET_UPDATE");
        updateIntent.putExtra("EXTRA_FORCE", true);
        return PendingIntent.getBroadcast(ctx, requestCode, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Any storage or JSON failure is swallowed and returns null, just like a missing entry;
     * updateWidget then uses a default config.
     */
    public synchronized static MeteorWidgetManager.MeteorWidgetConfig loadWidgetConfig(Context context, long widgetId) {
        try {
            SharedPreferences store = context.getSharedPreferences("METEOR_WIDGET_CONFIG", Context.MODE_PRIVATE);
            // The processor is built only for its Gson setup, the same one saveWidgetConfig uses,
            // so stored JSON reads back with matching rules.
            RadarDataProcessor dataTools = new RadarDataProcessor(0);
            String data = store.getString(keyForWidget(widgetId), null);
            if (data != null) {
                return dataTools.createGson().fromJson(data, MeteorWidgetManager.MeteorWidgetConfig.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Portrait size is min width by max height, and landscape is max width by min height. Null
     * unless both portrait values are positive; landscape values are copied even when 0.
     */
    public static WidgetDimensions getWidgetBounds(int widgetId, Context ctx) {
        Bundle widgetOptions = AppWidgetManager.getInstance(ctx).getAppWidgetOptions(widgetId);
        WidgetDimensions optimalSize = null;
        if (widgetOptions != null) {
            int minPortWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
            int maxPortHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0);
            int maxLandWidth = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0);
            int minLandHeight = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0);
            if (minPortWidth > 0 && maxPortHeight > 0) {
                optimalSize = new WidgetDimensions();
                optimalSize.widthDp = minPortWidth;
                optimalSize.heightDp = maxPortHeight;
                optimalSize.widthLandDp = maxLandWidth;
                optimalSize.heightLandDp = minLandHeight;
            }
        }
        return optimalSize;
    }

    /**
     * Returns true at the first provider with at least one placed widget, and false when none has
     * any.
     */
    public static boolean hasWidgets(Context ctx) {

        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        for (var cls : providerClasses) {
            int[] widgetIds = manager.getAppWidgetIds(new ComponentName(ctx, cls));
            if (widgetIds != null && widgetIds.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A delay of 0 or less runs now under work-wg-update-now with KEEP, so a pending immediate run
     * is not duplicated. A positive delay uses work-wg-update-next with REPLACE, so the latest
     * schedule wins. Example: 10000 is raised to 30000, while 45000 stays.
     */
    public static void scheduleUpdate(Context applicationContext, long preferredDelay, boolean forceLocation) {

        // Delayed updates are never scheduled sooner than 30 seconds
        if (preferredDelay > 0 && preferredDelay <= 30000)
            preferredDelay = 30000;

        Data.Builder data = new Data.Builder();
        data.putBoolean("worker-param-forcelocation", forceLocation);

        // Runs only with a connected network; failed runs retry with exponential backoff starting
        // at 30 seconds.
        var builder = new OneTimeWorkRequest.Builder(MeteorWidgetUpdateWorker.class)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInputData(data.build());

        String workName;
        var policy = ExistingWorkPolicy.KEEP;

        if (preferredDelay <= 0) {
            workName = "work-wg-update-now";
            // When expedited quota is used up, the request still runs as ordinary work rather than
            // being dropped.
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        } else {
            workName = "work-wg-update-next";
            policy = ExistingWorkPolicy.REPLACE;
            builder.setInitialDelay(preferredDelay, TimeUnit.MILLISECONDS);
        }

        var workRequest = builder.build();

        WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(workName, policy, workRequest);
    }

    /**
     * Does nothing when no widget is placed. PREF_VALID_UNTIL acts as a duration added to
     * PREF_LOAD_TIME: with a load time of 1000 and 600000 valid, any now from 1001 to 600999 skips
     * the refresh unless forceRefresh is set.
     */
    public static void refreshIfStale(Context ctx, boolean forceRefresh, boolean forceLocation) {

        if (!hasWidgets(ctx)) return;
        try {
            SharedPreferences dataStore = ctx.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
            final long prefLoadTime = dataStore.getLong("PREF_LOAD_TIME", 0);
            final long prefValidUntil = dataStore.getLong("PREF_VALID_UNTIL", 0);

            final long now = System.currentTimeMillis();
            if (!forceRefresh) {
                if (now > prefLoadTime && now < prefLoadTime + prefValidUntil)
                    return;
            }
            // Any error while reading or scheduling is swallowed, so callers never see a failure.
            scheduleUpdate(ctx, 0, forceLocation);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Re-renders every placed widget of every provider, passing the provider class on so the
     * settings intent can carry it.
     */
    public static void updateAllWidgets(Context ctx) {

        for (var cls : providerClasses) {
            var wm = AppWidgetManager.getInstance(ctx);
            int[] widgetIds = wm.getAppWidgetIds(new ComponentName(ctx, cls));
            for (int widgetId : widgetIds) {
                updateWidget(ctx, cls, widgetId);
            }
        }
    }

    /**
     * Uses the same Gson setup and key as loadWidgetConfig. apply writes to disk asynchronously
     * but updates the in-memory preferences at once, so an immediate load sees the new JSON.
     */
    public synchronized static void saveWidgetConfig(Context context, int widgetId, MeteorWidgetManager.MeteorWidgetConfig config) {
        SharedPreferences store = context.getSharedPreferences("METEOR_WIDGET_CONFIG", Context.MODE_PRIVATE);
        RadarDataProcessor dataTools = new RadarDataProcessor(0);
        String key = keyForWidget(widgetId);
        String data = dataTools.createGson().toJson(config);
        store.edit().putString(key, data).apply();
    }

    /**
     * Shows the no-data layout when the sample is missing or rendering fails. Size precedence is
     * preferedSize, then launcher bounds for the current orientation, then the last stored bounds,
     * then config.defaultSize, and finally 180 by 110.
     */
    public static void updateWidget(Context ctx, Class wgClass, int widgetId) {

        Sample sample = null;
        try {
            sample = loadWidgetData(ctx);
        } catch (Exception ignored) {
        }

        if (sample == null) {
            showNoDataWidget(widgetId, ctx);
            return;
        }

        var config = loadWidgetConfig(ctx, widgetId);
        if (config == null)
            config = new MeteorWidgetManager.MeteorWidgetConfig();

        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.wg2_root);

        int width = 0;
        int height = 0;
        if (config.preferedSize != null) {
            width = config.preferedSize.w;
            height = config.preferedSize.h;
        } else {
            var bounds = getWidgetBounds(widgetId, ctx);
            MeteorWidgetManager.Size optimalSize = null;
            if (bounds != null) {
                int desiredWidth;
                int desiredHeight;
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    desiredWidth = bounds.widthLandDp;
                    desiredHeight = bounds.heightLandDp;
                } else {
                    desiredWidth = bounds.widthDp;
                    desiredHeight = bounds.heightDp;
                }
                // Bounds under 30 in either dimension count as unusable; for example 20 by 110
                // falls through to the stored last size.
                if (desiredWidth >= 30 && desiredHeight >= 30) {
                    optimalSize = new MeteorWidgetManager.Size(desiredWidth, desiredHeight);
                }
            }

            if (optimalSize == null) {
                // Fall back to the last known size, then to the configured default
                SharedPreferences store = ctx.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
                if (store != null) {
                    var widgetW = store.getInt("PREF_LAST_W", -1);
                    var widgetH = store.getInt("PREF_LAST_H", -1);
                    if (widgetW > 0 && widgetH > 0)
                        optimalSize = new MeteorWidgetManager.Size(widgetW, widgetH);
                }
                if (optimalSize == null && config.defaultSize != null)
                    optimalSize = config.defaultSize;
            } else {
                // Usable bounds are saved as PREF_LAST_W and PREF_LAST_H, so a later call without
                // bounds can reuse them.
                SharedPreferences store = ctx.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE);
                if (store != null) {
                    store.edit()
                            .putInt("PREF_LAST_W", optimalSize.w)
                            .putInt("PREF_LAST_H", optimalSize.h)
                            .apply();
                }
            }
            if (optimalSize != null) {
                width = optimalSize.w;
                height = optimalSize.h;
            } else {
                width = 180;
                height = 110;
            }
        }

        MeteorWidgetGenerator.WidgetParams renderConfig = config.renderParams;
        Bitmap picture = null;
        Bitmap widget = null;
        try {
            // decodeByteArray returns null for bytes it cannot decode. Exceptions while rendering
            // are swallowed and leave widget null, which leads to the no-data layout.
            picture = BitmapFactory.decodeByteArray(sample.payload, 0, sample.payload.length);

            var widgetGenerator = new MeteorWidgetGenerator(ctx);
            widget = widgetGenerator.renderWidget(
                    picture,
                    sample.counts,
                    width,
                    height,
                    sample.timestamp,
                    sample.values,
                    renderConfig);
        } catch (Exception ignored) {
        }

        if (widget == null) {
            showNoDataWidget(widgetId, ctx);
            return;
        }
        views.setImageViewBitmap(R.id.wgimage, widget);
        // The main and settings intents share request code widgetId but target different
        // activities, so PendingIntent keeps them apart.
        PendingIntent mainIntent = PendingIntent.getActivity(
                ctx,
                widgetId,
                new Intent(ctx, Meteor.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        views.setOnClickPendingIntent(R.id.wgwrapper, mainIntent);

        PendingIntent settingsIntent = PendingIntent.getActivity(
                ctx,
                widgetId,
                new Intent(ctx, MeteorWidgetSettingsActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("EXTRA_WIDGET_ID", widgetId)
                        .putExtra("EXTRA_FROM_WG", true)
                        .putExtra("EXTRA_PROVIDER", wgClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The settings activity receives the widget id and the provider class, so it can find this
        // widget's config.
        views.setOnClickPendingIntent(R.id.wgsettings, settingsIntent);

        PendingIntent timeRefreshIntent1 = createRefreshIntent(101, ctx);
        PendingIntent timeRefreshIntent2 = createRefreshIntent(102, ctx);
        // Both time labels trigger a forced refresh, each through its own request code.
        views.setOnClickPendingIntent(R.id.wgtimeBL, timeRefreshIntent1);
        views.setOnClickPendingIntent(R.id.wgtimeTR, timeRefreshIntent2);

        // The t timestamp makes the URI differ on each update, and the landscape flag passes the
        // current orientation to the provider authority.
        views.setImageViewUri(R.id.widgetFakeImage, new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(ctx.getString(R.string.widget_provider_authority))
                .appendPath("" + widgetId)
                .appendQueryParameter("t", "" + System.currentTimeMillis())
                .appendQueryParameter("landscape", "" + (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
                .build());

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
        try {
            // A failing updateAppWidget call is ignored, leaving the widget's previous views.
            widgetManager.updateAppWidget(widgetId, views);
        } catch (Exception ignored) {
        }
    }

    /**
     * Replaces the widget with the no-data layout; tapping it sends a forced refresh broadcast
     * using request code 105.
     */
    public static void showNoDataWidget(int widgetId, Context ctx) {
        RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.wg2_no_data);
        PendingIntent refreshIntent = createRefreshIntent(105, ctx);
        views.setOnClickPendingIntent(R.id.wgwrapper, refreshIntent);
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(ctx);
        try {
            widgetManager.updateAppWidget(widgetId, views);
        } catch (Exception ignored) {
        }
    }
}
