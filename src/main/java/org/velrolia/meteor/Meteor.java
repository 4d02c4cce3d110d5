/*
 * Runs the main radar screen: it builds an osmdroid map with a radar bitmap overlay, a
 * saved-positions marker overlay and a location view, and steps through radar frames held by
 * MeteorManager. Frames come from two lists, pending (past, shown in reverse) and queue (future).
 * One shared index, MeteorManager.lastStatus, addresses both lists; advanceFrame, rewindFrame,
 * refreshControls and showFrameTime read or write it. Changes made through updateSetting or
 * reapplySetting reach applySetting, which turns a stored value into map, overlay, sensor or view
 * state. onCreate binds the layouts and calls setupMap once views and display metrics exist, and
 * onStart and onStop pair up receiver, sensor and ticker registration.
 */
package org.velrolia.meteor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.velrolia.component.Slidebar2;
import org.velrolia.component.VerticalSlider;
import org.velrolia.lib.ConsentModeHolder;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.lib.ads.AdConfig;
import org.velrolia.lib.ads.AdManager;
import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.analytics.EventRecord;
import org.velrolia.meteor.databinding.ExtButtonsBinding;
import org.velrolia.meteor.databinding.MainLayoutBinding;
import org.velrolia.meteor.databinding.SettingsBinding;
import org.velrolia.meteor.wg.WidgetUtils;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.TilesOverlay;

public class Meteor extends BaseActivity {

    /**
     * Formats frame timestamps as 24-hour hours and minutes for the time label, so a frame taken
     * at 14:05 shows "14:05".
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    public Slidebar2 slidebar;
    public android.view.View slidebarBg;
    public MapView mapView;
    public ThemeVariant mapTheme;
    /**
     * Recreated by each setupMap call; the SETTING_SATURATION case sets its color filter.
     */
    public FilteredTileOverlay tileOverlay;
    /**
     * Radar bitmap overlay, rebuilt by each setupMap call; showFrameTime feeds it bitmaps, and the
     * mask, transparency and smooth-level settings tune it.
     */
    public ThumbnailOverlay paintOverlay;
    /**
     * Rebuilt by setupMap and reloaded from the position store when request 101 returns OK.
     */
    public MarkerOverlay markerOverlay;
    /**
     * Its progress is a 0–1 fraction of the zoom range, set at the end of setupMap.
     */
    public VerticalSlider zoomSlider;
    public AppCompatTextView timeLabel;
    public FrameLayout mapHolder;
    public AppCompatImageView playButton;

    public MeteorView meteorView;
    /**
     * Live overlay list of the current mapView, captured in setupMap; the order in which items are
     * added there is the drawing order.
     */
    public List overlays;
    public FrameLayout bottomSheetView;

    public String mapKey;

    /**
     * Registered with the local broadcast manager in onStart for the three radar update actions,
     * and unregistered in onStop.
     */
    public final MeteorReceiver radarUpdateReceiver = new MeteorReceiver(this, 1);
    /**
     * Listens for the FCM meteor update broadcast between onStart and onStop.
     */
    public final MeteorReceiver dataReceiver = new MeteorReceiver(this, 0);

    /**
     * Filled from the default display in onCreate before setupMap runs, because setupMap reads its
     * density to size tiles.
     */
    public final DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Posted by scheduleFrame and removed in onStop; scheduleFrame removes it before each post, so
     * only one copy is queued.
     */
    public final MeteorRunnable frameTicker = new MeteorRunnable(this, 2);
    public final MeteorRunnable zoomTicker = new MeteorRunnable(this, 5);
    public final MeteorRunnable refreshTicker = new MeteorRunnable(this, 0);

    /**
     * Settings bottom-sheet controller built in onCreate; its h() is called after programmatic
     * setting changes and on each resume.
     */
    public androidx.sqlite.db.f settingsPanel;

    /**
     * Carries the delayed messages used here: 5 and 10 for the next play step, and 60 as a pending
     * re-check of the loading state in updateStatus.
     */
    public final MeteorHandler handler = new MeteorHandler(this);

    public BottomSheetBehavior bottomSheetBehavior;
    /**
     * Built on the first pulseMarker call and reused after that.
     */
    public AnimatorSet pulseAnimator;
    public MainLayoutBinding mainBinding;
    public AppCompatImageView dbzView;
    public ExtButtonsBinding extButtons;

    /**
     * Pulses the location button by scaling it to 1.3 and back on both axes. With REVERSE and one
     * repeat, each 800 ms run plays twice, so a pulse lasts about 1600 ms, and the follow-up
     * runnable is posted at 1650 ms, just after it ends. Nothing starts while a pulse is still
     * running or while isMapInView() is false.
     */
    public static void pulseMarker(Meteor meteor) {
        if(meteor.pulseAnimator == null) {
            ValueAnimator scaleAnimator1 = ObjectAnimator.ofFloat((AppCompatImageView) meteor.mainBinding.c, "scaleX", new float[]{1.3f});
            scaleAnimator1.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator1.setRepeatCount(1);
            ValueAnimator scaleAnimator2 = ObjectAnimator.ofFloat((AppCompatImageView) meteor.mainBinding.c, "scaleY", new float[]{1.3f});
            scaleAnimator2.setRepeatMode(ValueAnimator.REVERSE);
            scaleAnimator2.setRepeatCount(1);
            AnimatorSet pulseAnimator = new AnimatorSet();
            pulseAnimator.playTogether(scaleAnimator1, scaleAnimator2);
            pulseAnimator.setDuration(800L);
            pulseAnimator.setInterpolator(new DecelerateInterpolator());
            meteor.pulseAnimator = pulseAnimator;
        }
        if (meteor.isMapInView() && !meteor.pulseAnimator.isRunning()) {
            meteor.pulseAnimator.start();
            new Handler().postDelayed(new MeteorRunnable(meteor, 1), 1650L);
        }
    }

    /**
     * Milliseconds between play steps; it stays 500 until setupMap applies SETTING_SPEED, which
     * replaces it.
     */
    public int frameDelay = 500;
    /**
     * True while frames are stepping on their own. A user press on play or rewind toggles it, and
     * it is cleared in onStop and when the last slot is reached.
     */
    public boolean playing = false;

