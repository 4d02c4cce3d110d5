/*
 * Vertical zoom slider view. It draws a track between a plus image at the top and a minus image at
 * the bottom, with a thumb at an integer progress from 0 to max. Progress runs top-down while zoom
 * runs the other way, so progress 0 is zoomTo and progress max is zoomFrom. onSizeChanged sets the
 * sizes that drawing and touch tracking read, so it must run before either. Dragging on the track
 * calls onZoomChanged on each step, and a tap on a button moves one step when the finger lifts;
 * onZoomConfirmed then fires once if the gesture changed anything.
 */
package org.velrolia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velrolia.meteor.R;

/**
 * @option app:zoomFrom From zoom level
 * @option app:zoomTo To zoom level
 */
public class MapZoomer extends View {

	/**
	 * Number of steps, zoomTo minus zoomFrom; with the default range 6..12 this is 6.
	 */
	private int max;
	/**
	 * Thumb position, kept in 0..max by setProgress; 0 is the top of the track.
	 */
	private int progress;
	private int zoomFrom, zoomTo;
	private Paint paint = new Paint();
	int plusPadding = 0;
	int minusPadding = 0;
	int barWidthPad = 0;
	int activeArea = 0;

	private Drawable thumbDrawable;
	private Drawable plusDrawable;
	private Drawable minusDrawable;
	private Drawable barClearDrawable;
	int thumbWidth = 0;
	int thumbHeight = 0;
	int thumbOffset = 0;

	int componentHeight = 0;
	float segmetWidth = 0;
	private MapZoomerListener listener;
	/**
	 * Set when a user-driven change reaches the listener during the current gesture; cleared on
	 * touch down and after confirming.
	 */
	boolean zoomChaged = false;

	public MapZoomer(Context context) {
		super(context);
	}

