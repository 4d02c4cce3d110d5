/*
 * Turns the pins in the position store into osmdroid overlay items and draws them as markers on
 * the map. It opens the pin editor activity when a marker is tapped, and when the enabled overlay
 * is long-pressed. loadPositions fills items from the store, and refreshVisible copies them into
 * visibleItems, which draw and getItem read. draw and hitTest share one bounds calculation:
 * setMarkerBounds places the drawable relative to (0,0) by its hotspot, the bounds are shifted to
 * the item's pixel point, and then the box is rotated by the map orientation before the clip or
 * tap test. items, store and meteor must be set before loadPositions is called.
 */
package org.velrolia.meteor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Draws one marker per stored pin, opens the pin editor for tapped markers, and starts a new pin
 * at the event point when the overlay is enabled.
 */
public final class MarkerOverlay extends org.osmdroid.views.overlay.Overlay {
    /**
     * One flag per visible item, set by draw to whether that marker's rotated box met the canvas
     * clip; reallocated whenever its length differs from the visible count.
     */
    public boolean[] intersected;
    /**
     * Every overlay item built by loadPositions; it is a raw list, so entries are cast to
     * OverlayItem on read, and onDetach sets it to null.
     */
    public ArrayList items;
    /**
     * The editor opens on tap only while this listener is set, and its meteor activity is the one
     * that starts it.
     */
    public LocationConsumer tapListener;
    /**
     * Source of pins for loadPositions, which locks on it while reading its cached list.
     */
    public PositionStore store;
    /**
     * Supplies the resources and theme used to build each pin's vector marker.
     */
    public Meteor meteor;
    /**
     * Cap on how many items become visible; it is fixed at Integer.MAX_VALUE, so every item is
     * kept.
     */
    public final int maxItems;

    // reused for drawing and event taps, to not reallocate so often
    public final Rect boundsRect;
    /**
     * Holds a marker's own bounds while draw shifts them, so they can be put back after drawing.
     */
    public final Rect savedBounds;
    /**
     * Axis-aligned box around the marker after rotation; compared with the clip in draw and with
     * the tap point in hitTest.
     */
    public final Rect screenBounds;
    /**
     * Pixel position of the current item's geo point, overwritten by every draw step and every
     * hitTest.
     */
    public final Point pixelPoint;
    public final Rect clipRect;
    /**
     * Used for any item whose getMarker(0) is null; the constructor rejects null, so it is always
     * present.
     */
    public final Drawable defaultMarker;
    /**
     * Snapshot of items built by refreshVisible; draw and getItem index into it.
     */
    public final ArrayList visibleItems;


    /**
     * A null defaultMarker throws IllegalArgumentException; items, store, meteor and tapListener
     * are left unset here.
     */
    public MarkerOverlay(final Drawable defaultMarker) {
        super();
        this.maxItems = Integer.MAX_VALUE;
        this.boundsRect = new Rect();
        this.savedBounds = new Rect();
        this.screenBounds = new Rect();
        this.pixelPoint = new Point();
        this.clipRect = new Rect();
        new Rect();
        if (defaultMarker == null)
            throw new IllegalArgumentException("You must pass a default marker to ItemizedOverlay.");
        this.defaultMarker = defaultMarker;
        this.visibleItems = new ArrayList();
    }

