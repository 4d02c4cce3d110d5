package de.lanremex;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Uploads the closed record files (prefix_deviceId_period.nq2 in the SDK's directory) to the
 * upload server (settings.uploadUrlAws) with PUT .../name; a file the server took is deleted, any
 * other answer keeps it for the next run.
 */
public final class NCmqFileUploadHandler {
    private static final String TAG = "NCmqUpload";

    private NCmqFileUploadHandler() {
    }

    public static NCmqServerStatus uploadFiles() {
        DeviceInfo controller = DeviceInfo.instance;
        File dir = org.osmdroid.tileprovider.modules.g.r();
        if (controller == null || dir == null) {
            return NCmqServerStatus.SERVER_UNAVAILABLE;
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith(controller.prefix + "_") && name.endsWith(".nq2"));
        if (files == null || files.length == 0) {
            return NCmqServerStatus.SERVER_AVAILABLE;
        }
        Arrays.sort(files);
        String base = ServerUrls.resolve((String) controller.settings.uploadUrlAws.value);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        NCmqServerStatus result = NCmqServerStatus.SERVER_AVAILABLE;
        for (File file : files) {
            int status = put(base + "/" + file.getName(), file, controller.settings);
            if (status == 200 || status == 201 || status == 204) {
                Log2.infoFormat(TAG, "%s uploaded", file.getName());
                file.delete();
            } else if (status == 503 || status == 429) {
                Log2.warnFormat(TAG, "%s: server busy (HTTP %d), kept", file.getName(), status);
                return NCmqServerStatus.SERVER_OVERLOADED;
            } else {
                Log2.warnFormat(TAG, "%s: HTTP %d, kept for the next run", file.getName(), status);
                result = NCmqServerStatus.SERVER_UNAVAILABLE;
            }
        }
        return result;
    }

    /** The HTTP status of the upload, or -1 when the server wasn't reached. */
    private static int put(String url, File file, unnamed.ControlSettings settings) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(settings.performanceTestTimeoutConn.value);
            connection.setReadTimeout(settings.performanceTestTimeoutRead.value);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return connection.getResponseCode();
        } catch (Throwable e) {
            Log2.warnFormat(TAG, "%s: %s", url, e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
