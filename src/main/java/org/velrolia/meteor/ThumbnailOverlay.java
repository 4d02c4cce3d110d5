/*
 * Map overlay that stretches a bitmap between the screen positions of two fixed geo points and
 * masks everything outside that box with rounded corners. draw copies only the part of the bitmap
 * that lands on the canvas, padded by one pixel. It blurs the image as it is upscaled when
 * zoomLevel is above 1 on a hardware canvas at API 31 or later. updateBitmap composes
 * overlayBitmap over a copy of sourceBitmap into bitmap, and draw skips the image until that
 * exists. The Rect, RectF, Point, Path and Paint fields are reused every frame and are not created
 * here, so they must be set before the first draw.
 */
package org.velrolia.meteor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RecordingCanvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RenderNode;
import android.os.Build;
import android.util.DisplayMetrics;

import de.lanremex.CompatUtils;

public final class ThumbnailOverlay extends org.osmdroid.views.overlay.Overlay
{

	public Bitmap sourceBitmap;
	public Bitmap overlayBitmap;
	public Bitmap bitmap;
	public int color;
	/**
	 * Paint alpha from 0 to 255, applied to the bitmap on each draw.
	 */
	public int alpha;
	/**
	 * Bitmap size in pixels used by the scale and clamping maths in draw.
	 */
	public int bitmapWidth, bitmapHeight;
	public Paint bitmapPaint;
	public Paint copyPaint;
	public DisplayMetrics displayMetrics;
	public Paint clipPaint;
	public Paint cornerPaint;
	public RectF clipRectF;
	public RectF sourceRectF;
	public RectF mapRectF;
	public RectF visibleRectF;
	public float scaleX, scaleY;
	public RectF destRectF;
	public Rect clippedRect;
	public Rect srcRect;
	public Rect canvasRect;
	public Rect viewRect;
	public Point topLeft, bottomRight;
	public boolean visible;

	public Path clipPath;
	/**
	 * Above 1 enables the blur path and scales its radius; above 0 turns on bitmap filtering for
	 * plain draws.
	 */
	public int zoomLevel;

	public ThumbnailOverlay()
	{
		super();
	}

