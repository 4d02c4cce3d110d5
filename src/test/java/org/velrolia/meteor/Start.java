package org.velrolia.meteor;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The program's start under Robolectric (README: build/start.sh [component]): the manifest's
 * Application is created, the launcher activity is started through the launcher intent, and the
 * texts it shows are printed with a PNG screenshot written under target/. An optional component
 * (an activity or service class of the manifest, or a broadcast action) is started after it.
 * The host starts the process as Android does (StartHost, startProcess).
 */
@RunWith(StartHost.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Readies the device as a phone has it when the app's process starts (a validated network, a
     * rotation-vector sensor), then has the host create the Application: attach, the manifest's
     * providers, onCreate.
     */
    static android.app.Application startProcess() {
        Context device = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        ConnectivityManager connectivity = device.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(network).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        Shadows.shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), network);
        Shadows.shadowOf(device.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = startProcess();
        System.out.println("Application: " + app.getClass().getName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = show(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher, "start");

        String component = System.getProperty("component", "");
        if (component.isEmpty()) {
            return;
        }
        PackageManager pm = app.getPackageManager();
        ComponentName name = new ComponentName(app, component);
        if (isDeclared(() -> pm.getActivityInfo(name, 0))) {
            show(Class.forName(component).asSubclass(Activity.class), new Intent().setComponent(name), "component");
            return;
        } else if (isDeclared(() -> pm.getServiceInfo(name, 0))) {
            Robolectric.buildService(Class.forName(component).asSubclass(Service.class), new Intent().setComponent(name))
                    .create().startCommand(0, 1);
            System.out.println("Service started: " + component);
        } else {
            activity.sendBroadcast(new Intent(component).setPackage(app.getPackageName()));
            System.out.println("Broadcast sent: " + component);
        }
        ShadowLooper.idleMainLooper();
        print(activity.getWindow().getDecorView(), "after " + component);
    }

    private interface Lookup { Object get() throws Exception; }

    private static boolean isDeclared(Lookup lookup) {
        try {
            return lookup.get() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Activity show(Class<? extends Activity> type, Intent intent, String png) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        print(root, "Screen " + type.getName());
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", png + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        return activity;
    }

    private static void print(View root, String title) {
        System.out.println(title + " shows:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
