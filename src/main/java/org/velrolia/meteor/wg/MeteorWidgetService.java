/*
 * Runs one widget refresh per start: obtain a location, request images/thumb for it, pass the
 * response through ResponseParser and WidgetDataSaver, update the widgets, schedule the next
 * update and stop. start chooses a foreground start on API 26+ and records that choice in an
 * extra. onStartCommand copies it into the foreground field, so stopSelfAndForeground knows
 * whether to drop the notification. The location comes from currentLocation when forced, otherwise
 * from fused location with a 5 second value and a network provider fallback. That source is then
 * wrapped with a 10 second value, LastLocationFallback and WidgetLocationHandler. Success and
 * error both reschedule and stop the service.
 */
package org.velrolia.meteor.wg;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;

import app.base.core.ApiClient;
import app.base.core.NotificationChannelId;
import app.base.core.ResponseParser;
import app.base.core.ServiceLocator;
import app.base.core.widget.LastLocationFallback;
import app.base.core.widget.WidgetDataSaver;
import app.base.core.widget.WidgetLocationHandler;
import app.base.location.FusedTimeoutHandler;
import app.base.location.LocationObservables;

import d.a.d_2;
import d.a.j;
import d.a.p.c_2;
import d.a.q.e.c.g_2;
import d.a.q.e.c.h_2;
import d.a.q.e.d.b_2;
import d.a.q.e.d.l;

import i.a.a_2;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.R;

public class MeteorWidgetService extends Service {

    public static final int DEFAULT_ID = 0;

    private static final String EXTRA_WIDGET_FORCED = "EXTRA_WIDGET_FORCED";
    private static final String EXTRA_WIDGET_FOREGROUND = "EXTRA_WIDGET_FOREGROUND";

    public boolean foreground;

    /**
     * On API 26+ startForegroundService obliges the service to call startForeground soon after,
     * and the extra tells onStartCommand to do so.
     */
    public static final void start(final Context context, final boolean forced) {
        final Intent serviceIntent = new Intent(context, MeteorWidgetService.class);
        serviceIntent.putExtra(EXTRA_WIDGET_FORCED, forced);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a_2.d.a("Start foreground service");
            serviceIntent.putExtra(EXTRA_WIDGET_FOREGROUND, true);
            context.startForegroundService(serviceIntent);
        } else {
            a_2.d.a("Start service");
            serviceIntent.putExtra(EXTRA_WIDGET_FOREGROUND, false);
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.d.f("Widget service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a_2.d.f("Widget service destroyed");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Defaults to true when the extra is absent, so an intent not built by start() still takes
        // the startForeground path.
        foreground = intent.getBooleanExtra(EXTRA_WIDGET_FOREGROUND, true);
        final boolean forced = intent.getBooleanExtra(EXTRA_WIDGET_FORCED, false);
        a_2.d.a("Staring widget update forced=%s", forced);
        j observable;
        // A forced refresh asks for the current location directly and skips the fused and network
        // path.
        if (forced) {
            observable = LocationObservables.currentLocation(this).d();
        } else {
            d_2 fusedLocation = LocationObservables.fusedLocation(this, 104);
            //timeout for fused location
            d_2<Object> fusedTimeout = g_2.b.b(5L, TimeUnit.SECONDS);
            FusedTimeoutHandler timeoutHandler = new FusedTimeoutHandler();
            Exception timeoutException = new Exception("Fused timeout");
            d.a.q.b.a_2.d_2 timeoutError = new d.a.q.b.a_2.d_2<>(timeoutException);
            // fall back to the network provider
            observable = fusedLocation.j(fusedTimeout, timeoutHandler, new h_2<>(timeoutError))
                    .g(LocationObservables.providerLocation(this, "network")).d();
        }

        TimeUnit unit = TimeUnit.SECONDS;
        d.a.i_2 timeoutScheduler = d.a.s.a_2.a;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(timeoutScheduler, "scheduler is null");
        // The 10 second value applies to whichever location source was chosen above.
        l withTimeout = new l<>(observable, 10L, unit, timeoutScheduler, null);
        b_2 withFallback = new b_2<>(withTimeout, new LastLocationFallback(this));
        // For each location, the mapper builds lat and lon parameters and returns a request to
        // images/thumb. Its response goes through ResponseParser, then WidgetDataSaver with the
        // same coordinates.
        j loading = new d.a.q.e.d.i_2<>(withFallback, new WidgetLocationHandler(this), null).c(new d.a.p.d_2() {
            @Override
            public Object a(Object value) {
                Location location = (Location) value;
                Double latitude = location.getLatitude();
                Double longitude = location.getLongitude();
                a_2.d.a("Going to load data for location %s/%s", latitude, longitude);
                Context applicationContext = getApplicationContext();
                ApiClient apiClient = ServiceLocator.getInstance(applicationContext).apiClient;
                HashMap params = new HashMap<>();
                // getLatitude and getLongitude return primitives, and the boxed Doubles are never
                // null, so both parameters are always sent.
                if (latitude != null && longitude != null) {
                    // Values are sent in their Double string form, so 52.5 becomes "52.5".
                    params.put("lat", "" + latitude);
                    params.put("lon", "" + longitude);
                }
                return apiClient.request("images/thumb", params, null).d(new ResponseParser(apiClient))
                        .d(new WidgetDataSaver(applicationContext, latitude, longitude))
                        .f(d.a.s.a_2.b);
            }
        });

        d.a.i_2 mainThread = d.a.m.a.a_2.a();
        c_2<Long> onSuccess = new c_2<Long>() {
            @Override
            public void a(Long aLong) {
                // The Long emitted at the end of the chain is passed to updateWidgets.
                MeteorWidgetManager.updateWidgets(MeteorWidgetService.this, aLong);

                a_2.d.f("Widget updated");
                MeteorWidgetManager.scheduleNextUpdate(getApplicationContext());
                stopSelfAndForeground();
            }
        };
        c_2<Throwable> onError = new c_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                a_2.d.d(throwable, "Widget update error");

                // Errors reschedule just like success, so every run ends with a next update
                // scheduled and the service stopped.
                MeteorWidgetManager.scheduleNextUpdate(getApplicationContext());
                stopSelfAndForeground();
            }
        };
        d.a.q.d.c_2 observer = new d.a.q.d.c_2<>(onSuccess, onError);
        // results are delivered on the main thread
        try {
            // Subscribing starts the chain. A NullPointerException is rethrown unchanged; any
            // other Throwable is handed to c.b.a.b.a_2.D and rethrown as a NullPointerException
            // whose cause is the original.
            loading.a(new d.a.q.e.d.h_2<>(observer, mainThread));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            c.b.a.b.a_2.D(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }

        // Only a foreground start builds the notification, from widget string resources with a
        // PendingIntent for the Meteor activity, and promotes the service.
        if (foreground) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Meteor.class), 0);
            a.h.b.j builder = new a.h.b.j(this, NotificationChannelId.OPERATION.name());
            builder.e = a.h.b.j.b(getText(R.string.widget_notification_title));
            builder.f = a.h.b.j.b(getText(R.string.widget_notification_text));
            builder.o.icon = R.drawable.ic_stat_name;
            builder.g = pendingIntent;
            CharSequence ticker = getText(R.string.widget_notification_title);
            builder.o.tickerText = a.h.b.j.b(ticker);
            builder.h = -2;
            startForeground(1234, builder.a());
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }


    /**
     * Removes the notification only if this start promoted the service, then stops the service.
     * Both stopForeground variants drop the notification.
     */
    public final void stopSelfAndForeground() {
        if (foreground) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                stopForeground(true);
            }
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns null.
        return null;
    }

}
