package sdk.network.platform.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.network.SdkHelpers;
import sdk.network.data.jobScheduler.implementation.WorkerService;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private long heartbeatJobs() {
        ComponentName service = new ComponentName(app, WorkerService.class);
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(job -> job.getService().equals(service)).count();
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootSchedulesTheHeartbeatAgainUnlessTheSdkWasStopped() {
        // As CrowdSDK.init leaves it.
        SdkHelpers.putEncryptedPreference(SdkHelpers.createContextHolder(app).getDatabase(), "is_stop_called", "false");
        boot();
        assertEquals(1, heartbeatJobs());

        app.getSystemService(JobScheduler.class).cancelAll();
        SdkHelpers.putEncryptedPreference(SdkHelpers.createContextHolder(app).getDatabase(), "is_stop_called", "true");
        boot();
        assertTrue(heartbeatJobs() == 0);
    }
}