	public MapZoomer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// extract properties (styleable indexes: zoomFrom, zoomTo, plus, minus)
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapZoomer);

		// Falls back to the range 6..12 when the layout does not set it.
		zoomFrom = typedArray.getInteger(0, 6);
		zoomTo = typedArray.getInteger(1, 12);

		int max = zoomTo - zoomFrom;
		setMax(max);

		// load images
		thumbDrawable = context.getResources().getDrawable(R.drawable.zoomer_thumb);
		plusDrawable = typedArray.getDrawable(2);
		barClearDrawable = context.getResources().getDrawable(R.drawable.zoomer_bar0);
		minusDrawable = typedArray.getDrawable(3);
		
		// calculate thumb parameters
		thumbWidth = thumbDrawable.getIntrinsicWidth();
		thumbHeight = thumbDrawable.getIntrinsicHeight();
		thumbOffset = thumbHeight / 2;
		
		// init default progress
		setProgress(6, false);
		
		typedArray.recycle();
	}
	
	public int getZoom(){
		// Inverts progress: with zoomFrom 6 and max 6, progress 2 gives 6 + (6 - 2) = 10.
		return zoomFrom + (max - progress);
	}
	
	/**
	 * Clamps into zoomFrom..zoomTo and converts to progress without notifying the listener; zoom 9
	 * in the range 6..12 gives progress 3.
	 */
	public void setZoom(int zoom){
		// align zoom in bounds
		if(zoom < zoomFrom) {
			zoom = zoomFrom;
		}else if(zoom > zoomTo) {
			zoom = zoomTo;
		}
		
		// set
		setProgress(zoomTo - zoom, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		//offsets
		plusPadding = plusDrawable.getIntrinsicHeight() + 10;
		minusPadding = minusDrawable.getIntrinsicHeight() + 10;
		// Track length between the button zones; for example, h 300 with 40-pixel button images
		// gives 300 - (50 + 50) = 200.
		activeArea = h - (plusPadding + minusPadding);
		// Pixels per zoom step: 200 / 6 ≈ 33.3 in that example.
		segmetWidth = (float)activeArea / (float)max ;
		// Left edge that centres a thumb-wide column; every piece is drawn in this column at the
		// thumb's width.
		barWidthPad  = w/2 - thumbWidth/2;
		componentHeight = h;
		// Top of the minus image, so it sits flush with the bottom edge; the clear bar fills the
		// space from the plus image down to it.
		int end = h - minusDrawable.getIntrinsicHeight();
		
		
		//bounds
		thumbDrawable.setBounds(barWidthPad, 0, barWidthPad + thumbWidth, thumbHeight);
		plusDrawable.setBounds(barWidthPad,0,barWidthPad + thumbWidth, plusDrawable.getIntrinsicHeight());
		barClearDrawable.setBounds(barWidthPad, plusDrawable.getIntrinsicHeight(), 
								   barWidthPad + thumbWidth, 
								   end);
		minusDrawable.setBounds(barWidthPad, end, barWidthPad + thumbWidth, 
							    end + minusDrawable.getIntrinsicHeight());
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// move thumb
		int topDraw = (int)(segmetWidth * progress);
		// Centres the thumb on its step: progress 3 in the example gives 50 + 100 minus half the
		// thumb height.
		topDraw = plusPadding + topDraw - thumbOffset;
		thumbDrawable.setBounds(barWidthPad, topDraw, barWidthPad + thumbWidth, topDraw + thumbHeight);
		
		// draw components
		barClearDrawable.draw(canvas);
		plusDrawable.draw(canvas);
		minusDrawable.draw(canvas);
		// Drawn last so the thumb covers the bar and the buttons.
		thumbDrawable.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		// A disabled zoomer returns false and leaves the event unconsumed.
		if (isEnabled()) {
			switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Resets the flag so that only changes made in this gesture lead to a
					// confirmation.
					zoomChaged = false;
					
					setPressed(true);

					onStartTrackingTouch();
					trackTouchEvent(event);
					break;

				case MotionEvent.ACTION_UP:
					trackTouchEvent(event);
					onStopTrackingTouch(event);
					
					setPressed(false);
					break;

				case MotionEvent.ACTION_MOVE:
					trackTouchEvent(event);
					// Once the finger moves, a parent can no longer take over the gesture.
					attemptClaimDrag();
					break;

				case MotionEvent.ACTION_CANCEL:
					// Cancel skips the final track step but still runs the button check and the
					// confirmation at the event's position.
					onStopTrackingTouch(event);
					
					setPressed(false);
					break;
			}

			ret = true;
		}
		return ret;
	}

	private void trackTouchEvent(MotionEvent event) {
		final int y = (int)event.getY();
		
		float scale;
		float progress = 0;
		
		// touches on the +/- buttons are handled when tracking stops
		if (y < plusPadding) {
			return;
		} else if (y > componentHeight - minusPadding) {
			return;
		} else {
			// Maps y to a step: y 150 in the example gives (150 - 50) / 200 = 0.5, and round(0.5 *
			// 6) = 3.
			scale = (float) (y - plusPadding) / (float) activeArea;
			final int max = getMax();
			progress = Math.round(scale * max);
			
			if (progress < 0) {
				progress = 0;
			} else if (progress > max) {
				progress = max;
			}
			
		}
		setProgress((int)progress, true);
		
	}

	void onStartTrackingTouch() {
	}

	void onStopTrackingTouch(MotionEvent e) {
		int y = (int)e.getY();
		
		//could be click on +- buttons
		if (y < plusPadding) {
			// The plus zone lowers progress, which raises zoom by one; a step past either end is
			// clamped and changes nothing.
			setProgress(getProgress() - 1, true);
		} else if (y > componentHeight - minusPadding) {
			setProgress(getProgress() + 1, true);
		}
		
		// Confirms once per gesture and reports the zoom at the moment of lifting.
		if(zoomChaged && listener != null){
			listener.onZoomConfirmed(getZoom());
			zoomChaged = false;
		}
	}

	private void attemptClaimDrag() {
		if (this.getParent() != null) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	synchronized void setProgress(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		// Unchanged values neither notify nor redraw, so clamped repeats stay silent.
		if (progress != this.progress) {
			this.progress = progress;
			// Only user-driven changes reach onZoomChanged; setZoom and the constructor stay
			// silent.
			if (fromUser && listener != null) {
				listener.onZoomChanged(getZoom());
				zoomChaged = true;
			}
			invalidate();
		}
	}
	
	/**
	 * Set listener on zoom
	 * @param listener
	 */
	public void setListener(MapZoomerListener listener) {
		this.listener = listener;
	}

	/**
	 * Zoom listener
	 */
	public interface MapZoomerListener {

		public void onHomeClicked();

		/**
		 * Called when zoom is confirmed
		 * @param progress current value
		 */
		public void onZoomConfirmed(int progress);
		
		/**
		 * Called when zoom value is changed
		 * @param progress
		 */
		public void onZoomChanged(int progress);
	}
	
}
