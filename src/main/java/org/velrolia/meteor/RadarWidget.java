/*
 * Draws and refreshes a home-screen weather radar widget. Broadcasts from alarms, taps, location
 * updates, connectivity changes and preference changes reach onReceive, and startUpdateService
 * turns them into an intent for UpdateService carrying the size variant and broadcast keys. The
 * service first redraws the cached image with a status badge, then downloads a fresh thumbnail on
 * an AsyncTask. It caches the result in a private file and preferences, renders header, radar
 * layer, forecast bars and badge into one bitmap, and pushes it to the widget through RemoteViews.
 * Each run ends by rescheduling the update alarm and stopping the service.
 */
package org.velrolia.meteor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Subclasses supply the broadcast keys, the size code and the size text, so each widget size gets
 * its own alarm, refresh action, image file and scale.
 */
public abstract class RadarWidget extends AppWidgetProvider {

	/**
	 * A constant false, so the screen-state branches in startUpdateService never run and isOn
	 * stays true.
	 */
	private static final boolean SCREEN_CHECK_ENABLED = false;

	/**
	 * Formats the radar frame time for the header; it is static and shared by every render.
	 */
	private static DateFormat dfTo = new SimpleDateFormat("HH:mm");// aTime
	
	public static final int WIDGET_SIZE_2x2 = 0;
	
	public static final int WIDGET_SIZE_3x2 = 1;
	
	public static final int WIDGET_SIZE_4x3 = 2;

	public static final int WIDGET_SIZE_R = 3;

	/**
	 * Started anew for each signal and stops itself once the widget is redrawn, either directly or
	 * from the download task's callback.
	 */
	public static class UpdateService extends Service {

		/**
		 * Holds the last frame's metadata, the last location and the disconnected flag; it is
		 * separate from the default preferences that hold the user's widget settings.
		 */
		private static final String PREFS_FILE = "org.velrolia.meteor.WIDGET_PREFS"; 
		private static final String PREF_LAST_UPDATE = "last-upadte";
		private static final String PREF_LAST_NEXT = "last-next";
		private static final String PREF_LAST_FUTURE = "last-future";
		private static final String PREF_LAST_NOW = "last-now";
		private static final String PREF_LAST_LAT = "last-latitude";
		private static final String PREF_LAST_LON = "last-longitude";
		private static final String PREF_WAS_DISCONNECTED = "was-disconnected";
		
		/**
		 * The layout sizes below are in unscaled pixels and are multiplied by the factor from
		 * resolveScale before drawing.
		 */
		public static final int DATE_TEXT_SIZE = 32;
		public static final int LBL_TEXT_SIZE = 20;
		
		public static final int BAR_HEIGHT = 4;
		
		/**
		 * With scale 1 the first forecast label's right edge sits at x=138 and each later one
		 * moves 42 px right, giving 138, 180, ... 348 for six bars.
		 */
		public static final int BARS_LEFT = 138;
		public static final int BARS_TOP = 62;
		public static final int BARS_WIDTH = 26;
		public static final int BARS_HEIGHT = 30;
		public static final int BARS_TOP_MARGIN = 4;
		public static final int BARS_LEFT_SHIFT = 42;
		
		public static final int RADAR_MARGIN = 6;
		public static final int HEADER_LEFT_MARGIN = 8;
		public static final int HEADER_TOP_MARGIN = 4;
		public static final int DECOR_HEIGHT = 22;
		public static final int DECOR_LEFT_MARGIN = 10;
		public static final int DECOR_TOP_MARGIN = 42;
		
		/**
		 * Zero means no badge; the other DECOR values are raw resource ids drawn as a badge in the
		 * header.
		 */
		private static final int DECOR_NO = 0;
		private static final int DECOR_COM = R.raw.wg2_decor_com;
		private static final int DECOR_LOC = R.raw.wg2_decor_loc;
		private static final int DECOR_ERR = R.raw.wg2_decor_err;
		private static final int DECOR_NOCON = R.raw.wg2_decor_nocon;
		/**
		 * Projects coordinates relative to the map's top-left corner; endPoints is the projection
		 * of the bottom-right corner and is computed once when the class loads.
		 */
		private static Geo geo = new Geo(51.452389, 11.289632, 14);
		private static final double LEFT_LON = 11.289632;
		private static final double TOP_LAT = 51.452389;
		private static final double RIGHT_LON = 19.613042;
		private static final double BOTTOM_LAT = 48.062307;
		private static int[] endPoints = geo.projectLocation(BOTTOM_LAT, RIGHT_LON);
		private static final int ZOOM = 14;
		
		/**
		 * The raw downloaded bytes are kept so getCachedMeteorThumb can rebuild a frame when the
		 * network is down or a download fails.
		 */
		private static final String FILE_LAST_DATA = "loadingImage.png"; 
		private static final String FILE_WIDGET = "widgetImage.png";
		
		class MeteorFrame {
			Bitmap bitmap;
			Date timestamp;
			long next;
		}
		
