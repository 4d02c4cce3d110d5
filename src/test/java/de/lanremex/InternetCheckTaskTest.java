package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import de.garrotec.wrk.InternetAvailabilityWorker;
import de.lanremex.stub.NetcheckServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InternetCheckTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final LogListener sink = new LogListener() {
        @Override
        public void onLog(LogRecord record) {
            log.add(record.tag + ": " + record.formatMessage());
        }
    };
    private NetcheckServer server;
    private File uploads;

    @Before
    public void setUp() throws Exception {
        NetcheckStart.start(app);
        // switched on as NetcheckAdapter.onStart does; debug records on (the check's result is one)
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        NcmqApplication.getInstance().config.debugSwitch.value = true;
        uploads = Files.createTempDirectory("nc-uploads").toFile();
        server = new NetcheckServer("", uploads);
        Log2.addSink(sink);
    }

    @After
    public void tearDown() {
        Log2.removeSink(sink);
        System.clearProperty(InternetCheckHost.PROPERTY);
        server.stop();
        for (File f : uploads.listFiles()) {
            f.delete();
        }
        uploads.delete();
    }

    /** Runs the periodic worker once (as WorkManager does) and waits for the task's result on the main thread. */
    private void runCheck(String expected) throws InterruptedException {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        assertEquals(ListenableWorker.Result.success(), new InternetAvailabilityWorker(app, params).doWork());
        for (int i = 0; i < 200 && !log.contains("NCmqInternetAvailabilityWorker: " + expected); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(log.toString(), log.contains("NCmqInternetAvailabilityWorker: " + expected));
        for (int i = 0; i < 100 && !log.toString().contains("INTERNET_AVAILABILITY"); i++) {
            Thread.sleep(20);
        }
        assertTrue("an INTERNET_AVAILABILITY session: " + log, log.toString().contains("(INTERNET_AVAILABILITY)"));
    }

    @Test
    public void theWorkerReachesTheHostAndTriggersASession() throws Exception {
        System.setProperty(InternetCheckHost.PROPERTY, "127.0.0.1:" + URI.create(server.url()).getPort());
        runCheck("true");
    }

    @Test
    public void anUnreachableHostStillTriggersTheSession() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty(InternetCheckHost.PROPERTY, "127.0.0.1:" + port);
        runCheck("false");
    }
}
