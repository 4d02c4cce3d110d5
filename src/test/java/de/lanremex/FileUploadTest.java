package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.ixdatra.adapters.netcheck.services.MQservice;

import de.garrotec.wrk.NCmqFileUploadWorker;
import de.lanremex.stub.NetcheckServer;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NetcheckServer server;
    private File uploads;
    private DeviceInfo controller;

    @Before
    public void setUp() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = new NetcheckServer("", uploads);
        System.setProperty(ServerUrls.PROPERTY, server.url());
        controller = NetcheckStart.start(app);
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        Robolectric.buildService(MQservice.class, started).create();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerUrls.PROPERTY);
        for (File file : uploads.listFiles()) {
            file.delete();
        }
        uploads.delete();
        File[] left = org.osmdroid.tileprovider.modules.g.r().listFiles((d, name) -> name.endsWith(".nq2"));
        for (File file : left) {
            file.delete();
        }
    }

    private File session(long id) throws InterruptedException {
        ControlThread running = controller.controlThread;
        if (running != null) {
            running.join(5000);
        }
        DeviceInfo.trigger(id, TriggerType.TIMER);
        controller.controlThread.join(5000);
        return controller.lastSessionFile;
    }

    private ListenableWorker.Result upload() throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new NCmqFileUploadWorker(app, params).startWork().get();
    }

    @Test
    public void theWorkerUploadsTheSessionsRecordFileAndAFailedUploadKeepsIt() throws Exception {
        File file = session(1L);
        assertTrue(file.exists());

        assertEquals(ListenableWorker.Result.success(), upload());
        assertTrue(server.requests.contains("PUT /" + file.getName()));
        assertFalse("uploaded files are deleted", file.exists());
        List<NetRecord> records = server.received.get(file.getName());
        // the session's state, then what the samplers write as the file closes (ScreenStats)
        assertEquals("the stand-in read the session back", 1, records.stream().filter(r -> r instanceof DeviceState).count());
        assertEquals(TriggerType.TIMER, ((DeviceState) records.get(0)).serviceType);
        assertFalse(((DeviceState) records.get(0)).items.isEmpty());

        File next = session(2L);
        server.stop();
        assertEquals(ListenableWorker.Result.failure(), upload());
        assertTrue("kept for the next run", next.exists());
    }
}
