package com.ixdatra.adapters.draderia;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ixdatra.models.Extras;

import io.draderia.sdk.Draderia;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraderiaAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void run(Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> hook)
            throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, hook);
    }

    private WorkInfo.State workState() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(Draderia.WORK_NAME).get().get(0).getState();
    }

    @Test
    public void hooksInitializeStartAndStopTheSdk() throws Exception {
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        DraderiaAdapter adapter = new DraderiaAdapter();
        run((scope, c) -> adapter.onInitialize(app, new Extras(), c));
        run((scope, c) -> adapter.onStart(app, c));
        assertEquals(WorkInfo.State.ENQUEUED, workState());
        run((scope, c) -> adapter.onStop(app, c));
        assertEquals(WorkInfo.State.CANCELLED, workState());
    }
}
