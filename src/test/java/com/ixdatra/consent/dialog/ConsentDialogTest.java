package com.ixdatra.consent.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.velrolia.meteor.MeteorApplication;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

    private final MeteorApplication app = (MeteorApplication) RuntimeEnvironment.getApplication();

    private static Dialog showDialog(Activity activity) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        new ConsentDialog(activity).show();
        assertTrue(BackEnd.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theBackEndsTextsAreShownAndAllowOrDenyStartsOrStopsThePartners() throws Exception {
        RecordingAdapter adapter = new RecordingAdapter("alpha");
        RecordingAdapter.install(adapter);
        IxdatraServer server = BackEnd.start(BackEnd.API_KEY, "{}");
        JsonObject texts = new JsonObject();
        texts.addProperty("message", "May our partners measure the network?");
        texts.addProperty("allowText", "Allow");
        texts.addProperty("denyText", "Deny");
        server.consentSettings.put("en", texts);
        try {
            BackEnd.startApp(app, "alpha");
            assertTrue(BackEnd.await(adapter::isStarted));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            Dialog dialog = showDialog(activity);
            assertEquals("May our partners measure the network?",
                    ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
            TextView deny = dialog.findViewById(R.id.buttonDeny);
            assertEquals("Deny", deny.getText().toString());
            deny.performClick();
            assertFalse(dialog.isShowing());
            assertTrue(BackEnd.await(adapter::isStopped));

            dialog = showDialog(activity);
            ((TextView) dialog.findViewById(R.id.buttonAllow)).performClick();
            assertTrue(BackEnd.await(adapter::isStarted));
        } finally {
            Ixdatra.stop(app);
            RecordingAdapter.uninstall(adapter);
            server.stop();
        }
    }
}
