/*
 * Draws one bitmap stretched over a fixed rectangle on a MapView, between two GeoPoint corners,
 * with an adjustable alpha. The corners are projected to pixels on every draw, so the image
 * follows panning and zooming, and the setters redraw through the last MapView seen.
 */
package org.velrolia.meteor;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class RadarOverlay extends Overlay {
	MapView mv;
	private BitmapDrawable radarBitmap;
	private GeoPoint topleftGeo = new GeoPoint(51452389,11289632);
	private GeoPoint bottomrightGeo = new GeoPoint(48062307,19613042);
	private Point pointTL = new Point();
	private Point pointBR = new Point();
	private int alpha = 0xff;
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Kept so the setters can invalidate; before the first draw mv is null and they only store
		// the value.
		mv = mapView;
		if (radarBitmap!=null && !shadow) {
			mapView.getProjection().toPixels(topleftGeo, pointTL);
			mapView.getProjection().toPixels(bottomrightGeo, pointBR);
			int w = pointBR.x - pointTL.x;
			int h = pointBR.y - pointTL.y;
			// Bounds start at 0,0 because drawAt offsets the drawable to the top-left corner's
			// pixel.
			radarBitmap.setBounds(0, 0, w, h);
			radarBitmap.setAlpha(alpha);
			drawAt(canvas, radarBitmap, pointTL.x, pointTL.y, false);
			super.draw(canvas, mapView, shadow);
		}
	}
	
	public BitmapDrawable getRadarBitmap() {
		return radarBitmap;
	}
	public void setRadarBitmap(BitmapDrawable radarBitmap) {
		this.radarBitmap = radarBitmap;
		if (mv!=null)
		  mv.invalidate();
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		if (mv!=null)
			mv.invalidate();
	}
	
}