	@Override
	public final void draw(final Canvas pCanvas, final org.osmdroid.views.Projection pMapView)
	{
		// Screen positions of the two corner points; topLeft and bottomRight are overwritten every
		// frame.
		pMapView.toPixels(MeteorConstants.centerPointB, topLeft);
		pMapView.toPixels(MeteorConstants.centerPointC, bottomRight);

		viewRect.left = this.topLeft.x;
		viewRect.top = this.topLeft.y;
		viewRect.right = this.bottomRight.x;
		viewRect.bottom = this.bottomRight.y;

		canvasRect.top = 0;
		canvasRect.left = 0;
		canvasRect.right = pCanvas.getWidth();
		canvasRect.bottom = pCanvas.getHeight();

		clippedRect.set(viewRect);

		// intersect shrinks clippedRect to the on-screen part and returns false when there is no
		// overlap. That hides the bitmap but not the mask.
		visible = clippedRect.intersect(canvasRect);

		// Screen pixels per bitmap pixel. Example: a 1000 px wide view over a 500 px bitmap gives
		// scaleX 2.
		scaleX = viewRect.width() / (float) bitmapWidth;
		scaleY = viewRect.height() / (float) bitmapHeight;

		sourceRectF.top = 0;
		sourceRectF.left = 0;
		sourceRectF.bottom = bitmapHeight;
		sourceRectF.right = bitmapWidth;

		// Part of the bitmap that falls on the canvas, in bitmap coordinates
		mapRectF.top = -viewRect.top / scaleY;
		mapRectF.left = -viewRect.left / scaleX;
		// Example: viewRect.left of -200 with scaleX 2 puts the canvas's left edge at bitmap x
		// 100.
		mapRectF.bottom = mapRectF.top + canvasRect.height() / scaleY;
		mapRectF.right = mapRectF.left + canvasRect.width() / scaleX;

		visibleRectF = new RectF(mapRectF);

		// Clamped to the bitmap, so srcRect never reaches outside it.
		visibleRectF.intersect(sourceRectF);

		// Whole pixels with a one pixel margin
		srcRect.left = (int) visibleRectF.left;
		srcRect.right = (int) Math.ceil(visibleRectF.right);
		srcRect.top = (int) visibleRectF.top;
		srcRect.bottom = (int) Math.ceil(visibleRectF.bottom);
		// The extra pixel on each side is added only where the bitmap has one to give.
		if (srcRect.left > 0) srcRect.left -= 1;
		if (srcRect.top > 0) srcRect.top -= 1;
		if (srcRect.right < bitmapWidth - 1) srcRect.right += 1;
		if (srcRect.bottom < bitmapHeight - 1) srcRect.bottom += 1;

		// The destination grows by the margin times the scale, so the padded source still lands on
		// the same screen pixels. Example: visibleRectF.left 100.5, srcRect.left 99 and scaleX 2
		// move the left edge 3 px left.
		destRectF.left = 			clippedRect.left 	+ ((srcRect.left 	- visibleRectF.left) 	* scaleX);
		destRectF.right = 			clippedRect.right 	+ ((srcRect.right 	- visibleRectF.right) 	* scaleX);
		destRectF.top = 			clippedRect.top 	+ ((srcRect.top 	- visibleRectF.top) 	* scaleY);
		destRectF.bottom = 			clippedRect.bottom 	+ ((srcRect.bottom 	- visibleRectF.bottom) 	* scaleY);

		if (this.visible && bitmap != null)
		{
			bitmapPaint.setAlpha(alpha);
			bitmapPaint.setFilterBitmap(false);

			if (zoomLevel > 1 && pCanvas.isHardwareAccelerated() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			{
				try
				{
					// Blur grows with the upscaling of the bitmap
					float angle = scaleX - 1;
					RenderNode blurNode = null;
					// Example: scaleX 3 at zoomLevel 2 gives radius 4; a scaleX of 1 or less gives
					// 0, and no blur effect is set.
					float radius = (angle < 0 ? 0 : angle) * (zoomLevel - 1);
					CompatUtils.placeholder();
					blurNode = CompatUtils.createBlurNode();
					CompatUtils.setNodePosition(blurNode, pCanvas.getWidth(), pCanvas.getHeight());
					if (radius > 0)
						blurNode.setRenderEffect(android.graphics.RenderEffect.createBlurEffect(radius, radius, android.graphics.Shader.TileMode.CLAMP));
					RecordingCanvas recordingCanvas = blurNode.beginRecording();

					recordingCanvas.drawBitmap(bitmap, srcRect, destRectF, bitmapPaint);

					blurNode.endRecording();
					// The recorded, possibly blurred, node is drawn onto the map canvas.
					pCanvas.drawRenderNode(blurNode);
				}
				catch (Throwable th)
				{
					// Any failure in the blur path falls back to a plain, filtered draw of the
					// same region.
					if (zoomLevel > 0)
						bitmapPaint.setFilterBitmap(true);
					pCanvas.drawBitmap(bitmap, srcRect, destRectF, bitmapPaint);
				}
			}
			else
			{
				if (zoomLevel > 0)
					bitmapPaint.setFilterBitmap(true);
				pCanvas.drawBitmap(bitmap, srcRect, destRectF, bitmapPaint);
			}
		}
			// Shades everything outside the rounded area and draws its corners
			float diameter, radius;
			// Corner radius is 15 dp. Example: density 2 gives a 30 px radius and 60 px arc boxes.
			radius = displayMetrics.density*15f;

			diameter = radius*2;

			clipRectF.set(viewRect);

			Path path = clipPath;
			path.rewind();
			path.addRoundRect(clipRectF,radius,radius,Path.Direction.CW);

			pCanvas.save();
			// DIFFERENCE limits drawing to the area outside the rounded box, so clipPaint shades
			// only the surroundings; restore removes the clip before the arcs are drawn.
			pCanvas.clipPath(path, Region.Op.DIFFERENCE);
			pCanvas.drawRect(canvasRect,clipPaint);
			pCanvas.restore();
			
			Paint paint = cornerPaint;
			paint.setColor(color);

			// Each arc is a quarter circle in a diameter-sized box at one corner. Angles run
			// clockwise from the positive x axis, so 180 covers top left, 0 bottom right, 90
			// bottom left and 270 top right.
			clipRectF.set(topLeft.x,topLeft.y, topLeft.x+diameter,topLeft.y+diameter);
			pCanvas.drawArc(clipRectF,180,90,false,paint);

			clipRectF.set(bottomRight.x-diameter,bottomRight.y-diameter,bottomRight.x,bottomRight.y);
			pCanvas.drawArc(clipRectF,0,90,false,paint);


			clipRectF.set(topLeft.x,bottomRight.y-diameter,topLeft.x+diameter,bottomRight.y);
			pCanvas.drawArc(clipRectF,90,90,false,paint);

			clipRectF.set(bottomRight.x-diameter,topLeft.y,bottomRight.x,topLeft.y+diameter);
			pCanvas.drawArc(clipRectF,270,90,false,paint);
	}


	/**
	 * Does nothing unless both bitmaps are set; each call replaces bitmap with a new mutable copy,
	 * with the overlay drawn at its top-left corner.
	 */
	public final void updateBitmap()
	{
		if (sourceBitmap != null && overlayBitmap != null)
		{
			bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(overlayBitmap, 0, 0, copyPaint);
		}
	}
}