    // --- Connectivity Logic ---
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);

    /**
     * One click listener shared by the status icon and the info text, attached at the end of
     * onCreate.
     */
    public final MeteorClickListener clickListener = new MeteorClickListener(1, this);

    /**
     * Picks the status in priority order: loading while the manager's subscription is live, then
     * out of region, then no connection, then fresh or stale data. While loading it queues message
     * 60 for 2.5 s. The hasMessages(60) guard makes any call before that message is handled return
     * at once, so repeated calls do not stack re-checks.
     */
    public static void updateStatus(Meteor meteor) {
        Handler handler = meteor.handler;
        if(handler.hasMessages(60))
            return;
        // A running update shows the loading spinner.
        Disposable subscription = MeteorManager.getInstance(meteor).subscription;
        // A non-null subscription that is not yet disposed means a fetch is still running.
        boolean isSearching = (subscription != null && !subscription.isDisposed());
         if (isSearching) {
             meteor.setStatus(StatusState.LOADING);
             if(((AppCompatImageView) meteor.mainBinding.d).getDrawable() instanceof Animatable) {
                ((Animatable) ((AppCompatImageView) meteor.mainBinding.d).getDrawable()).start();
             }
             handler.sendMessageDelayed(handler.obtainMessage(60), 2500L);
             return;
        }

        // isMapInView() is true when the visible box lies wholly outside the covered rectangle, so
        // this branch reports the map as out of range.
        if (meteor.isMapInView()) {
            meteor.setStatus(StatusState.OUT_OF_VISIBLE);
            return;
        }

        ConnectivityManager cm = (ConnectivityManager) meteor.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no active network, which counts as
        // disconnected.
        boolean isConnected = networkInfo != null && networkInfo.isConnected();

        if (!isConnected) {
            meteor.setStatus(StatusState.NO_CONNECTION);
        } else {
            Disposable fetching = MeteorManager.getInstance(meteor).subscription;
            boolean isFetching = (fetching != null && !fetching.isDisposed());
            // Data counts as current while lastSent is at or after the present time; a null or
            // past lastSent with no running fetch gives the stale status.
            boolean isLastRefresh = MeteorManager.getInstance(meteor).lastSent != null && MeteorManager.getInstance(meteor).lastSent >= System.currentTimeMillis();

             if (isFetching || isLastRefresh) {
                 // Instant-app detection may throw, and any exception falls back to the default
                 // status.
                 try {
                     if (meteor.instantAppsClient != null && meteor.instantAppsClient.isInstantApp())
                         meteor.setStatus(StatusState.INSTANT);
                     else
                         meteor.setStatus(StatusState.DEFAULT);
                 } catch (Exception e){
                     meteor.setStatus(StatusState.DEFAULT);
                 }
             } else {
                 meteor.setStatus(StatusState.STALE_DATA);
             }
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so that email apps take it, with the
     * subject from resources and empty body text. The uri, when one is given, is attached as
     * EXTRA_STREAM. startActivity throws ActivityNotFoundException if no installed app accepts the
     * intent.
     */
    public static void sendFeedback(Meteor meteor, Uri uri) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, meteor.getString(org.velrolia.meteor.R.string.mail_subject));
        email.putExtra(Intent.EXTRA_TEXT, "");
        if(uri != null)
            email.putExtra(Intent.EXTRA_STREAM, uri);
        meteor.startActivity(email);
    }

    /**
     * Steps forward through the pending slots. natural marks a user press, which toggles playing;
     * handler-driven steps pass false. With 5 pending frames and lastStatus 2, a step sets 3 and
     * queues message 5; the next step gives 4, sees 4 + 1 >= 5, stops and stays at 4. A press at 4
     * that starts playback wraps to slot 0, and a press while playing only stops it.
     */
    public static void advanceFrame(Meteor meteor, boolean natural) {
        if(natural)
            meteor.playing = !meteor.playing;
        int lastStatus = MeteorManager.getInstance(meteor).lastStatus;

        if (meteor.playing) {
            lastStatus ++;
            if(lastStatus >= MeteorManager.getInstance(meteor).getPending().size() && natural) {
                // A size minus itself is 0, so playback restarts at the first slot.
                MeteorManager.getInstance(meteor).lastStatus = MeteorManager.getInstance(meteor).getPending().size() - MeteorManager.getInstance(meteor).getPending().size();
                meteor.handler.sendMessageDelayed(meteor.handler.obtainMessage(5), meteor.frameDelay);
                meteor.refreshControls();
                return;
            }
            // Stops on the last valid pending slot, the one where lastStatus + 1 reaches the list
            // size.
            if(lastStatus + 1 >= MeteorManager.getInstance(meteor).getPending().size()) {
                meteor.playing = false;
                MeteorManager.getInstance(meteor).lastStatus = lastStatus;
            } else {
                MeteorManager.getInstance(meteor).lastStatus = lastStatus;
                meteor.handler.sendMessageDelayed(meteor.handler.obtainMessage(5), meteor.frameDelay);
            }
        }
        meteor.refreshControls();
    }

    /**
     * Steps through the queue slots that follow the pending ones, indices pending.size() to
     * pending.size() + queue.size() - 1. A press that starts playback jumps to the first queue
     * slot, and later handler steps add one each. With 5 pending and 3 queued, max is 8: slot 5
     * goes to 6 and queues message 10, then 6 + 2 >= 8 stops it at 7, the last slot.
     */
    public static void rewindFrame(Meteor meteor, boolean natural) {
        if(natural)
            meteor.playing = !meteor.playing;
        int lastStatus = MeteorManager.getInstance(meteor).lastStatus;
        int max0 = MeteorManager.getInstance(meteor).getPending().size();
        int max = max0 + MeteorManager.getInstance(meteor).getQueue().size();
        if (meteor.playing) {
            if(natural) {
                MeteorManager.getInstance(meteor).lastStatus = MeteorManager.getInstance(meteor).getPending().size();
                meteor.handler.sendMessageDelayed(meteor.handler.obtainMessage(10), meteor.frameDelay);
                meteor.refreshControls();
                return;
            }
            if(lastStatus + 2 >= max) {
                meteor.playing = false;
                MeteorManager.getInstance(meteor).lastStatus = lastStatus + 1;
            } else {
                MeteorManager.getInstance(meteor).lastStatus = lastStatus + 1;
                meteor.handler.sendMessageDelayed(meteor.handler.obtainMessage(10), meteor.frameDelay);
            }
        }
        meteor.refreshControls();
    }

    /**
     * Logs one open event whose properties are the current values of the settings flagged
     * interesting, keyed by enum name, plus whether location permission is granted.
     */
    public final void sendOpenAnalytics () {
        HashMap map = new HashMap();
        HashMap props = new HashMap();
        for(Setting testSetting : Setting.values()) {
            if(testSetting.interesting)
                props.put(testSetting.name(), this.getSetting(testSetting));
        }
        map.putAll(props);
        map.put("LOCATION_PERMISSION", PermissionHelper.hasLocationPermission(this));
        EventDispatcher.logEvent(CommonEventTypes.open, map);
    }

    /**
     * Falls back to centerPointA when the location view has no position. The animated path zooms
     * to level 6 over one second; the other path passes null zoom and speed and leaves them to the
     * controller.
     */
    public final void centerOnLocation(boolean animate) {
        GeoPoint gp = this.meteorView.getLocation();
        if(gp == null) {
            gp = MeteorConstants.centerPointA;
        }
        if(animate) {
            IMapController controller = this.mapView.getController();
            ((MapController) controller).animateTo(gp, 6.0, 1000L);
        } else {
            ((MapController)this.mapView.getController()).animateTo(gp, null, null);
        }
        // Restart the location pulse when a location is known
        MeteorView view = this.meteorView;
        if (view.location == null)
            return;
        view.animationStart = SystemClock.elapsedRealtime();
        view.invalidate();
    }

    /**
     * Stores and applies a value only when it differs from the stored one, so a repeated value
     * runs its side effects once. value must not be null, because equals is called on it. The
     * store happens before applySetting, so code in the switch that reads the setting back sees
     * the new value.
     */
    public final void updateSetting (Setting que, Object value) {
        Object oldValue = this.getSetting(que);
        if (value.equals(oldValue))
            return;
        this.putSetting(que, value);
        this.applySetting(que, oldValue, value, true);
    }

    /**
     * Replays the stored value through applySetting with old and new equal. setupMap passes force
     * false, which skips the live-only work: recreate, frame scheduling, sensor changes and
     * cross-setting updates.
     */
    public final void reapplySetting (Setting que, boolean force) {
        Object value = this.getSetting(que);
        this.applySetting(que, value, value, force);
    }

    /**
     * Turns one setting's value into runtime state; was and is are the values before and after.
     * live is true from updateSetting and from forced reapply calls, and it gates work that only
     * makes sense on a running screen. Cases that call recreate() return at once, since the
     * activity is being rebuilt.
     */
    public final void applySetting (Setting que, Object was, Object is, boolean live) {
        switch (que) {
            case SETTING_COUNT:
            case SETTING_FRAME_TIME:
                if (live)
                    this.scheduleFrame(true);
                break;
            case SETTING_SPEED:
                // Maps the 0–100 speed slider to a delay from 1000 ms down to 50 ms; a value of 40
                // gives 1000 - 380 = 620 ms.
                this.frameDelay = (int)(1000.0 - ((int)is) * 9.5);
                break;
            case SETTING_AUTO_THEME:
                // Recreates only when auto-theme is being switched on and the stored map type's
                // theme differs from the one the isdark resource gives for the current
                // configuration.
                if (live && (boolean)is && MapType.values()[(int) this.getSetting(Setting.SETTING_MAPTYPE)].theme
                        != (this.getResources().getInteger(org.velrolia.meteor.R.integer.isdark) > 0 ? ThemeVariant.DARK : ThemeVariant.LIGHT)) {
                    this.recreate();
                    return;
                }
                break;
            case SETTING_MAP_STATE: {
                SValMapState mapState = (SValMapState)is;
                IMapController controller = this.mapView.getController();
                GeoPoint mapCenter = new GeoPoint(mapState.centerLat, mapState.centerLon);
                // Before the first layout the controller queues the center for later
                controller.setCenter(mapCenter);
                controller.setZoom(mapState.zoomLevel);
                break;
            }
            case SETTING_MAPTYPE:
                if (live) {
                    // Themes come from the MapType ordinals in was and is. A theme change needs a
                    // full recreate; a change within one theme only rebuilds the map.
                    ThemeVariant oldMapTheme = MapType.values()[(int)was].theme;
                    ThemeVariant newMapTheme = MapType.values()[(int)is].theme;
                    boolean reload = oldMapTheme != newMapTheme;
                    // Keeps the last chosen type for each theme, so light and dark each keep their
                    // own map choice.
                    if (newMapTheme == ThemeVariant.DARK)
                        this.putSetting(Setting.SETTING_MAPTYPE_DARK, is);
                    else
                        this.putSetting(Setting.SETTING_MAPTYPE_LIGHT, is);
                    if (reload) {
                        // A manual theme change overrides auto-theme, so auto-theme is switched
                        // off and the panel refreshed before recreating.
                        if ((boolean)this.getSetting(Setting.SETTING_AUTO_THEME)) {
                            this.putSetting(Setting.SETTING_AUTO_THEME, false);
                            this.settingsPanel.h();
                        }
                        this.recreate();
                        return;
                    }
                    // Center and zoom are saved first because setupMap builds a new MapView and
                    // restores its position from SETTING_MAP_STATE.
                    IGeoPoint center = this.mapView.getMapCenter();
                    this.putSetting(Setting.SETTING_MAP_STATE, new SValMapState(center.getLatitude(), center.getLongitude(), this.mapView.getZoomLevelDouble()));
                    this.setupMap();
                }
                break;
            case SETTING_LOCATION:
                // Turning location off also turns the compass off; updateSetting runs the compass
                // case, which unregisters the sensors.
                if (live && !(boolean)is && (boolean)this.getSetting(Setting.SETTING_COMPAS)) {
                    this.updateSetting(Setting.SETTING_COMPAS, false);
                    this.settingsPanel.h();
                }
                if ((boolean)is) {
                    ((AppCompatImageView) this.mainBinding.c).setImageResource(org.velrolia.meteor.R.drawable.ic_my_location_black_24dp);
                    this.meteorView.setVisibility(android.view.View.VISIBLE);
                    this.startLocationUpdates();
                    // Asks for location permission when the setting is on and the permission is
                    // missing.
                    if ((boolean)this.getSetting(Setting.SETTING_LOCATION)) {
                        if (!PermissionHelper.hasLocationPermission(this)) this.permissionLauncher.launch(new ConsentModeHolder(1));
                    }
                } else {
                    ((AppCompatImageView) this.mainBinding.c).setImageResource(org.velrolia.meteor.R.drawable.ic_baseline_gps_not_fixed_24);
                    // Stops the location stream only while its subscription is still active; an
                    // absent or disposed one needs nothing.
                    if(this.locationSubscription != null && !this.locationSubscription.isDisposed()) {
                        this.locationSubscription.dispose();
                    }
                    this.meteorView.setVisibility(android.view.View.GONE);
                }
                this.mapView.invalidate();
                break;
            case SETTING_MASK:
                ThumbnailOverlay mapOverlay = this.paintOverlay;
                // The 0–100 value becomes an alpha multiplier. The matrix leaves RGB as it is and
                // scales only alpha, so 60 draws the overlay at 0.6 of its opacity.
                float mask = (float)((int) is) / 100f;
                float[] matrix = new float[]{
                    1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, mask, 0
                };
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                mapOverlay.copyPaint.setColorFilter(filter);
                this.paintOverlay.updateBitmap();
                this.mapView.invalidate();
                break;
            case SETTING_SATURATION:
                TilesOverlay saturationOverlay = this.tileOverlay;
                ColorMatrix saturationMatrix = new ColorMatrix();
                // setSaturation takes 0 for grayscale and 1 for unchanged colors, so the 0–100
                // value is divided by 100 before it is applied to the map tiles.
                saturationMatrix.setSaturation(((int) is) / 100f);
                saturationOverlay.setColorFilter(new ColorMatrixColorFilter(saturationMatrix));
                // Reapply calls from setupMap pass live false and skip this redraw.
                if(live)
                    this.mapView.invalidate();
                break;
            case SETTING_SHOW_KLARA:
                ((AppCompatImageView)this.extButtons.klara).setVisibility((boolean) is ? android.view.View.VISIBLE : android.view.View.GONE);
                break;
            case SETTING_SHOW_ALADIN:
                ((AppCompatImageView)this.extButtons.aladin).setVisibility((boolean) is ? android.view.View.VISIBLE : android.view.View.GONE);
                break;
            case SETTING_SHOW_DBZ:
                this.dbzView.setVisibility((boolean) is ? android.view.View.VISIBLE : android.view.View.GONE);
                break;
            case SETTING_TRANSPARENCY_DARK:
            case SETTING_TRANSPARENCY_LIGHT:
                // Both theme transparency settings share this case, and setupMap applies only the
                // one for the current map theme. A value of 50 gives alpha 12750 / 100 = 127.5,
                // truncated to 127, for the overlay and 0.5 for the dbz view.
                paintOverlay.alpha = (int)(((int)is) * 255 / 100f);
                this.dbzView.setAlpha(((int)is) / 100f);
                this.mapView.invalidate();
                break;
            case SETTING_SHOW_POSITIONS:
                markerOverlay.setEnabled((boolean) is);
                if (live) this.mapView.invalidate();
                break;
            case SETTING_SMOOTH_LEVEL:
                // The level is stored on the overlay; a live change redraws the current frame
                // through showFrameTime.
                this.paintOverlay.zoomLevel = (int) is;
                if (live) this.showFrameTime();
                break;
            case SETTING_COMPAS:
                if(live) {
                    if ((boolean) is) {
                        // The compass needs location, so turning it on also turns location on when
                        // it is off.
                        boolean updateLocation = !(boolean) this.getSetting(Setting.SETTING_LOCATION);
                        if (updateLocation) {
                            this.updateSetting(Setting.SETTING_LOCATION, true);
                            this.settingsPanel.h();
                        }
                        // The consumer is stored on the sensor listener; when the sensors are
                        // unregistered, the off branch and onStop clear the heading through it.
                        LocationConsumer listener = new LocationConsumer(this);
                        try {
                            MeteorManager.getInstance(this).sensors.listener = listener;
                            OrientationSensorListener sensors = MeteorManager.getInstance(this).sensors;
                            // Without a SensorManager nothing can be registered; the break leaves
                            // the switch with the listener set but no sensors.
                            if (sensors.sensorManager == null)
                                break;
                            // Four sensors are registered in turn, and any exception while
                            // registering is swallowed.
                            sensors.registerSensor(sensors.rotationVector);
                            sensors.registerSensor(sensors.accelerometer);
                            sensors.registerSensor(sensors.gravity);
                            sensors.registerSensor(sensors.magnetometer);
                        } catch (Exception e) {
                        }
                    } else {
                        // Clears this view's heading before unregistering; the stored consumer's
                        // meteor view is cleared as well.
                        this.meteorView.setHeading(null);
                        OrientationSensorListener sensors = MeteorManager.getInstance(this).sensors;
                        SensorManager sensorManager = sensors.sensorManager;
                        if (sensorManager == null)
                            break;
                        try {
                            sensorManager.unregisterListener(sensors);
                            LocationConsumer consumer = sensors.listener;
                            if (consumer != null)
                                consumer.meteor.meteorView.setHeading(null);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }

    /**
     * Syncs the timeline with the manager's lists. The slidebar, its background and the play
     * button show only when past + future exceed 1. Each slot is enabled or disabled by its frame,
     * and the thumb follows lastStatus. It ends by drawing the current frame through
     * showFrameTime.
     */
    public final void refreshControls() {
        SValCounts counts = (SValCounts) getSetting(Setting.SETTING_COUNT);
        int max = counts.past + counts.future;
        if (max > 1) {
            slidebar.setVisibility(android.view.View.VISIBLE);
            slidebarBg.setVisibility(android.view.View.VISIBLE);
            playButton.setVisibility(android.view.View.VISIBLE);
        } else {
            this.slidebar.setVisibility(android.view.View.GONE);
            this.slidebarBg.setVisibility(android.view.View.GONE);
            playButton.setVisibility(android.view.View.GONE);
        }
        if(this.playing)
            this.playButton.setImageResource(org.velrolia.meteor.R.drawable.ic_action_pause);
        else
            this.playButton.setImageResource(org.velrolia.meteor.R.drawable.ic_action_play);
        LinkedList<MeteorImage> pending = MeteorManager.getInstance(this).getPending();
        LinkedList<MeteorImage> queue = MeteorManager.getInstance(this).getQueue();
        if (queue != null && pending != null) {
            int[] partSizes = this.slidebar.partSizes;
            int pastParts = partSizes != null && partSizes.length > 0 ? partSizes[0] : 0;
            int futureParts = partSizes != null && partSizes.length > 1 ? partSizes[1] : 0;
            // setMax runs only when a part count differs from the slidebar's current partSizes.
            if (pastParts != pending.size() || futureParts != queue.size())
                this.slidebar.setMax(pending.size(), queue.size());

            // Past frames are shown in reverse order
            int index = pending.size() - 1;
            // With 4 pending frames, pending.get(0) maps to slot 3 and pending.get(3) to slot 0. A
            // pending frame counts as ready only when its state is 1.
            for (MeteorImage image : pending) {
                if (image != null && image.state == 1)
                    this.slidebar.setEnabled(index--);
                else
                    this.slidebar.setDisabled(index--);
            }
            // Queue frames take the slots from pending.size() onward; any non-null entry is
            // enabled, without a state check.
            for (index = 0; index < queue.size(); index++) {
                if (queue.get(index) != null)
                    this.slidebar.setEnabled(pending.size() + index);
                else
                    this.slidebar.setDisabled(pending.size() + index);
            }
            // A negative lastStatus means no slot is selected, so the thumb is left where it is.
            if (MeteorManager.getInstance(this).lastStatus >= 0) {
                this.slidebar.setProgress(MeteorManager.getInstance(this).lastStatus);
            }
        }
        this.showFrameTime();
    }

    /**
     * Resolves lastStatus to a frame with the same mapping the slidebar uses. It decodes that
     * frame's image and thumbnail into the radar overlay and sets the time label. With 5 pending
     * frames, index 1 maps to pending.get(3) and index 6 to queue.get(1). An out-of-range index, a
     * null entry or a state other than 1 leaves the overlay and label unchanged.
     */
    public final void showFrameTime() {
        int index = MeteorManager.getInstance(this).lastStatus;
        MeteorImage image = null;
        if (index >= 0) {
            int size = MeteorManager.getInstance(this).getPending().size();
            if(index < size) {
                int realIndex = MeteorManager.getInstance(this).getPending().size() - index - 1;
                List<MeteorImage> list = MeteorManager.getInstance(this).getPending();
                if(realIndex >= 0 && list != null && realIndex < list.size())
                    image = list.get(realIndex);
            } else if(index >= size) {
                List<MeteorImage> list = MeteorManager.getInstance(this).getQueue();
                if(index - size >= 0 && list != null && index - size < list.size())
                    image = list.get(index - size);
            }
        }


        if (image != null && image.state == 1) {
            int labelStyle;
            // Future frames get the bg_time_future label background; all other frames get
            // bg_time_real.
            if (image.type == FrameType.FUTURE) {
                int color = this.getResources().getColor(org.velrolia.meteor.R.color.orange);
                labelStyle = org.velrolia.meteor.R.drawable.bg_time_future;
            } else {
                int color = this.getResources().getColor(org.velrolia.meteor.R.color.primary);
                labelStyle = org.velrolia.meteor.R.drawable.bg_time_real;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = false;
            // Both byte arrays are decoded each time a frame is shown.
            final Bitmap imageBitmap = BitmapFactory.decodeByteArray(image.imageData, 0, image.imageData.length, options);
            final Bitmap overlayBitmap = BitmapFactory.decodeByteArray(image.thumbnailData, 0, image.thumbnailData.length, options);
            this.paintOverlay.overlayBitmap = overlayBitmap;
            this.paintOverlay.sourceBitmap = imageBitmap;
            this.paintOverlay.updateBitmap();
            this.mapView.invalidate();
            // Errors while formatting or setting the label are swallowed and leave the previous
            // text, while the map already shows the new frame.
            try {
                Date date = image.date;
                final String newText = TIME_FORMAT.format(date);
                this.timeLabel.setText(newText);
                this.timeLabel.setBackgroundResource(labelStyle);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A settings link sent to the running activity is imported, and the map is rebuilt at once
     * because restart is true.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.importSettings(intent, true);
    }

    /**
     * Builds a fresh MapView for the stored map type and replaces whatever mapHolder held. It then
     * stacks the radar overlay, the position markers and the location view's overlay, and replays
     * stored settings into them. onCreate, same-theme map type changes and settings imports call
     * it, and each call drops the previous map, overlays and MeteorView. slidebar, playButton,
     * zoomSlider, mapHolder and displayMetrics must already be set.
     */
    public final void setupMap() {
        org.osmdroid.config.IConfigurationProvider configuration = org.osmdroid.config.Configuration.getInstance();
        configuration.setOsmdroidTileCache(new File(getFilesDir(), "Tiles"));
        // Screens denser than 1.0 ask for the 2.0 tile factor. Tiles are 192 px per density unit:
        // density 2.0 gives 384 px tiles, 1.5 gives 288 px with factor 2.0, and 1.0 gives 192 px
        // with factor 1.0.
        boolean doubleSizedTiles = displayMetrics.density > 1.0f;
        int tileSizePixels = (int)(192.0f * displayMetrics.density);
        MeteorTileSource tileSource;
        int mapKeyValue = (int) getSetting(Setting.SETTING_MAPTYPE);

        String tileFactor = doubleSizedTiles ? "2.0" : "1.0";
        // Map types 1, 2 and 4 use fixed tile sets and 3 is the custom tile server; any other
        // value, 0 included, falls back to tiles5.
        switch (mapKeyValue) {
            case 1:
                tileSource = new MeteorTileSource("tiles14", tileSizePixels, tileFactor);
                break;
            case 2:
                tileSource = new MeteorTileSource("tiles10", tileSizePixels, tileFactor);
                break;
            case 3:
                String customMapUrl = (String)getSetting(Setting.SETTING_CUSTOM_MAP);
                String hash;
                try {
                    // The custom URL's MD5 digest is written as 32 lowercase hex digits, two per
                    // byte with the leading zero kept, so 0x0a becomes "0a". It stands where the
                    // other cases pass a fixed tile-set name, so each distinct URL yields its own
                    // value.
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(customMapUrl.getBytes());
                    byte byteData[] = md.digest();
                    StringBuilder sb = new StringBuilder();
                    for (byte byteDatum : byteData) {
                        String hex = Integer.toHexString((byteDatum & 0xFF));
                        while (hex.length() < 2)
                            hex = "0" + hex;
                        sb.append(hex);
                    }
                    hash = sb.toString();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hash = "";
                }
                // The custom source's zoom bounds come from radarStep and radarDuration, the same
                // constants used below for the map's minimum and maximum zoom.
                tileSource = new MeteorTileSource(hash, (int)MeteorConstants.radarStep, (int)MeteorConstants.radarDuration, tileSizePixels, ".png", new String[]{customMapUrl}, 2);
                break;
            case 4:
                tileSource = new MeteorTileSource("tiles18", tileSizePixels, tileFactor);
                break;
            default:
                tileSource = new MeteorTileSource("tiles5", tileSizePixels, tileFactor);
                break;
        }
        // Tiles are cached through an SqlTileWriter under the Tiles directory set above.
        MapTileProviderBase tileProvider = new MapTileProviderBasic(this, tileSource, new org.osmdroid.tileprovider.modules.SqlTileWriter());
        this.mapView = new MapView(this, tileProvider);
        this.mapView.setMaxZoomLevel((double) MeteorConstants.radarDuration);
        this.mapView.setMinZoomLevel((double) MeteorConstants.radarStep);
        // Clearing the holder removes the previous MapView and MeteorView. The new MapView is
        // added before the new MeteorView so that the MeteorView sits above it.
        this.mapHolder.removeAllViews();
        this.mapHolder.addView(this.mapView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        if (this.meteorView != null)
            this.meteorView.setVisibility(android.view.View.GONE);
        int primary = this.getResources().getColor(org.velrolia.meteor.R.color.primary);
        this.meteorView = new MeteorView(this);
        this.meteorView.setFgColor(primary);

        this.mapHolder.addView(this.meteorView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        mapView.setMultiTouchControls(true);
        mapView.getZoomController().setVisibility(org.osmdroid.views.CustomZoomButtonsController.Visibility.NEVER);

        // This overlay replaces osmdroid's default tiles overlay, so the saturation filter reaches
        // the base tiles.
        this.tileOverlay = new FilteredTileOverlay(mapView.getTileProvider(), this, true, true);
        ((DefaultOverlayManager)mapView.getOverlayManager()).setTilesOverlay(this.tileOverlay);
        this.overlays = this.mapView.getOverlays();

        // The marker overlay starts with an empty item list, and its store is assigned before
        // loadPositions is called.
        ArrayList items = new ArrayList();
        LocationConsumer markerListener = new LocationConsumer(this);
        Drawable markerDrawable = this.getResources().getDrawable(org.velrolia.meteor.R.drawable.marker_default);
        MarkerOverlay positionsOverlay = new MarkerOverlay(markerDrawable);
        positionsOverlay.items = items;
        positionsOverlay.tapListener = markerListener;
        positionsOverlay.refreshVisible();
        positionsOverlay.meteor = this;
        positionsOverlay.store = PositionStore.getInstance(this);
        positionsOverlay.loadPositions();
        this.markerOverlay = positionsOverlay;

        // mapTheme is set in getThemeStyleId, and here it picks the shading strength.
        boolean isDarkTheme = mapTheme == ThemeVariant.DARK;
        ThumbnailOverlay radarOverlay = new ThumbnailOverlay();
        radarOverlay.setEnabled(true);
        MapView.getTileSystem();
        new BoundingBox(85.05112877980658, 180.0, -85.05112877980658, -180.0);
        Rect sourceRect = new Rect();
        radarOverlay.srcRect = sourceRect;
        radarOverlay.viewRect = new Rect();
        radarOverlay.clippedRect = new Rect();
        radarOverlay.sourceRectF = new RectF();
        radarOverlay.destRectF = new RectF();
        radarOverlay.clipRectF = new RectF();
        radarOverlay.canvasRect = new Rect();
        radarOverlay.mapRectF = new RectF();
        radarOverlay.topLeft = new Point();
        radarOverlay.bottomRight = new Point();
        radarOverlay.alpha = 255;
        radarOverlay.bitmapWidth = 597;
        radarOverlay.bitmapHeight = 377;
        radarOverlay.visible = false;
        radarOverlay.color = Color.BLACK;
        radarOverlay.clipPath = new Path();
        radarOverlay.visibleRectF = new RectF(sourceRect);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        radarOverlay.displayMetrics = metrics;
        Paint paint = new Paint();
        Paint copyPaint = radarOverlay.copyPaint = new Paint();
        Paint bitmapPaint = radarOverlay.bitmapPaint = new Paint();
        Paint shadePaint = new Paint();
        radarOverlay.clipPaint = shadePaint;
        Paint strokePaint = new Paint();
        radarOverlay.cornerPaint = strokePaint;
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp; on a density 2.0 screen the corner stroke is 4 px and the
        // outline 6 px.
        strokePaint.setStrokeWidth(metrics.density * 2.0F);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setAntiAlias(true);
        Paint outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(metrics.density * 3.0F);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setAntiAlias(true);
        // Darker shading on dark maps
        if (isDarkTheme) {
            // Alpha 85 of 255 is about one third opaque on dark maps; 15 is about 6 percent on
            // light maps.
            shadePaint.setColor(Color.BLACK);
            shadePaint.setAlpha(85);
        } else {
            shadePaint.setColor(Color.BLACK);
            shadePaint.setAlpha(15);
        }
        // Bitmap filtering is turned off, so scaled radar pixels keep hard edges instead of being
        // smoothed.
        bitmapPaint.setFilterBitmap(false);
        paint.setFilterBitmap(false);
        copyPaint.setFilterBitmap(false);
        this.paintOverlay = radarOverlay;
        radarOverlay.color = primary;

        // Overlays draw in list order: the radar first, the markers over it, and the location
        // view's overlay on top.
        this.overlays.add(this.paintOverlay);
        this.overlays.add(this.markerOverlay);
        this.overlays.add(this.meteorView.getMapOverlay());

        // Fresh listeners are attached on every rebuild, since the map, slidebar callbacks and
        // play button handlers point at the new objects.
        this.slidebar.setListener(new LocationConsumer(this));
        this.playButton.setOnClickListener(new MeteorClickListener(0, this));
        this.playButton.setOnLongClickListener(new MeteorLongClickListener(this));

        this.mapView.addMapListener(new MeteorMapListener(this));
        // Only the transparency setting for the current map type's theme is applied; both settings
        // share one case in applySetting.
        int mapType = (int)this.getSetting(Setting.SETTING_MAPTYPE);
        this.reapplySetting(MapType.values()[mapType].theme.transparency, false);
        this.reapplySetting(Setting.SETTING_SATURATION, false);
        this.reapplySetting(Setting.SETTING_MASK, false);
        this.reapplySetting(Setting.SETTING_COUNT, false);
        this.reapplySetting(Setting.SETTING_SPEED, false);
        this.reapplySetting(Setting.SETTING_SMOOTH_LEVEL, false);
        // Restores the center and zoom saved by onStop or by a same-theme map type change.
        this.reapplySetting(Setting.SETTING_MAP_STATE, false);
        this.reapplySetting(Setting.SETTING_SHOW_KLARA, false);
        this.reapplySetting(Setting.SETTING_SHOW_ALADIN, false);
        this.reapplySetting(Setting.SETTING_SHOW_DBZ, false);
        this.reapplySetting(Setting.SETTING_SHOW_POSITIONS, false);
        // The location view and button follow the stored choice; without it the new view shows its
        // dot in the corner and updates do not resume after a restart.
        this.reapplySetting(Setting.SETTING_LOCATION, false);

        this.refreshControls();
        // Ensure zoom slider reflects current zoom level
        double zoom = this.mapView.getZoomLevelDouble();
        float start = MeteorConstants.radarStep;
        float end = MeteorConstants.radarDuration;
        // Zoom maps linearly onto 0–1 between the minimum and maximum zoom set above; a zoom
        // halfway between them gives 0.5.
        float progress = (float)((zoom - start) / (end - start));
        this.zoomSlider.setProgress(progress);
    }

    /**
     * Accepts links whose path starts with /meteoradar/settings. The tile server URL must parse as
     * a java.net.URL; if it fails, url becomes null and only an error toast is shown. A valid URL
     * is written to the default preferences under edit_tileserverurl, list_maptype2 and
     * list_tilesizex. It then becomes SETTING_CUSTOM_MAP with the external map type. No
     * applySetting call follows, so the screen changes only when setupMap runs: here when restart
     * is true, even after an error, or later in onCreate.
     */
    public final void importSettings(Intent intent, boolean restart) {
        Uri uri = intent.getData();
        if (uri == null)
            return;
        String path = uri.getPath();
        if(path != null && path.startsWith("/meteoradar/settings")) {
            String url = uri.getQueryParameter("edit_tileserverurl");
            String mapType = uri.getQueryParameter("list_maptype");
            String quality = uri.getQueryParameter("list_tilesizex");
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                url = null;
            }
            if (url == null) {
                Toast.makeText(this, org.velrolia.meteor.R.string.import_settings_err, Toast.LENGTH_LONG).show();
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("edit_tileserverurl", url);
                editor.putString("list_maptype2", mapType);
                editor.putString("list_tilesizex", quality);
                editor.apply();
                // The map reads the Setting values: the imported tile server becomes the custom map.
                this.putSetting(Setting.SETTING_CUSTOM_MAP, url);
                this.putSetting(Setting.SETTING_MAPTYPE, MapType.EXTERNAL.ordinal());
                Toast.makeText(this, org.velrolia.meteor.R.string.import_settings_ok, Toast.LENGTH_LONG).show();
            }
            if (restart)
                this.setupMap();
        }
    }

    /**
     * Shows a StatusState on the status icon and the info text. A state with a message sets the
     * text and posts runnable 3 if the text was INVISIBLE, not GONE. A state without a message
     * slides a visible text left by its own width over one second, then runs runnable 4. Both
     * views keep the state as their tag.
     */
    public final void setStatus(StatusState state) {
        ((AppCompatImageView) mainBinding.d).setImageResource(state.iconRes);
        ((AppCompatImageView) mainBinding.d).setBackgroundResource(state.backgroundRes);
        boolean isVisible = ((AppCompatTextView) mainBinding.b).getVisibility() == android.view.View.VISIBLE;
        if (state.messageRes != null) {
            ((AppCompatTextView) mainBinding.b).setText(state.messageRes);
            if (!isVisible && ((AppCompatTextView) mainBinding.b).getVisibility() == android.view.View.INVISIBLE) {
                ((AppCompatTextView) mainBinding.b).post(new MeteorRunnable(this, 3));
            }
        } else {
            if (isVisible && ((AppCompatTextView) mainBinding.b).getVisibility() == android.view.View.VISIBLE) {
                ((AppCompatTextView) mainBinding.b).animate().translationX(-((AppCompatTextView) mainBinding.b).getWidth()).setDuration(1000).withEndAction(new MeteorRunnable(this, 4)).setInterpolator(new DecelerateInterpolator(2f)).start();
            }
        }
        ((AppCompatImageView) mainBinding.d).setTag(state);
        ((AppCompatTextView) mainBinding.b).setTag(state);
    }

    /**
     * Also stores the map theme in mapTheme, which setupMap reads for overlay shading, and returns
     * that theme's no-action-bar style.
     */
    @Override
    public final Integer getThemeStyleId() {
        this.mapTheme = this.getMapTheme();
        return this.mapTheme.noActionBarStyle;
    }

    /**
     * A successful request 22 switches to the external map through updateSetting, which rebuilds
     * or recreates the map and does nothing if external is already stored. A successful request
     * 101 reloads saved positions into the marker overlay and redraws.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 22:
                if (resultCode == RESULT_OK) {
                    this.updateSetting(Setting.SETTING_MAPTYPE, MapType.EXTERNAL.ordinal());
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    markerOverlay.loadPositions();
                    this.mapView.invalidate();
                }
                break;
        }
    }

    /**
     * Back first hides an open settings sheet; the activity handles back only once the sheet is
     * hidden.
     */
    @Override
    public final void onBackPressed() {
        if (this.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            this.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds the screen in order: edge-to-edge window, analytics, the settings panel, the main
     * layout, the extra buttons, then the bottom sheet and the map. Each binding step is a labeled
     * block. A missing view breaks out with its id recorded, and the NullPointerException after
     * the block names that id. The successful path returns from inside the innermost block.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        Objects.requireNonNull(window);
        window.getDecorView();
        // Content draws behind the system bars, and the transparent bar colors below let the map
        // show through them.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);

        // Transparent system bars
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Handle display cutout for notched devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // From R the cutout mode is ALWAYS, and on P and Q it is SHORT_EDGES; the window
            // attributes are rewritten only when the mode differs.
            final int cutoutMode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ?
                    android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS :
                    android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            final android.view.WindowManager.LayoutParams attrs = window.getAttributes();
            if (attrs.layoutInDisplayCutoutMode != cutoutMode) {
                attrs.layoutInDisplayCutoutMode = cutoutMode;
                window.setAttributes(attrs);
            }
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // From Q the system would otherwise add a contrast scrim behind the transparent bars.
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }


        com.google.firebase.FirebaseApp.initializeApp(this);
        boolean isInstantApp;
        try {
            isInstantApp = this.instantAppsClient != null && this.instantAppsClient.isInstantApp();
        } catch (Exception e) {
            isInstantApp = false;
        }
        // Instant apps log instant_open. Installed apps send a first_open record, and any
        // Throwable from sending it is swallowed so that startup continues.
        if(isInstantApp)
            EventDispatcher.logEvent(CommonEventTypes.instant_open, null);
        else {
            try {
                ArrayList events = new ArrayList();
                events.add(new EventRecord(CommonEventTypes.first_open, null, null));
                EventDispatcher.sendEvents(events, true);
            } catch (Throwable e) {
            }
        }
        try {
            // The open event is sent only on a fresh start, not when the activity is restored from
            // saved state.
            if (savedInstanceState == null)
                this.sendOpenAnalytics();
        } catch (Exception e) {
        }

        androidx.sqlite.db.f panel = new androidx.sqlite.db.f();
        panel.e = this;
        View settingsView = LayoutInflater.from(this).inflate(org.velrolia.meteor.R.layout.settings, null, false);
        panel.c = settingsView;
        panel.a_3 = false;

        // The first missing view of each layout is reported
        int missingId;
        // Each lookup first stores its id in missingId, so a break leaves the id of the view that
        // was not found.
        bindSettings:
        {
            missingId = org.velrolia.meteor.R.id.about;
            MaterialButton aboutButton = (MaterialButton) settingsView.findViewById(org.velrolia.meteor.R.id.about);
            if (aboutButton == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.arrow;
            AppCompatImageView arrowView = (AppCompatImageView) settingsView.findViewById(org.velrolia.meteor.R.id.arrow);
            if (arrowView == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.consent;
            MaterialButton consentButton = (MaterialButton) settingsView.findViewById(org.velrolia.meteor.R.id.consent);
            if (consentButton == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.count_bar;
            RangeSlider countBar = (RangeSlider) settingsView.findViewById(org.velrolia.meteor.R.id.count_bar);
            if (countBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.feedback;
            MaterialButton feedbackButton = (MaterialButton) settingsView.findViewById(org.velrolia.meteor.R.id.feedback);
            if (feedbackButton == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.frame_time_bar;
            Slider frameTimeBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.frame_time_bar);
            if (frameTimeBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.header;
            FrameLayout header = (FrameLayout) settingsView.findViewById(org.velrolia.meteor.R.id.header);
            if (header == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_aerial;
            if ((Chip) settingsView.findViewById(org.velrolia.meteor.R.id.map_aerial) == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_basic;
            if ((Chip) settingsView.findViewById(org.velrolia.meteor.R.id.map_basic) == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_dark;
            if ((Chip) settingsView.findViewById(org.velrolia.meteor.R.id.map_dark) == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_ex;
            Chip mapExChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.map_ex);
            if (mapExChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_green;
            if ((Chip) settingsView.findViewById(org.velrolia.meteor.R.id.map_green) == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.map_group;
            ChipGroup mapGroup = (ChipGroup) settingsView.findViewById(org.velrolia.meteor.R.id.map_group);
            if (mapGroup == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.mask_bar;
            Slider maskBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.mask_bar);
            if (maskBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.satur_bar;
            Slider saturationBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.satur_bar);
            if (saturationBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.scroller;
            NestedScrollView scroller = (NestedScrollView) settingsView.findViewById(org.velrolia.meteor.R.id.scroller);
            if (scroller == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_aladin;
            Chip aladinChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_aladin);
            if (aladinChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_compas;
            Chip compasChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_compas);
            if (compasChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_darkmode;
            SwitchMaterial darkModeSwitch = (SwitchMaterial) settingsView.findViewById(org.velrolia.meteor.R.id.set_darkmode);
            if (darkModeSwitch == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_dbz;
            Chip dbzChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_dbz);
            if (dbzChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_klara;
            Chip klaraChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_klara);
            if (klaraChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_mylocation;
            Chip myLocationChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_mylocation);
            if (myLocationChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.set_positions;
            Chip positionsChip = (Chip) settingsView.findViewById(org.velrolia.meteor.R.id.set_positions);
            if (positionsChip == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.smooth_bar;
            Slider smoothBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.smooth_bar);
            if (smoothBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.speed_bar;
            Slider speedBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.speed_bar);
            if (speedBar == null) break bindSettings;
            missingId = org.velrolia.meteor.R.id.transp_bar;
            Slider transparencyBar = (Slider) settingsView.findViewById(org.velrolia.meteor.R.id.transp_bar);
            if (transparencyBar == null) break bindSettings;

            LinearLayout rootLayout = (LinearLayout) settingsView;
            SettingsBinding settingsBinding = new SettingsBinding(aboutButton, arrowView, consentButton, countBar, feedbackButton,
                    frameTimeBar, header, mapExChip, mapGroup, maskBar, saturationBar, scroller, aladinChip, compasChip,
                    darkModeSwitch, dbzChip, klaraChip, myLocationChip, positionsChip, smoothBar, speedBar, transparencyBar);
            panel.d_2 = settingsBinding;
            aboutButton.setOnClickListener(new ActionClickListener(panel, 0));
            consentButton.setOnClickListener(new ActionClickListener(panel, 1));
            feedbackButton.setOnClickListener(new ActionClickListener(panel, 2));
            // The dark-mode switch is offered only from Q onward.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                darkModeSwitch.setVisibility(android.view.View.VISIBLE);
            } else {
                darkModeSwitch.setVisibility(android.view.View.GONE);
            }
            // Slider ranges: mask, saturation and speed run 0–100, transparency 10–100, the count
            // range -24 to 6, smoothing 0–4 and frame time up to 3. All of them are set before any
            // change listener is attached.
            maskBar.setValueFrom(0.0F);
            transparencyBar.setValueFrom(10.0F);
            saturationBar.setValueFrom(0.0F);
            speedBar.setValueFrom(0.0F);
            countBar.setValueFrom(-24.0F);
            smoothBar.setValueFrom(0.0F);
            maskBar.setValueTo(100.0F);
            transparencyBar.setValueTo(100.0F);
            saturationBar.setValueTo(100.0F);
            speedBar.setValueTo(100.0F);
            countBar.setValueTo(6.0F);
            smoothBar.setValueTo(4.0F);
            frameTimeBar.setValueTo(3.0F);
            transparencyBar.setLabelFormatter(new PercentLabelFormatter());
            maskBar.setLabelFormatter(new PercentLabelFormatter());
            saturationBar.setLabelFormatter(new PercentLabelFormatter());
            countBar.setLabelFormatter(new MeteorUiCallback(panel, 2));
            smoothBar.setLabelFormatter(new MeteorUiCallback(panel, 3));
            speedBar.setLabelFormatter(new MillisLabelFormatter());
            frameTimeBar.setLabelFormatter(new MeteorUiCallback(panel, 4));
            scroller.setOnScrollChangeListener(new MeteorUiCallback(panel, 5));
            // Listeners are attached while the panel is marked as updating
            panel.b = true;
            transparencyBar.addOnChangeListener(new MapTypeSliderListener(panel));
            maskBar.addOnChangeListener(new SliderSettingListener(panel, Setting.SETTING_MASK));
            saturationBar.addOnChangeListener(new SliderSettingListener(panel, Setting.SETTING_SATURATION));
            speedBar.addOnChangeListener(new SliderSettingListener(panel, Setting.SETTING_SPEED));
            countBar.addOnChangeListener(new RangeClampListener());
            countBar.addOnSliderTouchListener(new RangeTouchListener(panel));
            compasChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_COMPAS));
            myLocationChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_LOCATION));
            smoothBar.addOnChangeListener(new SliderSettingListener(panel, Setting.SETTING_SMOOTH_LEVEL));
            frameTimeBar.addOnSliderTouchListener(new SliderCommitListener(panel, Setting.SETTING_FRAME_TIME));
            darkModeSwitch.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_AUTO_THEME));
            klaraChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_SHOW_KLARA));
            aladinChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_SHOW_ALADIN));
            dbzChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_SHOW_DBZ));
            positionsChip.setOnCheckedChangeListener(new SettingSwitchListener(panel, Setting.SETTING_SHOW_POSITIONS));
            mapGroup.setOnCheckedChangeListener(new MeteorUiCallback(panel, 6));
            mapExChip.setOnClickListener(new MeteorClickListener(2, panel));
            panel.b = false;
            this.settingsPanel = panel;

            // The main layout is inflated after the panel is complete; its binding block works the
            // same way, with missingMainId.
            View mainView = getLayoutInflater().inflate(org.velrolia.meteor.R.layout.main2, null, false);
            int missingMainId;
            bindMain:
            {
                missingMainId = org.velrolia.meteor.R.id.SlidebarBg;
                if (mainView.findViewById(org.velrolia.meteor.R.id.SlidebarBg) == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.bottomSheet;
                if ((FrameLayout) mainView.findViewById(org.velrolia.meteor.R.id.bottomSheet) == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.info;
                AppCompatTextView infoView = (AppCompatTextView) mainView.findViewById(org.velrolia.meteor.R.id.info);
                if (infoView == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.location;
                AppCompatImageView locationView = (AppCompatImageView) mainView.findViewById(org.velrolia.meteor.R.id.location);
                if (locationView == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.logo;
                AppCompatImageView logoView = (AppCompatImageView) mainView.findViewById(org.velrolia.meteor.R.id.logo);
                if (logoView == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.mapZoomer;
                if ((VerticalSlider) mainView.findViewById(org.velrolia.meteor.R.id.mapZoomer) == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.mapviewholder;
                if ((FrameLayout) mainView.findViewById(org.velrolia.meteor.R.id.mapviewholder) == null) break bindMain;
                missingMainId = org.velrolia.meteor.R.id.time;
                AppCompatTextView timeView = (AppCompatTextView) mainView.findViewById(org.velrolia.meteor.R.id.time);
                if (timeView == null) break bindMain;

                CoordinatorLayout mainLayout = (CoordinatorLayout) mainView;
                this.mainBinding = new MainLayoutBinding(mainLayout, infoView, locationView, logoView, timeView);
                // The dbz image is required too, but it is checked outside the labeled block, so
                // it throws at once with its own id.
                AppCompatImageView dbzImage = (AppCompatImageView) mainLayout.findViewById(org.velrolia.meteor.R.id.dbz);
                if (dbzImage == null) {
                    throw new NullPointerException("Missing required view with ID: "
                            .concat(mainLayout.getResources().getResourceName(org.velrolia.meteor.R.id.dbz)));
                }
                this.dbzView = dbzImage;

                View rootView = (CoordinatorLayout) this.mainBinding.a;
                int missingExtId;
                bindExt:
                {
                    missingExtId = org.velrolia.meteor.R.id.PlayButton;
                    if ((AppCompatImageView) rootView.findViewById(org.velrolia.meteor.R.id.PlayButton) == null) break bindExt;
                    missingExtId = org.velrolia.meteor.R.id.Slidebar;
                    if ((Slidebar2) rootView.findViewById(org.velrolia.meteor.R.id.Slidebar) == null) break bindExt;
                    missingExtId = org.velrolia.meteor.R.id.ext_aladin;
                    AppCompatImageView aladinButton = (AppCompatImageView) rootView.findViewById(org.velrolia.meteor.R.id.ext_aladin);
                    if (aladinButton == null) break bindExt;
                    missingExtId = org.velrolia.meteor.R.id.ext_klara;
                    AppCompatImageView klaraButton = (AppCompatImageView) rootView.findViewById(org.velrolia.meteor.R.id.ext_klara);
                    if (klaraButton == null) break bindExt;
                    missingExtId = org.velrolia.meteor.R.id.preferences;
                    AppCompatImageView preferencesButton = (AppCompatImageView) rootView.findViewById(org.velrolia.meteor.R.id.preferences);
                    if (preferencesButton == null) break bindExt;

                    this.extButtons = new ExtButtonsBinding(aladinButton, klaraButton, preferencesButton);
                    // The content view is set only after both the main views and the extra-button
                    // views are found.
                    setContentView((CoordinatorLayout) this.mainBinding.a);

                    ((AppCompatImageView)this.extButtons.preferences).setOnClickListener(new MenuClickListener(this, 0));
                    ((AppCompatImageView)this.extButtons.klara).setOnClickListener(new MenuClickListener(this, 1));
                    ((AppCompatImageView)this.extButtons.aladin).setOnClickListener(new MenuClickListener(this, 2));
                    ((AppCompatImageView) this.mainBinding.c).setOnClickListener(new MenuClickListener(this, 3));
                    ((AppCompatImageView) this.mainBinding.c).setOnLongClickListener(new MyLocationLongClickListener(this));

                    ((AppCompatTextView) this.mainBinding.e).setOnClickListener(new TimeClickListener());
                    // Importing before setupMap means a settings link in the launch intent is
                    // already stored when the map is first built.
                    this.importSettings(this.getIntent(), false);

                    // Metrics are filled here because setupMap reads their density to size tiles.
                    this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
                    this.timeLabel = (AppCompatTextView)this.findViewById(org.velrolia.meteor.R.id.time);
                    this.mapHolder = (FrameLayout)this.findViewById(org.velrolia.meteor.R.id.mapviewholder);
                    this.slidebar = (Slidebar2)this.findViewById(org.velrolia.meteor.R.id.Slidebar);
                    this.slidebarBg = this.findViewById(org.velrolia.meteor.R.id.SlidebarBg);
                    this.playButton = (AppCompatImageView)this.findViewById(org.velrolia.meteor.R.id.PlayButton);
                    this.bottomSheetView = (FrameLayout)this.findViewById(org.velrolia.meteor.R.id.bottomSheet);
                    this.zoomSlider = (VerticalSlider)this.findViewById(org.velrolia.meteor.R.id.mapZoomer);
                    this.zoomSlider.setOnSliderProgressChangeListener(new LocationConsumer(this));


                    // The sheet must be a direct CoordinatorLayout child with a
                    // BottomSheetBehavior; either mismatch throws IllegalArgumentException.
                    ViewGroup.LayoutParams layoutParams = this.bottomSheetView.getLayoutParams();
                    if (!(layoutParams instanceof CoordinatorLayout.LayoutParams))
                        throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                    if (!(behavior instanceof BottomSheetBehavior))
                        throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
                    this.bottomSheetBehavior = (BottomSheetBehavior)behavior;
                    // Being hideable with skipCollapsed moves the sheet straight between hidden
                    // and expanded. fitToContents false lets the expanded offset below take
                    // effect.
                    this.bottomSheetBehavior.setHideable(true);
                    this.bottomSheetBehavior.setFitToContents(false);
                    this.bottomSheetBehavior.setSkipCollapsed(true);
                    this.bottomSheetBehavior.setExpandedOffset( this.getResources().getDimensionPixelOffset(org.velrolia.meteor.R.dimen.bottomsheet_top_offset));
                    // The sheet reopens in the state saved by onSaveInstanceState, or hidden on a
                    // fresh start.
                    int lastBottomSheetState = BottomSheetBehavior.STATE_HIDDEN;
                    if (savedInstanceState != null)
                        lastBottomSheetState = savedInstanceState.getInt("SAVE_BOTTOM_SHEET_STATE", lastBottomSheetState);

                    // The settings view inflated for the panel becomes the sheet's only child,
                    // wrapped to its content height, before the saved state is applied.
                    android.view.View contentView = (android.view.View)this.settingsPanel.c;
                    this.bottomSheetView.removeAllViews();
                    this.bottomSheetView.addView(contentView, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
                    this.bottomSheetBehavior.setState(lastBottomSheetState);

                    // setupMap relies on the holder, slidebar, play button, zoom slider and
                    // display metrics found above.
                    this.setupMap();
                    ((AppCompatImageView) this.mainBinding.d).setOnClickListener(this.clickListener);
                    ((AppCompatTextView) this.mainBinding.b).setOnClickListener(this.clickListener);
                    return;
                }
                throw new NullPointerException("Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(missingExtId)));
            }
            throw new NullPointerException("Missing required view with ID: "
                    .concat(mainView.getResources().getResourceName(missingMainId)));
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(settingsView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The panel's h() runs on each resume, as it does after programmatic setting changes.
        this.settingsPanel.h();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back under the same key to restore the sheet.
        outState.putInt("SAVE_BOTTOM_SHEET_STATE", this.bottomSheetBehavior.getState());
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Token fetch and the stale-widget refresh run on every start.
        MeteorManager.getInstance(this).fetchToken();
        WidgetUtils.refreshIfStale(this, false, true);

        MeteorManager.getInstance(this);
        androidx.core.content.res.d.e("START", null);

        // Each registration here has a matching unregister in onStop; adding one without the other
        // leaves a receiver registered, or makes the unregister call throw.
        IntentFilter radarUpdateFilter = new IntentFilter("ACTION_RADAR_DATA_UPDATE");
        radarUpdateFilter.addAction("ACTION_RADAR_DATA_UPDATE_START");
        radarUpdateFilter.addAction("ACTION_RADAR_DATA_UPDATE_DONE");
        LocalBroadcastManager.getInstance(this).registerReceiver(radarUpdateReceiver, radarUpdateFilter);

        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(connectivityReceiver, connectivityFilter);

        IntentFilter dataFilter = new IntentFilter("org.velrolia.meteor.ACTION_FCM_METEOR_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, dataFilter);

        // Schedules the frame ticker for when lastSeen comes due, or at once if it has passed.
        this.scheduleFrame(false);
        this.refreshControls();

        // A forced reapply registers the compass sensors again when the compass setting is on;
        // when it is off, the sensors are unregistered.
        this.reapplySetting(Setting.SETTING_COMPAS, true);

        // A start counts as new after 30 minutes, the ad config is refreshed daily
        AdManager adManager = AdManager.INSTANCE;
        synchronized (adManager) {
            if (adManager.initialized) {
                try {
                    AdConfig adConfig = adManager.config;
                    long startedTimestamp = adConfig.getStartedTimestamp();
                    // The start timestamp is overwritten on every start, so the 30-minute gap is
                    // measured from the previous start, not from the last counted one. Starts 20
                    // minutes apart never count; one 40 minutes after the previous start does.
                    adConfig.setNowAsStartedTimestamp();
                    if (startedTimestamp + 1800000L < adConfig.getStartedTimestamp()) {
                        adConfig.incStartsFromLastAd();
                        adConfig.getStartsFromLastAd();
                        // 86400000 ms is 24 hours: ads are fetched again only on a counted start
                        // more than a day after the last config update.
                        if (adConfig.getLastUpdateDate() + 86400000L < System.currentTimeMillis()) {
                            adManager.fetchAds();
                        }
                        adManager.saveConfig();
                    }
                } catch (Exception e) {
                }
            }
        }
        // tryShowAd runs on every start, outside the lock, whether or not the config was updated.
        AdManager.INSTANCE.tryShowAd();

        // With location on but permission missing, permission is requested; the check below then
        // still finds it missing and turns the setting off.
        if ((boolean)this.getSetting(org.velrolia.meteor.Setting.SETTING_LOCATION)) {
            if (!PermissionHelper.hasLocationPermission(this)) this.permissionLauncher.launch(new ConsentModeHolder(1));
        }

        // Without permission the location setting is forced off, and applySetting also switches
        // the compass off.
        if(!PermissionHelper.hasLocationPermission(this)) {
            this.updateSetting(org.velrolia.meteor.Setting.SETTING_LOCATION, false);
            this.settingsPanel.h();
        }
    }

    /**
     * Reverses onStart: it unregisters sensors and receivers, stops playback and the frame ticker,
     * and saves the map center and zoom so that setupMap restores them later.
     */
    @Override
    public final void onStop() {
        MeteorManager.getInstance(this).registerForPush();
        OrientationSensorListener sensors = MeteorManager.getInstance(this).sensors;
        SensorManager sensorManager = sensors.sensorManager;
        if (sensorManager != null) {
            try {
                sensorManager.unregisterListener(sensors);
                LocationConsumer consumer = sensors.listener;
                if (consumer != null)
                    consumer.meteor.meteorView.setHeading(null);
            } catch (Exception e) {
            }
        }
        this.meteorView.setHeading(null);

        this.playing = false;
        IGeoPoint center = this.mapView.getMapCenter();
        SValMapState mapState = new SValMapState(center.getLatitude(), center.getLongitude(), this.mapView.getZoomLevelDouble());
        this.putSetting(Setting.SETTING_MAP_STATE, mapState);
        this.handler.removeCallbacks(this.frameTicker);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.radarUpdateReceiver);
        this.unregisterReceiver(this.connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.dataReceiver);
        MeteorManager.getInstance(this);
        androidx.core.content.res.d.e("STOP", null);
        super.onStop();
    }

    @Override
    public final void onPermissionResult() {
        this.updateSetting(Setting.SETTING_LOCATION, PermissionHelper.hasLocationPermission(this));
        this.settingsPanel.h();
        startLocationUpdates();
    }

    /**
     * Returns true only when the visible box lies wholly outside the rectangle bounded north-west
     * by centerPointB and south-east by centerPointC, that is entirely north, south, east or west
     * of it. Any overlap, even partial, returns false.
     */
    public final boolean isMapInView() {
        BoundingBox box = this.mapView.getBoundingBox();
        if(box.getLatSouth() > MeteorConstants.centerPointB.getLatitude())
            return true;
        if(box.getLatNorth() < MeteorConstants.centerPointC.getLatitude())
            return true;
        if(box.getLonWest() > MeteorConstants.centerPointC.getLongitude())
            return true;
        if(box.getLonEast() < MeteorConstants.centerPointB.getLongitude())
            return true;

        return false;
    }

    /**
     * Reposts frameTicker at once when immediate is true, otherwise for when
     * MeteorManager.lastSeen comes due. With lastSeen 4000 ms ahead the delay is 4000; a null or
     * past lastSeen gives 0. Removing the ticker first keeps a single copy queued.
     */
    public final void scheduleFrame(boolean immediate) {
        java.lang.Long delay = 0L;
        if (!immediate) {
            java.lang.Long lastSeen = MeteorManager.getInstance(this).lastSeen;
            if (lastSeen != null) {
                long remaining = lastSeen - System.currentTimeMillis();
                if (remaining >= 0L)
                    delay = remaining;
            }
        }
        this.handler.removeCallbacks(this.frameTicker);
        this.handler.postDelayed(this.frameTicker, delay);
    }
}
