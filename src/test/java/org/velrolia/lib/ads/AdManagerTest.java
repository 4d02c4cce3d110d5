package org.velrolia.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.velrolia.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fetchedAdIsDownloadedAndShownAsDialog() throws Exception {
        File folder = tmp.newFolder("ads");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "ad1.zip")))) {
            zip.putNextEntry(new ZipEntry("ad.json"));
            zip.write(("{\"type\":\"DIALOG1\",\"params\":{\"title\":\"Hi\",\"text\":\"Try it\",\"positiveText\":\"Yes\","
                    + "\"negativeText\":\"No\",\"positiveClick\":\"https://example.org/yes\"}}").getBytes(StandardCharsets.UTF_8));
            // A file in a folder that has no entry of its own
            zip.putNextEntry(new ZipEntry("img/logo.png"));
            zip.write(1);
        }
        AdServer server = AdServer.start(folder, 0);
        try {
            String ads = "{\"ads\":[{\"id\":\"ad1\",\"zipUrl\":\"" + server.baseUrl()
                    + "/files/ad1.zip\",\"hash\":\"h1\",\"validFrom\":\"2020-01-01T00:00:00+0000\",\"validTo\":\"2100-01-01T00:00:00+0000\","
                    + "\"waitExecutions\":0,\"waitSeconds\":-1,\"priority\":1}]}";
            Files.write(new File(folder, "ads.json").toPath(), ads.getBytes(StandardCharsets.UTF_8));
            System.setProperty("ads.baseUrl", server.baseUrl());
            AdManager.init(RuntimeEnvironment.getApplication(), new OkHttpClient(), null);
            AdManager manager = AdManager.INSTANCE;
            manager.fetchAds();
            for (int i = 0; i < 250 && manager.getEligibleAds(manager.config).isEmpty(); i++) {
                Thread.sleep(20);
            }
            manager.tryShowAd();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals("ad1", intent.getStringExtra("ad-id"));

            AdActivity activity = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("Try it", shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Uri.parse("https://example.org/yes"), shadowOf(activity).getNextStartedActivity().getData());

            // A new hash for the loaded ad replaces it, and its content is fetched again
            Files.write(new File(folder, "ads.json").toPath(), ads.replace("h1", "h2").getBytes(StandardCharsets.UTF_8));
            manager.fetchAds();
            String hash = "h1";
            for (int i = 0; i < 250 && hash.equals("h1"); i++) {
                Thread.sleep(20);
                synchronized (manager) {
                    hash = manager.config.asdAsIdMap().get("ad1").getHash();
                }
            }
            assertEquals("h2", hash);
        } finally {
            System.clearProperty("ads.baseUrl");
            server.stop();
        }
    }
}
