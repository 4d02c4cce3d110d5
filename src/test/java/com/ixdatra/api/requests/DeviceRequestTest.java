package com.ixdatra.api.requests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.google.gson.JsonObject;
import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.stub.IxdatraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class DeviceRequestTest {
    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private JsonObject configRequest(String installer) throws Exception {
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), installer, installer);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{}");
        try {
            BackEnd.startApp(app, "netcheck");
            return server.received("config").get(0);
        } finally {
            Ixdatra.stop(app);
            server.stop();
        }
    }

    @Test
    public void theAppsStartSendsTheInstallerOfTheApp() throws Exception {
        JsonObject request = configRequest("com.android.vending");
        assertEquals("com.android.vending", request.getAsJsonObject("client").get("installer").getAsString());
    }

    @Test
    public void theAppsStartSendsTheTypeOfTheActiveNetwork() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        JsonObject request = configRequest(null);
        assertEquals("wifi", request.getAsJsonObject("network").get("connectionType").getAsString());
    }
}
