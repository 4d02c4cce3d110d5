/*
 * Builds one process-wide manager that wires together the network client, its radar file cache, an
 * OkHttp client carrying a request interceptor, and the orientation sensor listener. getInstance
 * fills these in a fixed order, because getInstallId needs the context and the cache and
 * interceptor need the client. The install id is a random UUID kept in private preferences. Push
 * subscription to the radar topic is added by fetchToken and dropped by registerForPush.
 */
package org.velrolia.meteor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;

import org.velrolia.meteor.wg.WidgetUtils;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MeteorManager {
    public Context context;
    public LinkedList queue;
    public LinkedList pending;
    /**
     * Starts at -1, before any status is stored.
     */
    public int lastStatus = -1;
    public String installId = null;
    public Long lastSeen;
    public Long lastSent;
    public OrientationSensorListener sensors;
    public NetworkClient network;

    public io.reactivex.disposables.Disposable subscription;
    public static final String PUSH_TOPIC = "radar";

    public static MeteorManager instance;
    
    public final synchronized LinkedList getQueue() {
        return queue;
    }

    public final synchronized LinkedList getPending() {
        return pending;
    }

    /**
     * Builds the singleton only on the first call; later calls ignore their context and return the
     * same object. Only the application context is kept, so the manager does not hold an activity
     * alive.
     */
    public static MeteorManager getInstance(final Context context) {
        if (instance == null) {
            MeteorManager i = new MeteorManager();
            i.lastStatus = -1;
            i.installId = null;
            i.pending = new LinkedList();
            i.queue = new LinkedList();
            i.context = context.getApplicationContext();

            NetworkClient c;
            i.network = c = new NetworkClient();
            c.context = i.context;

            // Needs i.context set above, since getInstallId reads shared preferences through it.
            c.instId = i.getInstallId();
            RadarCache store = new RadarCache();
            store.client = c;
            store.cachedNames = new LinkedList<>();
            // Radar files are kept in a radar subfolder of the app cache directory.
            store.cacheDir = new java.io.File(i.context.getCacheDir(), "radar");
            c.positionStore = store;

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The interceptor is given client c, which by now holds the context, install id and
            // cache.
            builder.addInterceptor(new RequestInterceptor(c));
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            builder.followRedirects(true);
            // OkHttp keeps no HTTP response cache of its own.
            builder.cache(null);
            c.httpClient = builder.build();

            OrientationSensorListener l;
            i.sensors = l = new OrientationSensorListener();

            l.accelValues = new float[3];
            l.magneticValues = new float[3];
            l.rotationMatrix = new float[9];
            l.inclinationMatrix = new float[9];
            l.orientationAngles = new float[3];

            // Any failure here leaves the sensor fields null; registerSensor skips null sensors,
            // so orientation tracking then does nothing.
            try {
                l.sensorManager = (SensorManager) i.context.getSystemService(Context.SENSOR_SERVICE);
                SensorManager sm = l.sensorManager;
                if (sm != null) {
                    l.rotationVector = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                    // Without a rotation vector sensor, fall back to gravity or accelerometer plus magnetometer
                    if (l.rotationVector == null) {
                        l.gravity = sm.getDefaultSensor(Sensor.TYPE_GRAVITY);
                        // The accelerometer is looked up only when there is no gravity sensor; the
                        // magnetometer is needed in both cases.
                        if (l.gravity == null) {
                            l.accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                        }
                        l.magnetometer = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    }
                }
            } catch (final Exception ex) {
                // Ignore
            }

            String id = i.buildInstanceInfo().loggerString();
            // Set up the shared UDP logger only once
            if (androidx.core.content.res.d.d == null) {
                androidx.core.content.res.d logger = new androidx.core.content.res.d(0);
                logger.b_3 = id;
                logger.c_2 = "udplogger.example";
                logger.a_3 = 2010;
                androidx.core.content.res.d.d = logger;
            }
            // Assigned only after setup completes, so an exception above leaves instance null and
            // the next call starts over.
            instance = i;
        }
        return instance;
    }

    public static void fetchToken() {
        // Radar update pushes come on a topic while the app is in use
        FirebaseMessaging.getInstance().subscribeToTopic(PUSH_TOPIC);
    }

    /**
     * Reads the stored id, or on first run makes a random UUID and saves it with asynchronous
     * apply(); either way the id is also kept in installId.
     */
    public final String getInstallId() {
        SharedPreferences p = context.getSharedPreferences("meteor", Context.MODE_PRIVATE);
        String id = p.getString("install-id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString("install-id", id).apply();
            androidx.core.content.res.d.e("NEW", null);
        }
        installId = id;
        return installId;
    }

    /**
     * Fills a fresh snapshot from Build constants and the package manager; each call reads
     * preferences again through getInstallId.
     */
    public final InstanceInfo buildInstanceInfo() {
        InstanceInfo info = new InstanceInfo();
        info.instId = getInstallId();
        info.model = Build.MODEL;
        info.device = Build.DEVICE;
        info.os = Build.VERSION.SDK_INT;
        info.codeName = Build.VERSION.CODENAME;

        // If the version lookup throws, version stays "X".
        String version = "X";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable ignored) {
        }
        info.version = version;
        info.packageName = context.getPackageName();
        info.manufacturer = Build.MANUFACTURER;

        return info;
    }

    /**
     * Only unsubscribes, while subscribing is done by fetchToken; while any widget exists the
     * topic subscription is left as it is.
     */
    public final void registerForPush() {
        // Radar pushes are dropped when the screen stops, unless widgets still need them.
        if (!WidgetUtils.hasWidgets(context)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(PUSH_TOPIC);
        }
    }
}