		/**
		 * Created per command and passed from handleCommand through the download task to
		 * rendering; decor, mf and newLoc are overwritten along the way.
		 */
		static class UpdateParams {
			int widgetSize;
			float density;
			String apw;
			String refreshKey;
			String updateKey;
			UpdateType updType;
			String widgetSizeText;
			int decor;
			
			public static class Loc {
				double lat, lon;

				public Loc(double lat, double lon) {
					super();
					this.lat = lat;
					this.lon = lon;
				}
			}
			
			Loc newLoc;
			MeteorThumb mf;
		}
		
		/**
		 * The branches depend on the old disconnected flag, so it is read before markDisconnected
		 * overwrites it. A CONNECTED signal while already connected does nothing. With no network
		 * the cached image gets the no-connection badge and a 30-minute retry alarm. Otherwise the
		 * cached image gets the busy badge at once while the download runs.
		 */
		public void handleCommand(Intent intent) {
			UpdateParams uparams = new UpdateParams();
			uparams.density = getResources().getDisplayMetrics().density;
			uparams.apw = intent.getExtras().getString("apw");
			uparams.refreshKey = intent.getExtras().getString("refreshKey");
			uparams.updateKey = intent.getExtras().getString("updateKey");
			uparams.widgetSize = intent.getExtras().getInt("widgetSize");
			uparams.updType = (UpdateType) intent.getExtras().get("updType");
			uparams.widgetSizeText = intent.getExtras().getString("widgetSizeText");

			boolean net = MeteorApplication.isNetworkAvailable(this);
			boolean wasDisconnected = getDisconectedState();
			
			Log.d("WIDGET", "********** Handling widget signal with params: net=" + net
							+ ", wasDisconnected=" + wasDisconnected 
							+ ", updType=" + uparams.updType);
			
			// The flag stores the current state, so the next CONNECTED broadcast can tell whether
			// the connection was actually restored.
			markDisconnected(!net);
			
			if (uparams.updType == UpdateType.CONNECTED && !wasDisconnected) {
				Log.d("WIDGET", "Connect arrived but we were not disconnected. Lets stop the service");
				doSelfStopService();
				
			} else if (!net) {
				Log.d("WIDGET", "No NET found. Lets decore widget with discon. symbol and stop");
				// 30 minutes; this replaces the 5-minute alarm set by startUpdateService because
				// both use the same update key.
				setAlarm(this, 1000 * 60 * 30, uparams.updateKey); // To ensure that we will refresh even without net
				decorateCachedWidget(uparams, R.raw.wg2_decor_nocon);
				doSelfStopService();
				
			} else {
				Log.d("WIDGET", "Lets do normal widget refresh");
				decorateCachedWidget(uparams, R.raw.wg2_decor_com);
				// Clears the busy badge so the fresh render shows no badge unless location is
				// missing.
				uparams.decor = DECOR_NO;
				// decorateCachedWidget has already put the cached location in newLoc, so if no
				// last-known fix is found the cached one is still used.
				getCurrentLocation(uparams);
				runUpdateWithLocation(uparams);
				Log.d("WIDGET", "Leaving main handle method");
			}
		}
		
		private void doSelfStopService() {
			Log.d("WIDGET", "Stoping service");
			stopSelf();
		}

		/**
		 * Rebuilds the frame and location from the cache, renders with the given badge and pushes
		 * the result. When nothing is cached, createWidgetImage falls back to the no-data image
		 * and "--:--".
		 */
		private void decorateCachedWidget(UpdateParams uparams, int decor) {
			uparams.decor = decor;
			uparams.mf = getCachedMeteorThumb();
			uparams.newLoc = getCachedLocation();
			createAndSaveWidgetImage(this, uparams);
			buildUpdate(uparams);
		}

		private boolean getDisconectedState() {
			SharedPreferences sp = getSharedPreferences(PREFS_FILE, 0);
			return sp.getBoolean(PREF_WAS_DISCONNECTED, false);
		}

		private void markDisconnected(boolean b) {
			SharedPreferences sp = getSharedPreferences(PREFS_FILE, 0);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean(PREF_WAS_DISCONNECTED, b);
			e.commit();
		}

		/**
		 * Coordinates are stored as strings; an unparsable value is logged and gives null, the
		 * same as no cache.
		 */
		private UpdateParams.Loc getCachedLocation() {
			SharedPreferences sp = getSharedPreferences(PREFS_FILE, 0);
			String latS = sp.getString(PREF_LAST_LAT, null);
			String lonS = sp.getString(PREF_LAST_LON, null);
			UpdateParams.Loc loc = null;
			if (latS != null && lonS != null) {
				try {
					loc = new UpdateParams.Loc(Double.parseDouble(latS), Double.parseDouble(lonS));
				} catch (Exception e) {
					Log.e("WIDGET", "Error parsing lat/lon from cache", e);
				}
			}
			return loc;
		}

