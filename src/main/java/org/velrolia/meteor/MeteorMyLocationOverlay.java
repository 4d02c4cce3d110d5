/*
 * Map overlay that requests its own location updates from LocationManager and draws a bitmap
 * marker at the latest fix. It also draws a translucent red triangle, outlined in white, pointing
 * along the compass bearing. Each draw pass computes the marker's pixel position into loc.
 * drawCompass and onSensorChanged read loc, so nothing compass-related is drawn or invalidated
 * before a fix has been drawn. Sensor readings repaint only a square around the marker, while
 * location updates repaint the whole map.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;

public class MeteorMyLocationOverlay extends MyLocationOverlay implements LocationListener {

	private Point pointL = new Point();
	/**
	 * Degrees of bearing change below which a sensor reading causes no redraw.
	 */
	private int BEARING_DEV = 5;
	private Paint paint = new Paint();
	private Paint defPaint;
	private Paint compPaint;
	private float actualBearing;
	private boolean mMyLocationEnabled = false;
	private LocationManager mLocationManager;
	
	protected Location mLocation;

	private Context mCtx;

	Runnable onFirstFix;

	/**
	 * Marker position in screen pixels from the last draw; null until a fix has been drawn.
	 */
	private Point loc;

	private MapView mapView;

	float old;

	/**
	 * Triangle length in pixels: LINE_SIZE scaled by screen density, for example 35 × 2.0 = 70.
	 */
	int line;
	public static int LINE_SIZE = 35;
	float scale;
	Bitmap pisitionBitmap;
	Bitmap viewBitmap;

	GeoPoint myLocation;

	private float[] compassValues = new float[] { 0 };

	public MeteorMyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		
		this.mCtx = context;
		this.mapView = mapView;
		defPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		compPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		pisitionBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.position);
		scale = context.getResources().getDisplayMetrics().density;
		line = (int) (scale * LINE_SIZE);

	}

	public void onSensorChanged(int sensor, float[] values) {
		compassValues = values;

		if (loc == null) {
			return;
		}

		// ignore bearing changes smaller than BEARING_DEV
		if (compassValues[0] - BEARING_DEV < old && compassValues[0] + BEARING_DEV > old) {
			return;
		}
		old = compassValues[0];

		// A square of side 2 × line around the marker covers the whole triangle.
		mapView.invalidate(loc.x - line, loc.y - line, loc.x + line, loc.y + line);

	}

	@Override
	public synchronized boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Everything is drawn on the non-shadow pass; returning false requests no immediate
		// redraw.
		if (!shadow) {
			if (isMyLocationEnabled() && getLastFix() != null) {
				drawMyLocation(canvas, mapView, getLastFix(), getMyLocation(), when);
			}
			if (isCompassEnabled()) {
				drawCompass(canvas, compassValues[0]);
			}
		}

		return false;
	}

	public GeoPoint getMyLocation() {
		// Degrees times 10^6, as GeoPoint expects: latitude 50.5 becomes 50500000.
		return mLocation == null ? null : new GeoPoint((int) (mLocation.getLatitude() * 1E6), (int) (mLocation.getLongitude() * 1E6));
	}

	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	public Location getLastFix() {
		return mLocation;
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {

		Projection p = mapView.getProjection();
		
		p.metersToEquatorPixels(lastFix.getAccuracy());
		loc = p.toPixels(myLocation, null);


		paintLocMarker(canvas);

	}

	private void paintLocMarker(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setAlpha(255);
		// Centres the bitmap: a 32-pixel square at (100, 200) is drawn from (84, 184).
		canvas.drawBitmap(pisitionBitmap, loc.x - pisitionBitmap.getWidth() / 2, loc.y - pisitionBitmap.getHeight() / 2, paint);
	}

	protected void drawCompass(Canvas canvas, float bearing) {
		if(loc == null)return;
		
		// Turns the bearing into a canvas angle, where 0 points right and y grows downward.
		// Bearing 0 gives 270°, pointing up; bearing 90 gives 0°, pointing right.
		float norm = (bearing + 270) % 360;
		double a1 = Math.toRadians((norm - 15));
		double a2 = Math.toRadians((norm + 15));

		int startX = loc.x;
		int startY = loc.y;

		int endX1 = (int) (startX + (line * Math.cos(a1)));
		int endY1 = (int) (startY + (line * Math.sin(a1)));

		int endX2 = (int) (startX + (line * Math.cos(a2)));
		int endY2 = (int) (startY + (line * Math.sin(a2)));

		Path p = new Path();
		p.moveTo(startX, startY);
		p.lineTo(endX1, endY1);
		p.lineTo(endX2, endY2);
		p.close();

		compPaint.setStyle(Paint.Style.FILL);
		compPaint.setColor(Color.RED);
		compPaint.setAlpha(150);

		canvas.drawPath(p, compPaint);

		compPaint.setStyle(Paint.Style.STROKE);
		compPaint.setColor(Color.WHITE);
		compPaint.setAlpha(150);

		canvas.drawPath(p, compPaint);

		// Repaints the marker so it sits on top of the triangle.
		paintLocMarker(canvas);

	}

	public boolean enableMyLocation() {
		boolean success = false;
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_MEDIUM);
		String provider = getLocationManager().getBestProvider(crit, true);

		try {
			// Uses a 10-second minimum interval and a 1000-meter minimum distance; any exception
			// from the request turns updates back off and returns false.
			getLocationManager().requestLocationUpdates(provider, 10000L, 1000f, this);
			mMyLocationEnabled = true;
			success = true;
		} catch (Exception e) {
			disableMyLocation();
		}
		return success;
	}

	public void disableMyLocation() {
		getLocationManager().removeUpdates(this);
		mMyLocationEnabled = false;
	}

	private LocationManager getLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
		}
		return mLocationManager;
	}

	public void onLocationChanged(Location location) {
		mLocation = location;
		// onFirstFix is cleared before it runs, so it runs on the first update only.
		if (onFirstFix != null) {
			Runnable firstFix = onFirstFix;
			onFirstFix = null;
			firstFix.run();
		}
		mapView.invalidate();
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * If a fix already exists, the runnable is not run and true is returned; otherwise it replaces
	 * any pending runnable and runs on the next location update.
	 */
	public synchronized boolean runOnFirstFix(Runnable runnable) {
		if (mLocation != null) {
			return true;
		} else {
			onFirstFix = runnable;
			return false;
		}
	}

}