    /**
     * Draws the marker of each visible item.
     */
    @Override
    public void draw(Canvas canvas, org.osmdroid.views.Projection projection) {

        // Only the snapshot in visibleItems is drawn, so changes to items show up only after
        // refreshVisible.
        final int size = Math.min(visibleItems.size(), maxItems);

        if (intersected == null || intersected.length != size){
            intersected = new boolean[size];
        }
        //draw in backward order
        for (int i = size - 1; i >= 0; i--) {
            // Going from the last index down paints index 0 last, so it lands on top where markers
            // overlap; a null from getItem is skipped.
            final OverlayItem item = getItem(i);
            if (item == null) {
                continue;
            }
            // perform a projection taking the item's geographic into pixel coordinates
            projection.toPixels(item.getPoint(), pixelPoint);
            Rect rect = clipRect;
            if (rect == null) {
                rect = new Rect();
            }
            // Hotspot ordinal plus one, so the first hotspot maps to 1; setMarkerBounds below gets
            // the same encoding.
            int anchor = item.getMarkerHotspot().ordinal() + 1;
            if (anchor == 0) {
                anchor = 3;
            }
            Drawable marker = defaultMarker;
            Drawable sizedMarker;
            // Every item without its own marker shares the default one, so its state is reset to 0
            // before it is measured.
            if (item.getMarker(0) == null) {
                OverlayItem.setState(marker, 0);
                sizedMarker = marker;
            } else {
                sizedMarker = item.getMarker(0);
            }
            final int w = sizedMarker.getIntrinsicWidth();
            final int h = sizedMarker.getIntrinsicHeight();
            final int x = pixelPoint.x;
            final int y = pixelPoint.y;
            // approximate rectangle of the marker for its anchor
            switch (androidx.constraintlayout.core.g.d(anchor)) {
                // Example: a 40 by 60 marker at pixel (100, 200) in case 2 gets the rectangle (80,
                // 140, 120, 200), above the point and centred on it.
                case 0:
                case 1:
                    rect.set(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
                    break;
                case 2:
                    rect.set(x - w / 2, y - h, x + w / 2, y);
                    break;
                case 3:
                    rect.set(x - w / 2, y, x + w / 2, h + y);
                    break;
                case 4:
                    rect.set(x - w, y - h / 2, x, y + h / 2);
                    break;
                case 5:
                    rect.set(x, y - h / 2, w + x, y + h / 2);
                    break;
                case 6:
                    rect.set(x - w, y, x, h + y);
                    break;
                case 7:
                    rect.set(x - w, y - h, x, y);
                    break;
                case 8:
                    rect.set(x, y, w + x, h + y);
                    break;
                case 9:
                    rect.set(x, y - h, w + x, y);
                    break;
                default:
                    break;
            }

            if (item.getMarker(0) == null) {
                OverlayItem.setState(marker, 0);
            } else {
                marker = item.getMarker(0);
            }
            // Gives the marker bounds relative to (0,0) by its hotspot; these are then copied and
            // shifted to the item's pixel point.
            setMarkerBounds(marker, item.getMarkerHotspot().ordinal() + 1);
            int left = pixelPoint.x;
            int top = pixelPoint.y;
            marker.copyBounds(boundsRect);
            // The drawable keeps its bounds between items, and the default marker is shared, so
            // the unshifted bounds are saved and restored after drawing.
            savedBounds.set(boundsRect);
            // Example: bounds (-20, -60, 20, 0) at pixel (100, 200) become (80, 140, 120, 200).
            boundsRect.offset(left, top);

            // Draw it to the canvas
            float rotateAngle = projection.getOrientation();

            // Computes the box that encloses boundsRect rotated by the map orientation around the
            // pixel point, so the clip test allows for rotation.
            org.osmdroid.util.RectL.getBounds(boundsRect, left, top, rotateAngle, screenBounds);
            // A marker wholly outside the canvas clip is not drawn and is recorded as not painted.
            boolean painted = Rect.intersects(screenBounds, canvas.getClipBounds());
            if (painted) {
                // The canvas is counter-rotated by the map orientation around the marker point;
                // save and restore keep that rotation from reaching later items.
                if (rotateAngle != 0) {
                    canvas.save();
                    canvas.rotate(-rotateAngle, left , top );
                }
                marker.setBounds(boundsRect);
                marker.draw(canvas);
                if (rotateAngle != 0)
                    canvas.restore();
                marker.setBounds(savedBounds);
            }
            // Written for every index, painted or not, so flags from an earlier frame do not
            // survive in a reused array.
            intersected[i] = painted;
        }
    }

    /**
     * Returns null instead of throwing when index is outside visibleItems, so callers can loop
     * without a bounds check.
     */
    public final OverlayItem getItem(int index) {
        try {
            return (OverlayItem) visibleItems.get(index);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    /**
     * Opens the pin editor for each tapped marker.
     */
    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
        // Tap coordinates are rounded to whole pixels to compare with the integer screen box.
        final int tapX = Math.round(event.getX());
        final int tapY = Math.round(event.getY());
        for (int i = 0; i < items.size(); i++) {
            // Every hit marker opens the editor, so overlapping markers under one tap each start
            // an activity; the item's uid goes as EXTRA_EDIT with request code 101.
            if (hitTest(getItem(i), tapX, tapY, mapView) && tapListener != null) {
                OverlayItem item = (OverlayItem) items.get(i);
                Activity activity = tapListener.meteor;
                Intent intent = new Intent(activity, PinActivity.class);
                intent.putExtra("EXTRA_EDIT", item.getUid());
                activity.startActivityForResult(intent, 101);
            }
        }

        final int size = Math.min(items.size(), maxItems);
        final int x = Math.round(event.getX());
        final int y = Math.round(event.getY());
        for (int i = 0; i < size; i++) {
            hitTest(getItem(i), x, y, mapView);
        }
        // Returning false leaves the tap unconsumed, so other overlays and the map still receive
        // it.
        return false;
    }

    /**
     * Sets the drawable's bounds relative to the geo point according to the anchor.
     *
     * @param drawable - the marker object
     * @param anchor of the marker for aligning with the geo coordinate.
     */
    public static void setMarkerBounds(final Drawable drawable, final int anchor) {
        // Anchor 0 is treated as 3 before the lookup.
        int anchorToUse;
        if (anchor == 0)
            anchorToUse = 3;
        else anchorToUse = anchor;
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        int offsetX = 0;
        int offsetY = 0;
        // Horizontal offset: cases 1 to 3 centre the marker on the point, cases 4, 6 and 7 put it
        // to the left, and all others start it at the point.
        switch (androidx.constraintlayout.core.g.d(anchorToUse)) {
            case 1:
            case 2:
            case 3:
                offsetX = -width / 2;
                break;
            case 4:
            case 6:
            case 7:
                offsetX = -width;
                break;
            default:
                break;
        }

        // Vertical offset: cases 1, 4 and 5 centre it, cases 2, 7 and 9 put it above, and all
        // others start it at the point and extend down.
        switch (androidx.constraintlayout.core.g.d(anchorToUse)) {
            case 1:
            case 4:
            case 5:
                offsetY = -height / 2;
                break;
            case 2:
            case 7:
            case 9:
                offsetY = -height;
                break;
            default:
                break;
        }

        // Example: a 40 by 60 drawable in case 2 gets offsets -20 and -60 and bounds (-20, -60,
        // 20, 0), so its bottom centre sits on the point.
        drawable.setBounds(offsetX, offsetY, offsetX + width, offsetY + height);
    }

    /**
     * See if the given tap position "hits" the item.
     *
     * @param eventX x-coord in pixel space, that the item must contain
     * @param eventY y-coord in pixel space, that the item must contain
     * @return true if the item is hit, false otherwise
     */
    public final boolean hitTest(final OverlayItem item, final int eventX, final int eventY, MapView localOsmdroidMapView) {

        // A null item, as getItem returns past the end, never hits.
        if (item == null)
            return false;

        // Overwrites pixelPoint, boundsRect and screenBounds, which draw also uses.
        localOsmdroidMapView.getProjection().toPixels(item.getPoint(), pixelPoint);
        Drawable marker = item.getMarker(0);
        if (marker == null) {
            marker = defaultMarker;
            OverlayItem.setState(marker, 0);
        }
        setMarkerBounds(marker, item.getMarkerHotspot().ordinal() + 1);
        marker.copyBounds(boundsRect);
        boundsRect.offset(pixelPoint.x, pixelPoint.y);

        // The box is rotated by the negated map orientation before the contains test.
        org.osmdroid.util.RectL.getBounds(boundsRect, pixelPoint.x, pixelPoint.y, -localOsmdroidMapView.getMapOrientation(), screenBounds);
        // Rect.contains counts the left and top edges as inside but not the right and bottom ones.
        return screenBounds.contains(eventX, eventY);

    }

    /**
     * adds the items in the list into the visible items array
     */
    public final void refreshVisible() {
        // Copies at most maxItems entries of items into visibleItems, in the same order.
        final int size = Math.min(items.size(), maxItems);
        visibleItems.clear();
        visibleItems.ensureCapacity(size);
        for (int i = 0; i < size; i++){
            visibleItems.add((OverlayItem) items.get(i));
        }
        // Nulling the flags makes the next draw allocate an array for the new count.
        intersected = null;
    }

    @Override
    public void onDetach(MapView mapView) {
        // Afterwards items is null, so loadPositions or a later tap would throw until items is set
        // again.
        if (items != null)
            items.clear();
        items = null;
        tapListener = null;
    }

    /**
     * Starts a new pin at the pressed point when the overlay is enabled.
     */
    @Override
    public boolean onLongPress(MotionEvent motionEvent, MapView mapView) {
        // Only an enabled overlay starts a new pin; the hit test below runs either way.
        if (isEnabled()) {
            final int x = (int) motionEvent.getX();
            final int y = (int) motionEvent.getY();
            // Converts the pressed pixel to a geo point; coordinates are truncated here, while
            // taps are rounded.
            org.osmdroid.api.IGeoPoint geoPoint = mapView.getProjection().fromPixels(x, y, null, false);
            // The map view's context must be an Activity, or this cast throws.
            Activity context = (Activity) mapView.getContext();
            double latitude = geoPoint.getLatitude();
            double longitude = geoPoint.getLongitude();
            Intent intent = new Intent(context, PinActivity.class);
            intent.putExtra("EXTRA_LAT", latitude);
            intent.putExtra("EXTRA_LON", longitude);
            // The new pin's point goes as EXTRA_LAT and EXTRA_LON, with the same request code 101
            // that editing uses.
            context.startActivityForResult(intent, 101);
        }

        final int x = Math.round(motionEvent.getX());
        final int y = Math.round(motionEvent.getY());
        for (int i = 0; i < items.size(); i++) {
            if (hitTest(getItem(i), x, y, mapView) && tapListener != null) {
                // markers take no action on this event
                getItem(i);
            }
        }
        // Returning false leaves the long press to other overlays and the map.
        return false;
    }

    /**
     * Rebuilds items from the stored pins: each position becomes an item with its id and name and
     * a vector marker chosen by its colour, and then the visible snapshot is refreshed.
     */
    public final void loadPositions() {
        items.clear();
        PositionStore store = this.store;
        ArrayList<Position> positions;
        synchronized (store) {
            // save nulls the cache, so the next load parses every stored value again; each value
            // must be a JSON string, or the cast throws.
            if (store.cachedPositions == null) {
                ArrayList<Position> loaded = new ArrayList<>();
                for (Object o : ((SharedPreferences) store.prefs).getAll().values()) {
                    String json = (String) o;
                    loaded.add(((Gson) store.gson).fromJson(json, Position.class));
                }
                store.cachedPositions = loaded;
            }
            // The list is iterated outside the lock; a later save replaces the cache field rather
            // than changing this list.
            positions = (ArrayList<Position>) store.cachedPositions;
        }
        for (Position position : positions) {
            // position.color indexes the array from g.e(5); a value outside it throws
            // ArrayIndexOutOfBoundsException.
            int color = androidx.constraintlayout.core.g.e(5)[position.color];
            GeoPoint geoPoint = new GeoPoint(position.getLat(), position.getLon());
            OverlayItem item = new OverlayItem(position.id, position.name, null, geoPoint);
            item.setMarker(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(meteor.getResources(), com.google.android.datatransport.runtime.backends.c.d(color), meteor.getTheme()));
            // osmdroid's BOTTOM_CENTER hotspot puts the marker's bottom centre on the geo point.
            item.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
            items.add(item);
        }
        // Without this the new items would not reach visibleItems and would not be drawn.
        refreshVisible();
    }


}
