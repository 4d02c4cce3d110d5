package org.velrolia.meteor.wg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.velrolia.meteor.R;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MeteorWidgetReceiverTest {

    @Test
    public void tapOnTheTimeEnqueuesAnUpdateEvenWhenTheDataIsFresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WidgetTestData.initWorkManager(app);
        WidgetTestData.store(app);
        Shadows.shadowOf(AppWidgetManager.getInstance(app)).createWidget(MeteorWidgetProvider.class, R.layout.wg2_no_data);

        WidgetUtils.createRefreshIntent(101, app).send();
        ShadowLooper.idleMainLooper();

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("work-wg-update-now").get();
        assertEquals(1, work.size());
    }
}
