package com.ixdatra.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatra.BackEnd;
import com.ixdatra.Ixdatra;
import com.ixdatra.core.R;
import com.ixdatra.partners.RecordingAdapter;
import com.ixdatra.stub.IxdatraServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class AdaptersActivityTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private static String row(ListView list, int position) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.textName)).getText() + " "
                + ((TextView) view.findViewById(R.id.textStatus)).getText();
    }

    @Test
    public void listsTheAdaptersWithTheirState() throws Exception {
        RecordingAdapter started = new RecordingAdapter("alpha");
        RecordingAdapter stopped = new RecordingAdapter("beta");
        RecordingAdapter idle = new RecordingAdapter("gamma");
        RecordingAdapter.install(started, stopped, idle);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{}");
        try {
            BackEnd.startApp(app, "alpha,beta");
            assertTrue(BackEnd.await(() -> started.isStarted() && stopped.isStarted()));
            Ixdatra.disableAdapter(app, "beta", true);
            assertTrue(BackEnd.await(stopped::isStopped));

            AdaptersActivity activity = Robolectric.buildActivity(AdaptersActivity.class).setup().get();
            ListView rows = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(3, rows.getAdapter().getCount());
            assertEquals("alpha Started", row(rows, 0));
            assertEquals("beta Stopped", row(rows, 1));
            assertEquals("gamma Idle", row(rows, 2));
        } finally {
            Ixdatra.stop(app);
            RecordingAdapter.uninstall(started, stopped, idle);
            server.stop();
        }
    }
}
