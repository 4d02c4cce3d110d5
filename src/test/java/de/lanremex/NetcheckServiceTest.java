package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.ixdatra.adapters.netcheck.receivers.MQalarm;
import com.ixdatra.adapters.netcheck.receivers.MQboot;
import com.ixdatra.adapters.netcheck.services.MQservAct;
import com.ixdatra.adapters.netcheck.services.MQservJob;
import com.ixdatra.adapters.netcheck.services.MQservice;

import de.valrolin.data.impl.ActivityType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Collections;

import unnamed.ControlSettings;

@RunWith(RobolectricTestRunner.class)
public class NetcheckServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;

    @Before
    public void setUp() {
        controller = NetcheckStart.start(app);
    }

    /** The next service start the app asked for, once a thread of the SDK asked for it; the service is then created as the platform does. */
    private Intent awaitStartedService() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull("no service started", started);
        Robolectric.buildService(MQservice.class, started).create();
        return started;
    }

    @Test
    public void switchedOnItStartsTheServiceWhichSchedulesItsJobAndStops() throws Exception {
        // NetcheckAdapter.onStart
        Telemetry.handler.postDelayed(new ForegroundSync(true), 50L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(DeviceInfo.isActive());
        assertTrue("saved", new ControlSettings().active.value);

        Intent started = awaitStartedService();
        assertEquals(MQservice.class.getName(), started.getComponent().getClassName());
        assertEquals("START_SIMPLE", started.getAction());
        ShadowAlarmManager.ScheduledAlarm restart = null;
        for (int i = 0; i < 100 && (restart = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm()) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("the hourly restart", 60 * 60 * 1000L, restart.interval);

        ServiceController<MQservice> service = Robolectric.buildService(MQservice.class, new Intent(app, MQservice.class).setAction("START_BOOT")).create();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.startCommand(0, 1);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(0);
        assertEquals(MQservJob.class.getName(), job.getService().getClassName());
        assertEquals(60_000L, job.getMinLatencyMillis());
        assertEquals(120_000L, job.getMaxExecutionDelayMillis());
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue("stops itself a second after scheduling", shadowOf(service.get()).isStoppedBySelf());

        NetcheckService.stopService(StartMode.START_SIMPLE);
        assertEquals(MQservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void alarmJobAndRecognitionStartTheirParts() throws Exception {
        controller.settings.parseConfig("ACTIVE=true");

        new MQalarm().onReceive(app, new Intent("org.velrolia.meteor.NETCHECK_RESTART"));
        assertEquals("START_OREO_JOB", awaitStartedService().getAction());

        AlarmReceiver.startAlarmRestartExit();
        assertEquals(10_000L, shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().interval);

        MQservJob job = Robolectric.buildService(MQservJob.class).create().get();
        assertFalse(job.onStartJob(null));
        assertEquals("START_SIMPLE", awaitStartedService().getAction());

        long now = System.currentTimeMillis();
        Intent recognized = new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                new ActivityRecognitionResult(Collections.singletonList(new DetectedActivity(DetectedActivity.WALKING, 80)), now, SystemClock.elapsedRealtime()));
        Robolectric.buildService(MQservAct.class).create().get().onHandleIntent(recognized);
        assertEquals(ActivityType.WALKING, ActivityRecognizer.instance.activityAt(now).type);
    }

    @Test
    public void bootEnqueuesThePeriodicWorkByName() throws Exception {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        controller.settings.parseConfig("ACTIVE=true");
        // the internet check's work may run at once: it connects to a closed port here
        int closed;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        System.setProperty(InternetCheckHost.PROPERTY, "127.0.0.1:" + closed);

        new MQboot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        WorkManager workManager = WorkManager.getInstance(app);
        // latency and TLS latency tests are on by default, traceroute is off; the internet check has
        // no flex, so WorkManager may be running its first period already
        for (String name : new String[] {"NCWork", "NCmqInternetAvailabilityWorker", "NCmqFileUploadWorker", "NCLatencyWork", "NCmqTlsLatencyWorker"}) {
            WorkInfo.State state = workManager.getWorkInfosForUniqueWork(name).get().get(0).getState();
            assertTrue(name + " " + state, state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING);
        }
        assertTrue(workManager.getWorkInfosForUniqueWork("NCmqTracerouteWorker").get().isEmpty());
        workManager.cancelAllWork().getResult().get();
        Thread.sleep(100);
        System.clearProperty(InternetCheckHost.PROPERTY);
    }
}
