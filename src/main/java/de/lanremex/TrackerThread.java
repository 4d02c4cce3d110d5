package de.lanremex;

/**
 * Starts tracking once the app switched the SDK on (ForegroundSync): the service is started and
 * its hourly restart alarm set.
 */
public final class TrackerThread extends Thread {
    public final DeviceInfo controller;

    public TrackerThread(DeviceInfo controller) {
        super("NCmqTracker");
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.hasTarget()) {
            NetcheckService.startService(StartMode.START_SIMPLE);
            AlarmReceiver.startAlarmRestartAuto();
        }
        controller.startGeofencing();
    }
}