		/**
		 * Returns null when the image file is missing or unreadable; otherwise the metadata
		 * defaults to 0 if its keys are absent.
		 */
		private MeteorThumb getCachedMeteorThumb() {
			MeteorThumb lastImage = null;
			SharedPreferences sp = getSharedPreferences(PREFS_FILE, 0);
			byte[] imageData = getLastData();
			if (imageData != null) {
				String fut = sp.getString(PREF_LAST_FUTURE, null);
				long next = sp.getLong(PREF_LAST_NEXT, 0);
				long date = sp.getLong(PREF_LAST_UPDATE, 0);
				lastImage = MeteorThumb.create(imageData, next, new Date(date), fut);
			}
			return lastImage;
		}

		/**
		 * If execute throws, the error path runs synchronously so the widget still gets a badge
		 * and the service still stops.
		 */
		private void runUpdateWithLocation(UpdateParams uparams) {
			Log.d("WIDGET", "Starting download task");
			try {
				new DownloadFileTask().execute(uparams);
			} catch (Exception e) {
				Log.e("WIDGET", "Rejected async execution");
				processDownloadError(uparams);
			}
		}

		private void processDownloadError(UpdateParams uparams) {
			Log.d("WIDGET", "Processing download error. Decorating with ERR sign");
			decorateCachedWidget(uparams, R.raw.wg2_decor_err);
			doSelfStopService();
		}
		
		/**
		 * The frame is saved before rendering, so a later rendering failure still leaves it cached
		 * for the next run.
		 */
		private void processDownloadedImage(UpdateParams uparams) {
			try {
				storeLastUpdate(uparams);
			} catch (Exception e) {
				Log.e("WIDGET", "Error saving widget data", e);
			}
			Log.d("WIDGET", "Processing downloaded image...");
			// The next-update hint from the thumbnail is used only when it is strictly between 1
			// and 30 minutes. For example 420000 ms sets an alarm in 7 minutes, while exactly
			// 60000 or anything above 1800000 leaves the 5-minute alarm from startUpdateService in
			// place.
			long nextTik = 60000;
			long maxTik = 30 * 60000;
			MeteorThumb mf = uparams.mf;
			try {
				if (mf == null) {
					throw new Exception("Null frame downloaded");
				}
				if (mf != null && mf.getNextQ() > nextTik
						&& mf.getNextQ() < maxTik) {
					nextTik = mf.getNextQ();
					setAlarm(this, nextTik, uparams.updateKey);
				} 
				// The location badge only replaces the no-badge state, so an existing badge is
				// kept.
				if (uparams.newLoc == null && uparams.decor == DECOR_NO) {
					uparams.decor = DECOR_LOC;
				}
				createAndSaveWidgetImage(this, uparams);
				buildUpdate(uparams);
				Log.d("WIDGET", "Widget updated");
			} catch (Exception e) {
				Log.e("WIDGET", "Error getting new frame", e);
			} finally {
				// Runs on every path, including a failed render, so the service never stays
				// running.
				doSelfStopService();
			}

		}

		/**
		 * Also records the wall-clock time of the save (PREF_LAST_NOW), which
		 * millsAfterScheduledUpdate uses to judge staleness. A null location leaves the previously
		 * stored coordinates untouched.
		 */
		private void storeLastUpdate(UpdateParams uparams) throws Exception {
			if (uparams != null) {
				MeteorThumb mt = uparams.mf;
				UpdateParams.Loc loc = uparams.newLoc;
				if (mt != null) {
					saveLastData(mt.getRaw());
					SharedPreferences pf = getSharedPreferences(PREFS_FILE, 0);
					SharedPreferences.Editor e = pf.edit();
					e.putLong(PREF_LAST_NOW, System.currentTimeMillis());
					e.putLong(PREF_LAST_UPDATE, mt.getDate().getTime());
					e.putLong(PREF_LAST_NEXT, mt.getNextQ());
					e.putString(PREF_LAST_FUTURE, mt.getRawLevels());
					if (loc != null) {
						e.putString(PREF_LAST_LAT, "" + loc.lat);
						e.putString(PREF_LAST_LON, "" + loc.lon);
					}
					e.commit();
				}
			}
		}
		
		/**
		 * Example: saved at T with a next hint of 600000 ms, and now is T+20 min, gives
		 * 1200000-600000 = 600000 ms late. That is over the 5-minute limit in
		 * createAndSaveWidgetImage, so the header turns red. Missing keys give 0, meaning not
		 * late.
		 */
		private long millsAfterScheduledUpdate() {
			long wasNow, wasNext, now = System.currentTimeMillis();
			SharedPreferences pf = getSharedPreferences(PREFS_FILE, 0);
			wasNow = pf.getLong(PREF_LAST_NOW, -1);
			if (wasNow < 0) {
				return 0;
			}
			wasNext = pf.getLong(PREF_LAST_NEXT, -1);
			if (wasNext < 0) {
				return 0;
			}
			long nextToEarly = wasNow + wasNext;
			long ret = now - nextToEarly;
			return ret > 0 ? ret : 0;
		}
		
