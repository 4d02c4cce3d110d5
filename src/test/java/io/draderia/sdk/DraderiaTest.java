package io.draderia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.ClosedSubscriberGroupInfo;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import io.draderia.stub.DraderiaServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraderiaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DraderiaServer server;

    /** Short speed tests on two workers that never scale up. */
    public static Map<String, Object> testConfig() {
        Map<String, Object> threads = new HashMap<>();
        threads.put("minThreads", 2);
        threads.put("maxThreads", 2);
        threads.put("mediumThresholdBps", Long.MAX_VALUE / 16);
        threads.put("highThresholdBps", Long.MAX_VALUE / 16);
        Map<String, Object> config = new HashMap<>();
        config.put("durationMs", 300);
        config.put("sampleIntervalMs", 100);
        config.put("maxFileBytes", 256 * 1024);
        config.put("threads", threads);
        return config;
    }

    @Before
    public void setUp() throws Exception {
        server = new DraderiaServer(testConfig());
        System.setProperty(ServiceRegistry.PROPERTY, server.url());
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        store().edit().clear().commit();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServiceRegistry.PROPERTY);
    }

    private SharedPreferences store() {
        return app.getSharedPreferences("io.draderia.sdk", Context.MODE_PRIVATE);
    }

    private boolean initialize() {
        boolean[] ready = {false};
        Draderia.INSTANCE.initialize(app, result -> {
            ready[0] = result;
            return Unit.INSTANCE;
        });
        return ready[0];
    }

    private static WorkerParameters parameters() {
        return new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null,
                WorkerFactory.getDefaultWorkerFactory(), null, null);
    }

    private ListenableWorker.Result runWorker() {
        return new MeasurementWorker(app, parameters()).doWork();
    }

    /**
     * Runs the work that start() scheduled as WorkManager would: its worker class (a request's first tag) by the
     * default factory.
     */
    public static ListenableWorker.Result runScheduledWork(Context app) throws Exception {
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(Draderia.WORK_NAME).get().get(0);
        String workerClass = info.getTags().iterator().next();
        ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, workerClass, parameters());
        return ((androidx.work.Worker) worker).doWork();
    }

    private WorkInfo.State workState() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(Draderia.WORK_NAME).get().get(0).getState();
    }

    @Test
    public void startRunsTheMeasurementAgainstTheBackEndAndStopCancelsIt() throws Exception {
        assertTrue(initialize());
        Draderia.INSTANCE.start();
        assertEquals(WorkInfo.State.ENQUEUED, workState());
        assertEquals(ListenableWorker.Result.success(), runScheduledWork(app));
        assertEquals(1, server.measurements.size());
        assertEquals("GET /v1/config", server.requests.get(0));
        assertEquals("POST /v1/measurements", server.requests.get(server.requests.size() - 1));
        assertTrue(server.requests.contains("GET /v1/speedtest/download"));
        assertTrue(server.requests.contains("POST /v1/speedtest/upload"));
        assertTrue(server.downloaded.get() > 0 && server.uploaded.get() > 0);
        assertTrue(server.userAgent, server.userAgent.startsWith("Draderia/1.1.0.0"));

        Draderia.INSTANCE.stop();
        assertEquals(WorkInfo.State.CANCELLED, workState());
    }

    @Test
    public void initializeReportsFalseOutsideTheMainProcess() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", android.os.Process.myPid(), null);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        assertFalse(initialize());
    }

    @Test
    public void clearDataWipesTheStore() {
        assertTrue(initialize());
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertTrue(store().contains("speedtest_last_run") && store().contains("installation_id"));
        Draderia.INSTANCE.clearData();
        assertTrue(store().getAll().isEmpty());
    }

    @Test
    public void runIsSkippedWithinTheIntervalAndWhileTheDeviceIsNotInteractive() {
        runWorker();
        assertEquals(1, server.measurements.size());
        int requests = server.requests.size();
        runWorker();
        assertEquals(requests, server.requests.size());

        store().edit().clear().commit();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        runWorker();
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void timeFallsBackToTheSystemClockWhenNoTimeServerAnswers() throws Exception {
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> TrueTimeClock.INSTANCE.sync(continuation));
        assertNull(result);
        assertTrue(Math.abs(TrueTimeClock.INSTANCE.now() - System.currentTimeMillis()) < 1000);
    }

    @Test
    public void displayTrackerRegistersOnInitializeAndFollowsTheOverrideNetworkType() throws Exception {
        TelephonyDisplayTracker.INSTANCE.reset();
        assertTrue(initialize());
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyDisplayInfo(new TelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        for (int i = 0; i < 100 && TelephonyDisplayTracker.INSTANCE.getOverrideNetworkType()
                == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE; i++) {
            Thread.sleep(20);
        }
        assertEquals(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA,
                TelephonyDisplayTracker.INSTANCE.getOverrideNetworkType());
    }

    private static CellInfoLte lte(boolean registered, int pci) throws Exception {
        Constructor<CellIdentityLte> constructor = CellIdentityLte.class.getDeclaredConstructor(int.class, int.class,
                int.class, int.class, int[].class, int.class, String.class, String.class, String.class, String.class,
                Collection.class, ClosedSubscriberGroupInfo.class);
        constructor.setAccessible(true);
        CellIdentityLte identity = constructor.newInstance(268435455, pci, 1, 6300, new int[] {20}, CellInfo.UNAVAILABLE,
                "262", "01", "Operator", "Op", Collections.emptyList(), null);
        CellInfoLte cell = CellInfoLte.class.getDeclaredConstructor().newInstance();
        Method setIdentity = CellInfoLte.class.getDeclaredMethod("setCellIdentity", CellIdentityLte.class);
        setIdentity.setAccessible(true);
        setIdentity.invoke(cell, identity);
        cell.setRegistered(registered);
        return cell;
    }

    @Test
    public void cellularInfoKeepsOnlyRegisteredCellsAndDropsUnavailableValues() throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setAllCellInfo(Arrays.asList(lte(false, 7), lte(true, 42)));
        shadowOf(tm).setNetworkOperator("26201");
        shadowOf(tm).setNetworkOperatorName("Operator");
        shadowOf(tm).setNetworkCountryIso("de");
        shadowOf(tm).setSimOperator("26201");
        shadowOf(tm).setSimOperatorName("");
        shadowOf(tm).setSimCountryIso("de");

        CellularInfo info = CellularInfoFactory.INSTANCE.collectCellularInfo(app);
        CellInfoModel cell = info.getCellInfo().get(0);
        assertEquals(1, info.getCellInfo().size());
        assertEquals(Integer.valueOf(42), cell.getPhysicalCellId());
        assertEquals(FrameType.LTE, cell.getFrameType());
        assertNull(cell.getBandwidth());
        assertEquals("262", info.getMcc());
        assertEquals("01", info.getMnc());
        assertNull(info.getSimOperatorName());
    }
}
