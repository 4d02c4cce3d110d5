package sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import androidx.work.impl.background.systemjob.SystemJobService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.crowdserver.CrowdServer;

import sdk.data.enums.Trusted;
import sdk.network.data.jobScheduler.CollectorWorker;
import sdk.network.data.jobScheduler.implementation.WorkerService;
import sdk.network.data.remote.config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class CrowdSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private CrowdServer server;

    @Before
    public void startBackEnd() throws Exception {
        folder = Files.createTempDirectory("crowd").toFile();
        server = CrowdServer.start(folder, 0);
        System.setProperty("crowd.server", server.baseUrl());
    }

    @After
    public void stopBackEnd() {
        System.clearProperty("crowd.server");
        server.stop();
        new File(folder, "config.json").delete();
        folder.delete();
    }

    /** Runs CrowdSDK.init as CrowdAdapter does and returns the error it reported, or null. */
    static Exception init(Application app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Exception> error = new AtomicReference<>();
        CrowdSDK.init(app, id -> { done.countDown(); return kotlin.Unit.INSTANCE; },
                e -> { error.set(e); done.countDown(); return kotlin.Unit.INSTANCE; });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return error.get();
    }

    static List<JobInfo> heartbeatJobs(Application app) {
        ComponentName service = new ComponentName(app, WorkerService.class);
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(job -> job.getService().equals(service)).collect(Collectors.toList());
    }

    static void writeConfig(File folder, String json) throws Exception {
        Files.write(new File(folder, "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void initFetchesConfigSyncsTimeAndSchedulesTheHeartbeatStopCancelsOnlyItsOwnJobs() throws Exception {
        writeConfig(folder, "{\"wiFiConfig\":{\"includeNearbyAps\":true,\"includeSecurity\":false}}");
        // A job of another component, as WorkManager schedules the widgets' work.
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobInfo.Builder(4711, new ComponentName(app, SystemJobService.class))
                .setMinimumLatency(60_000).build());

        assertEquals(null, init(app));

        assertTrue(RemoteConfig.getConfig().getWiFiConfig().getIncludeNearbyAps());
        assertNotEquals(Trusted.NOT_TRUSTED, SdkInitializer.INSTANCE.getSettings().getTrueTime().getTrusted());
        List<JobInfo> jobs = heartbeatJobs(app);
        assertEquals(1, jobs.size());
        assertTrue(jobs.get(0).isPeriodic());
        assertEquals(15 * 60 * 1000L, jobs.get(0).getIntervalMillis());
        assertEquals(CollectorWorker.class.getName(), jobs.get(0).getExtras().getString("worker_class"));

        CrowdSDK.stop(app);
        assertTrue(heartbeatJobs(app).isEmpty());
        assertNotNull(scheduler.getPendingJob(4711));
        assertEquals("true", SdkHelpers.getEncryptedPreference(
                SdkHelpers.createContextHolder(app).getDatabase(), "is_stop_called"));
    }

    @Test
    public void initWithoutAConfigFromTheBackEndReportsTheErrorAndSchedulesNothing() throws Exception {
        Exception error = init(app);
        assertNotNull(error);
        assertTrue(heartbeatJobs(app).isEmpty());
    }
}
