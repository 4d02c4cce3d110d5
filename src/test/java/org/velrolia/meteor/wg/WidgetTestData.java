package org.velrolia.meteor.wg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Radar data as the update worker leaves it: thumb.png and the METEOR_WIDGET_DATA values.
 */
final class WidgetTestData {
    static byte[] radarPng() {
        Bitmap radar = Bitmap.createBitmap(597, 377, Bitmap.Config.ARGB_8888);
        radar.eraseColor(Color.TRANSPARENT);
        radar.setPixel(300, 180, Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        radar.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * A fresh WorkManager per test that runs work on the calling thread (no work-testing here).
     */
    static void initWorkManager(Context context) {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
    }

    static void store(Context context) throws IOException {
        byte[] png = radarPng();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "thumb.png"))) {
            out.write(png);
        }
        context.getSharedPreferences("METEOR_WIDGET_DATA", Context.MODE_PRIVATE).edit()
                .putInt("PREF_SIZE", png.length)
                .putLong("PREF_DATE", System.currentTimeMillis())
                .putLong("PREF_LOAD_TIME", System.currentTimeMillis() - 1000)
                .putLong("PREF_VALID_UNTIL", 600000)
                .commit();
    }
}
