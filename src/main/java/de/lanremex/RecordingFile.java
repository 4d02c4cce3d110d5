package de.lanremex;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * File name prefix, file handle, times and sample count of a recording file.
 */
public final class RecordingFile {

    /** UTC time zone of the calendar */
    public final static SimpleTimeZone UTC_ZONE = new SimpleTimeZone(0, "UTC");

    public final String name;
    public final Calendar calendar;

    public File file;
    public long lastTime;
    public long startTime;
    public int sampleCount;

    public RecordingFile(String name) {
        this.name = name;
        // The calendar is fixed to UTC and does not follow the device time zone.
        calendar = Calendar.getInstance(UTC_ZONE);
    }

    /**
     * Builds a file name from the name prefix, the device id and the time divided by 100000.
     *
     * @param currentTime time value
     * @return file name ending in ".nq2"
     */
    public final String fileName(long currentTime) {
        Locale locale = Locale.ROOT;
        // AppConfig is used without a null check, so it must be set before a file name is built.
        String deviceId = DeviceInfo.AppConfig.getDeviceId();
        // For example, 1234567890 / 100000 = 12345; every time from 1234500000 to 1234599999 gives
        // the same period.
        long period = currentTime / 100000L;
        StringBuilder builder = new StringBuilder();
        builder.append(name).append("_").append(deviceId).append("_");
        return builder.append(period).append(".nq2").toString();
    }
}
