package org.velrolia.meteor.wg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import androidx.core.app.s;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.measurement.internal.X;
import com.google.android.gms.measurement.internal.e1;
import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.o;

import java.util.concurrent.TimeUnit;

import org.velrolia.component.LocationStore;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.OperationMode;
import org.velrolia.meteor.R;
import org.velrolia.meteor.RadarDataProcessor;

/**
 * Worker that refreshes widget data. When run in the foreground it shows a minimum-priority
 * notification.
 */
public class MeteorWidgetUpdateWorker extends RxWorker {
	public MeteorWidgetUpdateWorker(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);
	}

	@Override
	public final Single createWork() {
		final Context context = getApplicationContext();
		final boolean forceLocation = this.getInputData().getBoolean("worker-param-forcelocation", false);

		// Throws before any work is built if RadarDataProcessor.instance was never set.
		if (RadarDataProcessor.instance == null) {
			throw new IllegalStateException("Config.init was not called!");
		}

		Single radar;
		// Without location permission the last saved location is used. It must not be null, or
		// requireNonNull throws.
		if (!PermissionHelper.hasLocationPermission(context)) {
			// If we don't have location permission
			Location loaded = LocationStore.loadSavedLocation(context);
			ObjectHelper.requireNonNull(loaded, "item is null");
			radar = new io.reactivex.internal.operators.flowable.c(4, loaded);
		} else {
			Single located;
			// forceLocation (default false) selects the live location observable. Otherwise a
			// stream built from the last known location is used.
			if (forceLocation) {
				located = new o(LocationStore.createLocationObservable(context));
			} else {
				Single lastLocation = new io.reactivex.internal.operators.flowable.c(1,
						new com.google.android.gms.internal.instantapps.d(3, context));
				located = lastLocation.b(new io.reactivex.internal.operators.flowable.c(3, new X(3, context)));
			}
			final TimeUnit unit = TimeUnit.SECONDS;
			final Scheduler scheduler = io.reactivex.schedulers.f.b;
			ObjectHelper.requireNonNull(unit, "unit is null");
			ObjectHelper.requireNonNull(scheduler, "scheduler is null");
			io.reactivex.internal.operators.single.g timed = new io.reactivex.internal.operators.single.g(located, scheduler, 1);
			io.reactivex.internal.operators.completable.c handled = new io.reactivex.internal.operators.completable.c(timed, 3,
					new com.google.android.gms.internal.instantapps.d(4, context));
			radar = new io.reactivex.internal.operators.single.f(handled,
					new com.google.android.gms.internal.instantapps.b(context), null);
		}

		io.reactivex.internal.operators.single.d chained = new io.reactivex.internal.operators.single.d(radar,
				new com.google.android.gms.internal.instantapps.d(5, context), 0);
		io.reactivex.internal.operators.completable.c processed = new io.reactivex.internal.operators.completable.c(chained, 3,
				new com.google.android.gms.internal.instantapps.b(context));
		io.reactivex.internal.operators.completable.c finished = new io.reactivex.internal.operators.completable.c(processed, 2,
				new e1(context));
		io.reactivex.internal.operators.completable.a completable = new io.reactivex.internal.operators.completable.a(1, finished);
		// Completion maps to success. An error yields retry, so WorkManager reschedules the work
		// rather than marking it failed.
		ListenableWorker.Result success = ListenableWorker.Result.success();
		ObjectHelper.requireNonNull(success, "completionValue is null");
		io.reactivex.internal.operators.completable.c finalChain = new io.reactivex.internal.operators.completable.c(completable, 0,
				success);
		ListenableWorker.Result retry = ListenableWorker.Result.retry();
		ObjectHelper.requireNonNull(retry, "value is null");
		return new io.reactivex.internal.operators.single.f(finalChain, null, retry);
	}

	@Override
	public final ListenableFuture getForegroundInfoAsync() {
		Context context = getApplicationContext();

		// One channel is created per OperationMode, with the mode name as channel id. Creating an
		// existing channel again only updates its name and description.
		for (OperationMode mode : OperationMode.values()) {
			String TAG = mode.name();

			// Create a Notification channel
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager)
						context.getSystemService(Context.NOTIFICATION_SERVICE);
				de.garrotec.o.q();
				NotificationChannel channel = de.garrotec.o.e(TAG, context.getString(R.string.notification_channel_operations));
				channel.setDescription(context.getString(R.string.notification_channel_operations_desc));
				notificationManager.createNotificationChannel(channel);
			}
		}

		// Tapping the notification opens Meteor. FLAG_IMMUTABLE is required for PendingIntents on
		// Android 12 and later.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  new Intent(context, Meteor.class) , PendingIntent.FLAG_IMMUTABLE);

		// The notification posts to channel "OPERATION", so OperationMode must contain a constant
		// with that name for the channel to exist.
		s builder = new s(context, "OPERATION");
		builder.e = s.b(context.getText(R.string.widget_notification_title));
		builder.f = s.b(context.getText(R.string.widget_notification_text));
		builder.s.icon = R.drawable.ic_stat_name;
		builder.g = contentIntent;
		builder.s.tickerText = s.b(context.getText(R.string.widget_notification_title));
		// Minimum priority applies on devices before API 26; from API 26 the channel's importance
		// governs instead.
		builder.j_2 = Notification.PRIORITY_MIN;
		Notification notification = builder.a();

		// 1234 is the foreground notification id; reusing it replaces the same notification.
		return new com.google.common.util.concurrent.a(new ForegroundInfo(1234, notification));

	}
}
