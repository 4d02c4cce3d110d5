package org.velrolia.meteor.wg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetContentProviderTest {

    @Test
    public void servesTheWidgetImageForTheWidgetsUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("content://org.velrolia.meteor.widget/7?t=123&landscape=false");
        try (AssetFileDescriptor fd = app.getContentResolver().openAssetFileDescriptor(uri, "r");
             InputStream in = fd.createInputStream()) {
            byte[] head = new byte[4];
            in.read(head);
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }
        // The t parameter is required.
        assertThrows(NumberFormatException.class, () -> app.getContentResolver().openAssetFileDescriptor(
                Uri.parse("content://org.velrolia.meteor.widget/7?landscape=false"), "r"));
    }
}
