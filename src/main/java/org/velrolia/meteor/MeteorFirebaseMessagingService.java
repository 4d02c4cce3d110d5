/*
 * Handles Firebase push messages that announce a new radar frame. It reads the fileName data
 * field, picks a FrameType from its first two dot-separated parts and parses a date from the next
 * two. It then sends a local broadcast with the type and date and asks WidgetUtils to refresh the
 * widgets.
 */
package org.velrolia.meteor;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.velrolia.meteor.wg.WidgetUtils;

public class MeteorFirebaseMessagingService extends FirebaseMessagingService {

    public static final int requestCode = 0;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        FrameType type = null;
        remoteMessage.getData();
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            String fname = data.get("fileName");
            if (fname != null) {
                // Splits on dots: part 0 must match the expected prefix, part 1 chooses FUTURE or
                // IMAGE, and parts 2 and 3 are rejoined with a dot for date parsing.
                String[] chunks = fname.split("\\.");
                if ("pacz2gmaps3".equalsIgnoreCase(chunks[0])) {
                    if ("fct_z_max".equalsIgnoreCase(chunks[1]))
                        type = FrameType.FUTURE;
                    else if ("z_max3d".equalsIgnoreCase(chunks[1]))
                        type = FrameType.IMAGE;

                    // Any other second part leaves type null, and the message is ignored.
                    if (type != null) {
                        Date d = null;
                        try {
                            d = MeteorConstants.imageDateFormat.parse(chunks[2] + "." + chunks[3]);
                        } catch (ParseException ignored) {
                        }
                        // A date that fails to parse drops the message, so no broadcast or widget
                        // refresh happens.
                        if (d != null) {
                            Intent i = new Intent("org.velrolia.meteor.ACTION_FCM_METEOR_UPDATE");
                            i.putExtra("org.velrolia.meteor.EXTRA_FCM_TYPE", type);
                            i.putExtra("org.velrolia.meteor.EXTRA_FCM_DATE", d);
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(i);

                            WidgetUtils.refreshIfStale(this, true, true);
                        }
                    }
                }
            }
        }
    }
}
