/*
 * Maps each audio mode reported by Android onto a call type stored in the shared app
 * configuration. It then reapplies the configured mode and asks the owning monitor to refresh its
 * call state. callType is always written before those two follow-up calls run.
 */
package de.lanremex;

import android.media.AudioManager;

import de.valrolin.data.impl.CallType;

/** Updates the call type whenever the audio mode changes. */
public final class AudioModeListener implements android.media.AudioManager.OnModeChangedListener {

    /**
     * The monitor notified after every mode change; it is set once in the constructor.
     */
    public final CallStateMonitor owner;
    public AudioModeListener(final CallStateMonitor owner_) {
        this.owner=owner_;
    }

    @Override
    public final void onModeChanged(int i) {
        Log2.infoObject("NCsysStateDevAudio","Current mode = "+i);
        switch(i) {
            case AudioManager.MODE_CALL_SCREENING:
                DeviceInfo.instance.appConfig.callType=CallType.OTT_VIDEO_CALL;
                break;
            case AudioManager.MODE_IN_COMMUNICATION:
                DeviceInfo.instance.appConfig.callType=CallType.OTT_CALL;
                break;
            case AudioManager.MODE_IN_CALL:
                DeviceInfo.instance.appConfig.callType=CallType.REGULAR_CALL;
                break;
            case AudioManager.MODE_NORMAL:
                DeviceInfo.instance.appConfig.callType=CallType.NONE;
                break;
            case AudioManager.MODE_RINGTONE:
                DeviceInfo.instance.appConfig.callType=CallType.RINGTONE;
                break;
            // Any mode value not listed above maps to UNKNOWN instead of keeping the previous call
            // type.
            default:
                DeviceInfo.instance.appConfig.callType=CallType.UNKNOWN;
        }
        // This runs on every mode change, even when the call type stays the same.
        DeviceInfo.applyMode(DeviceInfo.instance.appConfig.mode);
        owner.updateCallState();
    }
}
