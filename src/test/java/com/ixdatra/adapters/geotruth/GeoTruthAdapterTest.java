package com.ixdatra.adapters.geotruth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixdatra.BackEnd;
import com.ixdatra.stub.IxdatraServer;

import de.pellatec.truth.GeoTruthManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;
import org.velrolia.meteor.parners.BravoviaPartner;

@RunWith(RobolectricTestRunner.class)
public class GeoTruthAdapterTest {
    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    @Test
    public void ixdatraStartSchedulesGtWorkerAndStopCancelsIt() throws Exception {
        WorkManagerImpl.setDelegate(null);
        // Work is enqueued but not run here: GtWorker's own test runs it.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(command -> { }).build());
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{\"ping\":{\"enabled\":false},\"error\":{\"enabled\":false}}");
        try {
            BravoviaPartner partner = BackEnd.startApp(app, "geotruth");

            assertTrue(BackEnd.await(() -> state() == WorkInfo.State.ENQUEUED));
            partner.stop(app);
            assertTrue(BackEnd.await(() -> state() == WorkInfo.State.CANCELLED));
        } finally {
            server.stop();
        }
    }

    private WorkInfo.State state() {
        try {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(GeoTruthManager.WORK_NAME).get();
            return work.isEmpty() ? null : work.get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
