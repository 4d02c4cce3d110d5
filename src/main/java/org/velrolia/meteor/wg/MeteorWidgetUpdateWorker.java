/*
 * Background job that refreshes the radar widgets. It finds a location, downloads the radar
 * thumbnail for it, stores image and metadata where the widgets read them, and redraws all
 * widgets. Without permission it uses the saved location. Otherwise it uses the last known
 * location or a live fix, capped at 10 seconds, with the saved location as fallback. Any failure
 * makes WorkManager retry the job. getForegroundInfoAsync supplies the minimum-priority
 * notification for foreground runs.
 */
package org.velrolia.meteor.wg;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.velrolia.component.LocationStore;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.meteor.Meteor;
import org.velrolia.meteor.MeteorLoader;
import org.velrolia.meteor.MeteorThumb;
import org.velrolia.meteor.OperationMode;
import org.velrolia.meteor.R;
import org.velrolia.meteor.RadarDataProcessor;

public class MeteorWidgetUpdateWorker extends RxWorker {
	public MeteorWidgetUpdateWorker(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);
	}

	@Override
	public final Single createWork() {
		final Context context = getApplicationContext();
		// When the input flag is true, the last known location is skipped and a live fix is
		// awaited.
		final boolean forceLocation = this.getInputData().getBoolean("worker-param-forcelocation", false);

		// RadarDataProcessor must be set up before this worker runs; otherwise createWork throws
		// instead of returning a retry.
		if (RadarDataProcessor.instance == null) {
			throw new IllegalStateException("Config.init was not called!");
		}

		Single<Location> radar;
		if (!PermissionHelper.hasLocationPermission(context)) {
			// If we don't have location permission
			Location loaded = LocationStore.loadSavedLocation(context);
			// With no permission and no saved location, this throws NullPointerException out of
			// createWork before any Single is built.
			ObjectHelper.requireNonNull(loaded, "item is null");
			radar = Single.just(loaded);
		} else {
			Single<Location> located;
			if (forceLocation) {
				located = LocationStore.createLocationObservable(context).firstOrError();
			} else {
				Single<Location> lastLocation = Single.fromCallable(() -> lastKnownLocation(context));
				// defer builds the live-fix observable only after the last-location lookup fails,
				// so a success starts no location request.
				located = lastLocation.onErrorResumeNext(Single.defer(() -> LocationStore.createLocationObservable(context).firstOrError()));
			}
			final TimeUnit unit = TimeUnit.SECONDS;
			final Scheduler scheduler = Schedulers.computation();
			ObjectHelper.requireNonNull(unit, "unit is null");
			ObjectHelper.requireNonNull(scheduler, "scheduler is null");
			// The 10-second limit covers the last-location lookup and any live fix together, so a
			// slow fallback fix is cut off too.
			Single<Location> timed = located.timeout(10, unit, scheduler);
			// Only newly obtained locations are saved; the saved fallback below is not written
			// back.
			Single<Location> handled = timed.doOnSuccess(location -> LocationStore.saveLocation(context, location));
			// Any lookup error or timeout falls back to the saved location; if none is saved the
			// mapper returns null, which RxJava rejects as an error that ends in a retry.
			radar = handled.onErrorReturn(error -> LocationStore.loadSavedLocation(context));
		}

		// Pairs the location and thumbnail in an array so the next step gets both; a failed
		// download errors the chain here.
		Single<Object[]> chained = radar.map(location -> new Object[]{location, loadThumb(location)});
		Single<Object[]> processed = chained.doOnSuccess(loaded -> storeWidgetData(context, (Location) loaded[0], (MeteorThumb) loaded[1]));
		// doFinally redraws widgets on success and on failure alike, so they always show whatever
		// data is stored.
		Single<Object[]> finished = processed.doFinally(() -> WidgetUtils.updateAllWidgets(context));
		Completable completable = finished.ignoreElement();
		ListenableWorker.Result success = ListenableWorker.Result.success();
		ObjectHelper.requireNonNull(success, "completionValue is null");
		Single<ListenableWorker.Result> finalChain = completable.toSingleDefault(success);
		ListenableWorker.Result retry = ListenableWorker.Result.retry();
		ObjectHelper.requireNonNull(retry, "value is null");
		// Every error in the chain, whether from location, download or storing, becomes
		// Result.retry, never failure.
		return finalChain.onErrorReturnItem(retry);
	}

	/**
	 * The fused provider's last known location; throws when there is none, so the caller falls back
	 * to a live fix.
	 */
	public static Location lastKnownLocation(Context context) throws Exception {
		// Blocks for at most 10 seconds; a timeout throws TimeoutException, which, like a null
		// result, sends the caller to the live fix.
		Location last = Tasks.await(LocationServices.getFusedLocationProviderClient(context).getLastLocation(), 10, TimeUnit.SECONDS);
		if (last == null) {
			throw new IllegalStateException("No last known location");
		}
		return last;
	}

	/**
	 * Downloads the radar thumbnail around the location; a failed download throws.
	 */
	public static MeteorThumb loadThumb(Location location) throws Exception {
		// A loader built with a null argument fetches the thumbnail for the coordinates; a missing
		// result or missing raw bytes counts as failure.
		MeteorThumb thumb = new MeteorLoader(null).loadThumb(location.getLatitude(), location.getLongitude());
		if (thumb == null || thumb.getRaw() == null) {
			throw new IllegalStateException("No radar data");
		}
		return thumb;
	}

	/**
	 * Stores the thumbnail in the files thumb.png and METEOR_WIDGET_DATA, in the form
	 * WidgetUtils.loadWidgetData reads, and schedules the next update when the data goes stale.
	 */
	public static void storeWidgetData(Context context, Location location, MeteorThumb thumb) throws IOException {
		byte[] image = thumb.getRaw();
		// Holding the WidgetUtils.class lock over the file write and the commit makes them one
		// step for any code synchronised on that class.
		synchronized (WidgetUtils.class) {
			try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "thumb.png"))) {
				out.write(image);
			}
			int[] levels = thumb.getFutureLevels();
			// PREF_SIZE is the byte count written, PREF_DATE is 0 when the thumbnail has no date,
			// and PREF_VALID_UNTIL holds getNextQ.
			SharedPreferences.Editor editor = context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE).edit()
					.putInt("PREF_SIZE", image.length)
					.putLong("PREF_DATE", thumb.getDate() != null ? thumb.getDate().getTime() : 0)
					.putLong("PREF_LOAD_TIME", System.currentTimeMillis())
					.putLong("PREF_VALID_UNTIL", thumb.getNextQ());
			// Six future-level slots: e.g. four levels fill PREF_F10 to PREF_F40 and remove
			// PREF_F50 and PREF_F60, so old values from a longer earlier list cannot linger;
			// levels past six are dropped.
			String[] keys = {"PREF_F10", "PREF_F20", "PREF_F30", "PREF_F40", "PREF_F50", "PREF_F60"};
			for (int i = 0; i < keys.length; i++) {
				if (levels != null && i < levels.length) {
					editor.putInt(keys[i], levels[i]);
				} else {
					editor.remove(keys[i]);
				}
			}
			if (location != null) {
				// Coordinates are stored as microdegrees truncated toward zero, e.g. 52.5200123
				// becomes 52520012; with no location, the previous coordinates stay.
				editor.putLong("PREF_LAT", (long) (location.getLatitude() * 1E06)).putLong("PREF_LON", (long) (location.getLongitude() * 1E06));
			}
			// commit writes synchronously, so the data is stored before the lock is released and
			// before doFinally redraws the widgets.
			editor.commit();
		}
		// A non-positive getNextQ schedules no follow-up update.
		if (thumb.getNextQ() > 0) {
			WidgetUtils.scheduleUpdate(context, thumb.getNextQ(), false);
		}
	}

	@Override
	public final ListenableFuture getForegroundInfoAsync() {
		Context context = getApplicationContext();

		// Creates one channel per OperationMode, named by the mode, all sharing the same name and
		// description.
		for (OperationMode mode : OperationMode.values()) {
			String TAG = mode.name();

			// Create a Notification channel
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManager notificationManager = (NotificationManager)
						context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification channels exist only from API 26; below that, the channel ID given
				// to the builder has no effect.
				NotificationChannel channel = new NotificationChannel(TAG, context.getString(R.string.notification_channel_operations), NotificationManager.IMPORTANCE_MIN);
				channel.setDescription(context.getString(R.string.notification_channel_operations_desc));
				notificationManager.createNotificationChannel(channel);
			}
		}

		// Tapping the notification opens the Meteor activity; from API 31 every PendingIntent must
		// declare mutability, here FLAG_IMMUTABLE.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  new Intent(context, Meteor.class) , PendingIntent.FLAG_IMMUTABLE);

		// Posts on channel "OPERATION", which on API 26 and above must match one of the created
		// OperationMode channels.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "OPERATION");
		builder.setContentTitle(context.getText(R.string.widget_notification_title));
		builder.setContentText(context.getText(R.string.widget_notification_text));
		builder.setSmallIcon(R.drawable.ic_stat_name);
		builder.setContentIntent(contentIntent);
		builder.setTicker(context.getText(R.string.widget_notification_title));
		builder.setPriority(Notification.PRIORITY_MIN);
		Notification notification = builder.build();

		SettableFuture<ForegroundInfo> info = SettableFuture.create();
		// The info is set at once with notification ID 1234, so the returned future is already
		// complete.
		info.set(new ForegroundInfo(1234, notification));
		return info;

	}
}