		/**
		 * doInBackground only downloads; onPostExecute runs on the main thread and does all
		 * preference, file and widget work.
		 */
		private class DownloadFileTask extends
				AsyncTask<UpdateParams, Void, UpdateParams> {

			@Override
			protected void onPostExecute(UpdateParams result) {
				if (result.mf != null) {
					processDownloadedImage(result);
				} else {
					processDownloadError(result);
				}
				super.onPostExecute(result);
			}

			@Override
			protected UpdateParams doInBackground(UpdateParams... params) {
				Log.d("WIDGET", "Downloading image from WEB");
				MeteorLoader ml = new MeteorLoader(null);
				Double lat = null, lon = null;
				UpdateParams uparams = null;
				if (params.length > 0 && params[0] != null) {
					uparams = params[0];
				}
				// With no location, lat and lon are passed as null.
				if (uparams.newLoc != null) {
					lat = uparams.newLoc.lat;
					lon = uparams.newLoc.lon;
				}
				// A failed load is logged and clears uparams.mf, so onPostExecute treats it as an
				// error.
				try {
					uparams.mf = ml.loadThumb(lat, lon);
					Log.d("WIDGET", "Load OK");
				} catch (Exception e) {
					Log.e("WIDGET", "Load thumb error", e);
					uparams.mf = null;
				}
				return uparams;
			}
		}

		@Override
		public void onStart(Intent intent, int startId) {
			handleCommand(intent);
		}

		/**
		 * Both start callbacks delegate to handleCommand; with START_NOT_STICKY the system does
		 * not restart the service after killing it.
		 */
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			handleCommand(intent);
			return START_NOT_STICKY; // We will decide when it starts and when it
										// should dies
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onDestroy() {
			Log.d("WIDGET", "********** Widget service destroyed !!!");
		}

		// The actual update method
		// The bitmaps should be created before this method call
		public void buildUpdate(UpdateParams uparams) {
			// Get the layout for the App Widget and attach an on-click
			// listener to the button
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget_main);

			// The empty Uri clears the image; the new one is set below as a bitmap read from the
			// file, whose path stays the same on every update.
			views.setImageViewUri(R.id.widgetRadarImageView, Uri.parse(""));

			// Decodes the file createAndSaveWidgetImage has just written for this size variant.
			Uri wfile = getWidgetUri(uparams.widgetSizeText);
			views.setImageViewBitmap(R.id.widgetRadarImageView, BitmapFactory.decodeFile(wfile.getPath()));

			// Attach an on-click listener to the icon
			Intent defineIntent = new Intent(this, Meteor.class);
			// Tapping the radar body opens the main activity.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					defineIntent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widgetRadarTapBody, pendingIntent);

			// Tapping the header sends the refresh broadcast, which onReceive turns into
			// MANUAL_REFRESH for this size.
			Intent refreshIntent = new Intent(uparams.refreshKey).setPackage(getPackageName());
			PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
					this, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.widgetRadarTapHeder,
					refreshPendingIntent);

