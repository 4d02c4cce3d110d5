/*
 * Runnable that sleeps 100 before stopping the service with START_SIMPLE.
 */
package de.lanremex;

public final class StopServiceTask implements Runnable {

    @Override
    public final void run() {
        FileUtils.sleepQuietly(100);
        NetcheckService.stopService(StartMode.START_SIMPLE);
    }
}
