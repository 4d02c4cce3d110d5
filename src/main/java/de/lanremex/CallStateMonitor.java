/*
 * Switches the app's call type between OTT_CALL and OTT_VIDEO_CALL while one of those two types is
 * set, based on camera availability. start() creates the listeners and the per-camera map, then
 * registers an audio-mode listener and a camera availability callback on the main executor; stop()
 * unregisters the same instances. CameraAvailabilityListener writes into the shared map and calls
 * updateCallState, which recomputes the type and then calls DeviceInfo.onCallStateChanged with the
 * configured mode.
 */
package de.lanremex;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;

import java.util.HashMap;

public final class CallStateMonitor extends BaseService implements de.valrolin.data.impl.SampleListener
{
    public AudioModeListener audioModeListener;
    public CameraAvailabilityListener cameraListener;
    // Camera id -> camera available
    public HashMap cameraAvailability;

    public CallStateMonitor()
    {
    }

    /*
     * While an OTT call is running, switch between voice and video call depending on whether any camera is in use
     */
    public final void updateCallState()
    {
        // Any other call type, including no call, is left untouched, so a non-OTT state is never
        // turned into an OTT one.
        if(DeviceInfo.AppConfig.appConfig.callType != de.valrolin.data.impl.CallType.OTT_CALL &&
           DeviceInfo.AppConfig.appConfig.callType != de.valrolin.data.impl.CallType.OTT_VIDEO_CALL)
        {
            return;
        }
        // A NullPointerException from the recomputation or from onCallStateChanged is swallowed;
        // if it comes from the notification, the new type has already been stored.
        try
        {
            // A camera in use means a video call
            boolean camerasAvailable = true;
            for(final Object id : this.cameraAvailability.keySet())
            {
                // One unavailable camera makes the result false, and a null entry counts as
                // unavailable; an empty map keeps it true, which gives a voice call.
                camerasAvailable = (camerasAvailable && Boolean.TRUE.equals( this.cameraAvailability.get(id)));
            }
            // Example: {0=TRUE, 1=FALSE} gives false, so the type becomes OTT_VIDEO_CALL.
            DeviceInfo.AppConfig.appConfig.callType = camerasAvailable ? de.valrolin.data.impl.CallType.OTT_CALL : de.valrolin.data.impl.CallType.OTT_VIDEO_CALL;
            // Runs after every callback, even when the type did not change.
            DeviceInfo.onCallStateChanged(DeviceInfo.AppConfig.appConfig.mode);
        }
        catch(final NullPointerException npe)
        {
            // ignored
        }
    }

    @Override
    public final void start()
    {
        this.audioModeListener = new AudioModeListener(this);
        this.cameraListener = new CameraAvailabilityListener(this);
        // Created before the camera callback is registered below, because that callback's handlers
        // write into this map.
        this.cameraAvailability = new HashMap();
        // The AudioManager and CameraManager are cached in shared static fields on first use;
        // stop() repeats the same lookup before unregistering.
        if (org.osmdroid.tileprovider.modules.g.j_2 == null) org.osmdroid.tileprovider.modules.g.j_2 = (AudioManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.AUDIO_SERVICE);
        org.osmdroid.tileprovider.modules.g.j_2.addOnModeChangedListener(org.osmdroid.tileprovider.modules.g.a_3.getMainExecutor(), this.audioModeListener);
        if (org.osmdroid.tileprovider.modules.g.k == null) org.osmdroid.tileprovider.modules.g.k = (CameraManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.CAMERA_SERVICE);
        org.osmdroid.tileprovider.modules.g.k.registerAvailabilityCallback(org.osmdroid.tileprovider.modules.g.a_3.getMainExecutor(), this.cameraListener);
    }

    /**
     * Empty: samples passed in through SampleListener have no effect on this monitor.
     */
    @Override
    public final void stAddSample(final SysStateMonitor s, final de.valrolin.data.impl.DeviceState d)
    {

    }

    @Override
    public final void stop()
    {
        if (org.osmdroid.tileprovider.modules.g.j_2 == null) org.osmdroid.tileprovider.modules.g.j_2 = (AudioManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.AUDIO_SERVICE);
        // Removes the instances start() created, so stop() is meaningful only after start().
        org.osmdroid.tileprovider.modules.g.j_2.removeOnModeChangedListener(this.audioModeListener);
        if (org.osmdroid.tileprovider.modules.g.k == null) org.osmdroid.tileprovider.modules.g.k = (CameraManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.CAMERA_SERVICE);
        org.osmdroid.tileprovider.modules.g.k.unregisterAvailabilityCallback(this.cameraListener);
    }
}
