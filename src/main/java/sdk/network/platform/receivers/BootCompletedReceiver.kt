package sdk.network.platform.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import sdk.network.SdkInitializer

/** After a reboot the heartbeat is scheduled again (unless the SDK was stopped). */
class BootCompletedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            SdkInitializer.scheduleHeartbeat(context.applicationContext)
        }
    }
}
