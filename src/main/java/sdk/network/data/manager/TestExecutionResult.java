/*
 * Lists the outcomes of one test run: success, the reasons it was skipped, or why it failed.
 */
package sdk.network.data.manager;

import androidx.annotation.Keep;

import org.osmdroid.tileprovider.modules.d;

@Keep
public enum TestExecutionResult {
    SUCCESS,
    SKIPPED_INTERVAL,
    SKIPPED_QUOTA,
    SKIPPED_SCREEN_OFF,
    SKIPPED_NO_WIFI_OR_MOBILE,
    SKIPPED_LOCATION_CONSTRAINTS,
    SKIPPED_NO_CONFIG,
    SKIPPED_NOT_ENABLED,
    FAILED_CONNECTIVITY,
    FAILED_EXECUTION;
    /**
     * Built once from values(); getEntries returns this same object on every call.
     */
    private static final kotlin.enums.EnumEntries ENTRIES = d.j(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
