package de.pellatec.truth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class GeoTruthManagerTest {
    private GeoTruthTestRun run;

    @Before
    public void setUp() throws Exception {
        run = new GeoTruthTestRun(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> GeoTruthManager.get(run.app).stop(cont));
        run.close();
    }

    @Test
    public void nothingIsSentWhileAVpnNetworkIsUp() throws Exception {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(run.app, new Configuration.Builder().setExecutor(command -> { }).build());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> GeoTruthManager.get(run.app).start(cont));
        ConnectivityManager connectivity = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(GeoTruthTestRun.await(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty()));
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);

        callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), vpn);
        assertTrue(GeoTruthTestRun.await(() -> GeoTruthManager.get(run.app).getVpnActive()));
        assertEquals(ListenableWorker.Result.retry(), run.runWorker());
        assertEquals(0, run.server.accepted.size());
        assertEquals(1, run.rows());

        callback.onLost(connectivity.getActiveNetwork());
        assertTrue(GeoTruthTestRun.await(() -> !GeoTruthManager.get(run.app).getVpnActive()));
        assertEquals(ListenableWorker.Result.success(), run.runWorker());
        assertEquals(0, run.rows());
    }
}
