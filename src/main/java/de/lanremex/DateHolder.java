package de.lanremex;

import java.util.Date;

/**
 * The SDK's build date (Telemetry.buildDate), shown with the service's notification.
 */
public final class DateHolder {
    public static final Date date = Telemetry.buildDate;

    private DateHolder() {
    }
}