			// Updates every instance of this provider class at once, because all of them share the
			// same image.
			ComponentName thisWidget = new ComponentName(this, uparams.apw);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(thisWidget, views);
			Log.d("WIDGET", "Update widget success");
		}

		/**
		 * Reads the user's look settings, decides staleness, renders, and writes the PNG for this
		 * size variant. A save failure is only logged, so buildUpdate then decodes whatever file
		 * already exists.
		 */
		private void createAndSaveWidgetImage(Context context,	UpdateParams uparams) {
			Bitmap bp[];

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String transpS = prefs.getString("wg_transp2", "40");
			String bgS = prefs.getString("wg_bgcolor", "ffffff");
			boolean drawLoc = prefs.getBoolean("wg_draw_loc", true);
			// Transparency and colour are hex strings joined into #AARRGGBB; the defaults give
			// "#40ffffff", white at alpha 0x40.
			int bgcolor = Color.parseColor("#" + transpS + bgS);

			UpdateParams.Loc locToDraw = null;
			if (drawLoc) {
				locToDraw = uparams.newLoc;
			}
			// Stale means more than 5 minutes past the update time the last frame predicted; stale
			// frames are drawn with red time and labels.
			boolean oldImage = millsAfterScheduledUpdate() > 5 * 60 * 1000;
			MeteorThumb mf = uparams.mf;
			Bitmap radarBitmap = null;
			Date date = null;
			int[] futures = null;
			if (mf != null) {
				radarBitmap = mf.getDrawable();
				date = mf.getDate();
				futures = mf.getFutureLevels();
			}
			bp = createWidgetImage(
					resolveScale(uparams),
					radarBitmap, 
					locToDraw, 
					bgcolor, 
					date, futures,
					uparams.decor, oldImage);
			try {
				saveWidgetFile(uparams.widgetSizeText, bp[0]);
				Log.d("WIDGET", "Widget generated to file:" + getWidgetUri(uparams.widgetSizeText));
			} catch (Exception e) {
				Log.e("WIDGET", "Error saving widget file", e);
			}
		}

		private void saveBitmap(String fileName, Bitmap bitmap) throws Exception {
			// Private: Android 7 and later refuse world-readable files, so the widget host gets the
			// image as a bitmap (buildUpdate), not as the file's Uri.
			FileOutputStream os = openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
		}

		private void saveLastData(byte[] data) throws Exception {
			if (data != null) {
				FileOutputStream os = openFileOutput(FILE_LAST_DATA,
						Context.MODE_PRIVATE);
				try {
					os.write(data);
				} finally {
					os.close();
				}
			}
		}

		/**
		 * A missing file returns null with a warning and read errors return null too; the stream
		 * is closed in every case.
		 */
		private byte[] getLastData() {
			byte[] ret = null;
			InputStream fis = null;
			try {
				fis = openFileInput(FILE_LAST_DATA);
				if (fis != null) {
					ret = Util.readIS(fis);
				}
			} catch (FileNotFoundException e) {
				// No image file. Return null.
				Log.w("WIDGET", "Last data not found");
			} catch (IOException e) {
				Log.e("WIDGET", "Error reading last image data");
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			return ret;
		}
		
		/**
		 * The file name is the size text plus "_widgetImage.png", so each widget size keeps its
		 * own image.
		 */
		private void saveWidgetFile(String variant, Bitmap bitmap)
				throws Exception {
			saveBitmap(variant + "_" + FILE_WIDGET, bitmap);
		}

		private Uri getWidgetUri(String variant) {
			File f = getFileStreamPath(variant + "_" + FILE_WIDGET);
			return Uri.parse(f.toString());
		}

		/**
		 * Returns the factor applied to the header bitmap. Size code 3 and unlisted cases keep
		 * 1.0. Example: 2x2 at density 2.0 gives 0.96, and 3x2 at density 1.5 gives 0.93.
		 */
		private float resolveScale(UpdateParams uparams) {
			float height = 1.0F;

			if (3 != uparams.widgetSize) {
				float density = uparams.density;
				switch (uparams.widgetSize) {
				case WIDGET_SIZE_2x2:
					height = density * 0.48f;
					break;
				case WIDGET_SIZE_3x2:
					if (density == 0.75d) {
						height = 0.4f;
					} else {
						height = density * 0.62f;
					}
					break;
				// Only densities 0.75 and 1.0 are adjusted here; any other density keeps 1.0.
				case WIDGET_SIZE_4x3:
					if (density == 0.75d) {
						height = 0.58f;
					} else if (density == 1.0f) {
						height = 0.8f;
					}
				default:
					break;
				}
			}

			return height;
		}

		/**
		 * Stacks the scaled header and the radar layer vertically, then draws the time, six
		 * forecast bars and the optional badge on top. Example at scale 1 with a 300x60 header and
		 * a 400x300 radar image: margin 6, rw 288, rh 216+4=220, and a final bitmap of 300x280.
		 */
		private Bitmap[] createWidgetImage(float scale,
				Bitmap radarData, UpdateParams.Loc loc, int bgcolor, Date date,
				int[] futureLevels, int decorId, boolean oldImage) {

			int neon = getResources().getColor(R.color.neon);
			
			Bitmap top = openRawBitmap(R.raw.wg2_top);
			if (radarData == null) {
				radarData = openRawBitmap(R.raw.wg2_nodata);
			}

			// Create scaled bitmap :(
			int nw = Math.round(top.getWidth() * scale);
			// The header's scaled width sets the width of the whole widget; the radar keeps its
			// aspect ratio inside the side margins.
			int nh = Math.round(top.getHeight() * scale);

			int margin = Math.round(RADAR_MARGIN * scale);
			
			int rw = nw - margin * 2;
			int rh = Math.round((float) rw / radarData.getWidth()
					* radarData.getHeight());
			
			int barHeight = Math.round(BAR_HEIGHT * scale);
			
			// The colour legend strip sits below the radar image, inside the same layer.
			rh += barHeight;
			
			int shw = nh + rh;

			Bitmap widget = Bitmap.createBitmap(nw, shw, Config.ARGB_8888);
			Canvas canvas = new Canvas(widget);

			Paint paint = new Paint();

			Bitmap scaledTop = Bitmap.createScaledBitmap(top, nw, nh, true);

			canvas.drawBitmap(scaledTop, 0F, 0F, paint);
			Bitmap radar = createRadarLayer(rw, rh, radarData, loc, bgcolor, barHeight, neon);

			canvas.drawBitmap(radar, margin, nh, paint);

			String dateS = "--:--";
			if (date != null) {
				dateS = dfTo.format(date);
			}
			
			if (oldImage) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(neon);
			}
			float dateTextHeight = DATE_TEXT_SIZE * scale;
			paint.setTextSize(dateTextHeight);
			paint.setAntiAlias(true);

			// Baseline is (4+32)*scale, so at scale 1 the text starts at x=8 with its baseline at
			// y=36.
			canvas.drawText(dateS, scale * HEADER_LEFT_MARGIN, scale * HEADER_TOP_MARGIN + DATE_TEXT_SIZE * scale, paint);
			
			// Without forecast data, six -1 levels give empty, transparent bars with red labels.
			if (futureLevels == null) {
				futureLevels = new int[6];
				Arrays.fill(futureLevels, -1);
			}
			
			int top2 = Math.round(BARS_TOP* scale);
			int left2 = Math.round(BARS_LEFT* scale);
			
			paint.setTextSize(Math.round(LBL_TEXT_SIZE * scale));
			paint.setTextAlign(Align.RIGHT);
			for (int ffl = 0; ffl < futureLevels.length; ffl++) {
				int l = futureLevels[ffl];
				// Labels run "+10", "+20" ... for indices 0, 1 ..., one per future level.
				String mmLbl = "+" + (ffl +1) + "0"; 
				if (l >= 0 && !oldImage) {
					paint.setColor(neon);
				} else {
					paint.setColor(Color.RED);
				}
				canvas.drawText(mmLbl, left2, top2, paint);
				
				int barWidth = Math.round(BARS_WIDTH* scale);
				int hMax = Math.round(BARS_HEIGHT* scale);
				Bitmap bar = createBar(barWidth, levelToHeight(l, hMax), levelToColor(l), hMax);
				// Places the bar to the left of the right-aligned label, ending above the label
				// baseline. At scale 1: 62-(30+16+4) gives a top of y=12.
				canvas.drawBitmap(bar, left2 - barWidth, top2 - (hMax + dateTextHeight / 2
					+ Math.round(BARS_TOP_MARGIN * scale)), paint);
				left2 += Math.round(BARS_LEFT_SHIFT * scale);
				
			}

			if (decorId != DECOR_NO) {
				Bitmap decor = openRawBitmap(decorId);
				float dh = DECOR_HEIGHT * scale;
				// The badge is scaled to 22*scale px high and its width keeps the image's aspect
				// ratio.
				float dscale = dh / (float) decor.getHeight();
				int dw = Math.round(decor.getWidth() * dscale);

				Bitmap d2 = Bitmap.createScaledBitmap(decor, dw,
						Math.round(dh), true);
				canvas.drawBitmap(d2, DECOR_LEFT_MARGIN * scale,
						DECOR_TOP_MARGIN * scale, paint);
			}

			return new Bitmap[] { widget };
		}
		private Bitmap openRawBitmap(int id) {
			InputStream fis = null;
			try {
				fis = getResources().openRawResource(id);
				return BitmapFactory.decodeStream(fis);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
					}
				}
			}
		}

		/**
		 * Layers are drawn bottom to top: background colour, legend strip, radar image, then the
		 * map at alpha 170 so radar shows through. The optional location crosshair spans the full
		 * height, strip included.
		 */
		private Bitmap createRadarLayer(int rw, int rh, Bitmap radarData,
				UpdateParams.Loc loc, int bgcolor, int barHeight, int neon) {
			int radarOnlyHeight = rh - barHeight;
			Bitmap ret = Bitmap.createBitmap(rw, rh, Config.ARGB_8888);
			Canvas canvas = new Canvas(ret);

			Paint paint = new Paint();

			Rect destRect = new Rect(0, 0, rw, rh);
			
			paint.setColor(bgcolor);
			canvas.drawRect(destRect, paint);
			
			// setColor set the paint's alpha from the background colour; resetting it makes the
			// bitmaps below draw fully opaque.
			paint.setAlpha(255);
			
			Bitmap  bar = openRawBitmap(R.raw.wg2_bar);
			Bitmap barScaled = Bitmap.createScaledBitmap(bar, rw, barHeight, true);
			canvas.drawBitmap(barScaled, 0F, radarOnlyHeight, paint);

			Bitmap radarScaled = Bitmap.createScaledBitmap(radarData, rw, radarOnlyHeight, true);
			canvas.drawBitmap(radarScaled, 0F, 0F, paint);
			
			Bitmap map = openRawBitmap(R.raw.wg2_map);
			Bitmap mapScaled = Bitmap.createScaledBitmap(map, rw, radarOnlyHeight, true);
			paint.setAlpha(170);
			canvas.drawBitmap(mapScaled, 0F, 0F, paint);
			
			// Example of the scaling: if endPoints[0] were 1000 with rw 288, a location projecting
			// to x=500 would land at x=144.
			if (loc != null) {
				int[] xy = geo.projectLocation(loc.lat, loc.lon);
				// Dividing by endPoints, the projection of the bottom-right corner, makes that
				// corner land on the layer's width and the map height above the bar.
				int x = (int) Math.round(xy[0] * ((double) rw / endPoints[0]));
				int y = (int) Math.round(xy[1] * ((double) radarOnlyHeight / endPoints[1]));
				paint.setColor(neon);
				paint.setAlpha(200);
				paint.setStrokeWidth(0F);
				paint.setAntiAlias(false);
				canvas.drawLine(x, 0F, x, rh, paint);
				canvas.drawLine(0F, y, rw, y, paint);
			}

			return ret;
		}

		/**
		 * Out-of-range and negative levels map to index 0, which is transparent.
		 */
		public static int levelToColor(int level) {
			if (level < 0 || level >= DBZColors.length) {
				level = 0;
			}
			return DBZColors[level];
		}

		/**
		 * Non-zero levels get a base of a third of hMax and the rest grows with the square root of
		 * the level, reaching hMax at 15. Example with hMax 30: level 15 gives 10+20=30 and level
		 * 4 gives 10+2/3.873*20, about 20.
		 */
		public static int levelToHeight(int dbz, float hMax) {
			if (dbz <= 0) {
				return 0;
			}
			float konst = hMax / 3;
			float body = hMax - konst;
			double sqrtBody = Math.pow(dbz, 0.5);
			double maxBody = Math.pow(15.0F, 0.5);
			return (int) Math.round(konst + sqrtBody / maxBody * body);
		}

		/**
		 * The bitmap is always maxHeight tall; h sets only the filled part, drawn from the bottom.
		 * A faint white background and light right/bottom and dark top/left edges give it a frame.
		 */
		public static Bitmap createBar(int w, int h, int barColor,
				int maxHeight) {
			Bitmap ret = Bitmap.createBitmap(w, maxHeight, Config.ARGB_8888);
			Canvas canvas = new Canvas(ret);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Rect rect = new Rect(0, 0, w, maxHeight);
			paint.setColor(Color.parseColor("#20ffffff"));
			canvas.drawRect(rect, paint);
			if (h > 0) {
				int top = maxHeight - h;
				paint.setColor(barColor);
				rect = new Rect(0, top, w, maxHeight);
				canvas.drawRect(rect, paint);
			}
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1F);
			paint.setColor(Color.WHITE);
			canvas.drawLine(w, 0, w, maxHeight, paint);
			canvas.drawLine(0, maxHeight, w, maxHeight, paint);
			paint.setColor(Color.BLACK);
			canvas.drawLine(0F, 0, w, 0, paint);
			canvas.drawLine(0, 0, 0, maxHeight, paint);
			return ret;
		}

		/**
		 * Draws only the crosshair lines at half alpha on a transparent bitmap of the given size.
		 */
		public static Bitmap createCrossBitmap(int x, int y, int w, int h,
				int color) {
			Bitmap ret = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(ret);

			Paint paint = new Paint();
			paint.setColor(color);
			paint.setAlpha(127);
			paint.setStrokeWidth(0F);
			paint.setAntiAlias(false);
			canvas.drawLine(x, 0F, x, h, paint);
			canvas.drawLine(0F, y, w, y, paint);
			return ret;
		}

		private void logGPS(String lbl, Location loc) {
			Log.d("WIDGET", lbl + ": " + loc.getLatitude() + "/" + loc.getLongitude());
		}

		/**
		 * When both providers have a last fix, the one with the later fix time wins; with neither,
		 * uparams.newLoc is left as it was.
		 */
		private void getCurrentLocation(UpdateParams uparams) {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location locNet = locationManager.getLastKnownLocation("network");
			Location locGps = locationManager.getLastKnownLocation("gps");
			String lbl;
			Location newLoc;

			if (locNet != null && locGps != null) {
				if (locNet.getTime() > locGps.getTime()) {
					lbl = "LOC newer from NET";
					newLoc = locNet;
				} else {
					lbl = "LOC newer from GPS";
					newLoc = locGps;
				}
			} else {
				if (locNet == null) {
					lbl = "LOC only from GPS";
					newLoc = locGps;
				} else {
					lbl = "LOC only from NET";
					newLoc = locNet;
				}
			}

			if (newLoc != null) {
				logGPS("Loc is OK " + lbl, newLoc);
				uparams.newLoc = new UpdateParams.Loc(newLoc.getLatitude(),
						newLoc.getLongitude());
			} else {
				Log.d("WIDGET", "Unable to find location");
			}
		}
	}

	/**
	 * Tells the service which signal started it; only CONNECTED is treated specially there, and
	 * startUpdateService drops LOC_UPDATE.
	 */
	static enum UpdateType {
		WIDGET_UPDATE, ALARM_UPDATE, MANUAL_REFRESH, LOC_UPDATE, CONNECTED, PREFS_CHANGED;
	}

	/**
	 * Every signal is ignored unless at least one instance of this provider class is on the home
	 * screen.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		final String action = intent.getAction();
		final ComponentName thisWidget = new ComponentName(context, getAPW());
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] wgIds = manager.getAppWidgetIds(thisWidget);

		if (wgIds != null && wgIds.length > 0) {

			if (getUpdateIntentKey().equals(action)) {
				startUpdateService(context, wgIds, UpdateType.ALARM_UPDATE);
			} else if (getRefreshIntentKey().equals(action)) {
				startUpdateService(context, wgIds, UpdateType.MANUAL_REFRESH);
			} else if (getLocationIntentKey().equals(action)) {
				startUpdateService(context, wgIds, UpdateType.LOC_UPDATE);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				
				// Connectivity changes count only when they bring the network back.
				if(MeteorApplication.isNetworkAvailable(context)) {
					startUpdateService(context, wgIds, UpdateType.CONNECTED);
				}
				
			} else if ("org.velrolia.meteor.WIDGET_PREFS_CHANGE".equals(action)) {
				startUpdateService(context, wgIds, UpdateType.PREFS_CHANGED);
			}
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d("WIDGET", "**** Widget enabled ****");
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Network location updates are requested at most every 10 minutes or 3000 m and arrive
			// as the location broadcast.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60 * 10, 3000, getLocationPI(context));
		} catch (Exception e) {
			Log.e("WIDGET", "Error registering NETWORK provider");
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d("WIDGET", "**** Widget disabled ****");
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(getLocationPI(context));
		} catch (Exception e) {
			Log.e("WIDGET", "Error removing NETWORK provider");
		}
	}

	/**
	 * Built from the same action, package and request code each time, so onDisabled's
	 * PendingIntent matches the one registered in onEnabled. Mutable because the location service
	 * adds the fix as an extra.
	 */
	public PendingIntent getLocationPI(Context context) {
		Intent intent = new Intent(getLocationIntentKey()).setPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
		return pi;

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		startUpdateService(context, appWidgetIds, UpdateType.WIDGET_UPDATE);

	}

	/**
	 * Every type except LOC_UPDATE resets the update alarm to 5 minutes and starts the service;
	 * LOC_UPDATE does neither.
	 */
	public void startUpdateService(Context context, int[] appWidgetIds,
			UpdateType type) {
		Log.d("WIDGET", "Widget UPDATE signal is here: " + type);

		if (type != UpdateType.LOC_UPDATE) {
			setAlarm(context, 1000 * 60 * 5, getUpdateIntentKey());
		
			boolean isOn = true;
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (SCREEN_CHECK_ENABLED) {
					PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
					isOn = powerManager.isInteractive();
				}
			} else {
				if(SCREEN_CHECK_ENABLED) {
					PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
					isOn = powerManager.isScreenOn();
				}
			}
			if (isOn) {
				Intent serv = new Intent(context, UpdateService.class);
				serv.putExtra("widgetIds", appWidgetIds);
				String APW = getClass().getName();
				serv.putExtra("apw", APW);
				serv.putExtra("refreshKey", getRefreshIntentKey());
				serv.putExtra("updateKey", getUpdateIntentKey());
				serv.putExtra("widgetSize", getWidgetSize());
				serv.putExtra("updType", type);
				serv.putExtra("widgetSizeText", getSizeText());
				context.startService(serv);
			} else {
				Log.d("WIDGET", "No update - display is down");
			}
		}

	}

	public String getAPW() {
		return getClass().getName();
	}

	/**
	 * Does nothing, not even a cancel, when the user turns off automatic updates. Otherwise it
	 * cancels any pending alarm for the key and, when tik is positive, sets a new one on elapsed
	 * time that does not wake the device.
	 */
	public static void setAlarm(Context ctx, long tik, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		boolean auto = sp.getBoolean("checkbox_wgauto", true);
		if (auto) {
			long now = SystemClock.elapsedRealtime();
			long timeToAlarmTrigger = now + tik;
			Intent intentAlarm = new Intent(key).setPackage(ctx.getPackageName());
			PendingIntent operation = PendingIntent.getBroadcast(ctx, 0, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(operation);
			if (tik > 0) {
				alarmManager.set(AlarmManager.ELAPSED_REALTIME, timeToAlarmTrigger, operation);
				Log.d("WIDGET", "Alarm will be triggered in:" + tik + "ms");
			} else {
				Log.d("WIDGET", "Alarm stopped");
			}
		}
	}

	/**
	 * Keys must differ between widget sizes, or their alarms and refresh broadcasts would replace
	 * each other.
	 */
	public abstract String getRefreshIntentKey();

	public abstract String getUpdateIntentKey();

	public abstract String getLocationIntentKey();

	abstract int getWidgetSize();

	public abstract String getSizeText();
	
	/**
	 * Hex RGB colours indexed by level, with no "#" prefix.
	 */
	static String[] DBZ = { "000000", // 0
			"380070", // 5
			"3000A8", // 10
			"0000FC", // 15
			"006CC0", // 20
			"00A000", // 25
			"00BC00", // 30
			"34D800", // 35
			"9CDC00", // 40
			"E0DC00", // 45
			"FCB000", // 50
			"FC8400", // 55
			"FC5800", // 60
			"FC0000", // 65
			"A00000", // 70
			"FCFCFC", // 75
	};
	
	/**
	 * Filled once at class load. Index 0 is transparent rather than parsed, and the others are
	 * parsed with a "#" prefix as opaque colours.
	 */
	public static int[] DBZColors = new int[DBZ.length];
	
	static {
		DBZColors[0] = Color.TRANSPARENT;
		for (int k=1; k < DBZ.length; k++) {
			DBZColors[k] = Color.parseColor("#" + DBZ[k]);
		}
	}


}
