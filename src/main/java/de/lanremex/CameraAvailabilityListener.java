/*
 * Copies camera availability callbacks into the monitor's per-camera map, as TRUE when a camera
 * becomes available and FALSE when it becomes unavailable, then makes the monitor recompute the
 * call type after each change.
 */
package de.lanremex;

import android.hardware.camera2.CameraManager;

public final class CameraAvailabilityListener extends CameraManager.AvailabilityCallback
{
    public final CallStateMonitor monitor;

    public CameraAvailabilityListener(final CallStateMonitor monitor)
    {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void onCameraAvailable(final String id)
    {
        this.monitor.cameraAvailability.put( id, Boolean.TRUE);
        this.monitor.updateCallState();
    }

    @Override
    public final void onCameraUnavailable(final String id)
    {
        this.monitor.cameraAvailability.put( id, Boolean.FALSE);
        this.monitor.updateCallState();
    }
}
