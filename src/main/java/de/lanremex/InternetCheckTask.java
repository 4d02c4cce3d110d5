/*
 * Tries, off the main thread, to open a TCP connection to InternetCheckHost.address() with a 1500
 * ms timeout. It then logs the result on the main thread and fires an INTERNET_AVAILABILITY
 * trigger.
 */
package de.lanremex;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import de.valrolin.data.impl.TriggerType;
import de.garrotec.wrk.InternetAvailabilityWorker;

public final class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

    public InternetAvailabilityWorker callback;


    @Override
    public final Boolean doInBackground(Void... v) {
        // Try-with-resources closes the probe socket in both outcomes. Any IOException, including
        // a connect timeout, counts as unreachable.
        try (Socket socket = new Socket()) {
            socket.connect(InternetCheckHost.address(), 1500);
            return Boolean.TRUE;
        } catch (IOException e) {
            return Boolean.FALSE;
        }
    }


    @Override
    public final void onPostExecute(Boolean isConnected) {

        // Throws NullPointerException if callback was not set before the task ran.
        callback.getClass();

        Log2.debugObject(isConnected.toString(), "NCmqInternetAvailabilityWorker");

        // The trigger fires whether or not the host was reached.
        DeviceInfo.trigger(-1L, TriggerType.INTERNET_AVAILABILITY);
    }
}
