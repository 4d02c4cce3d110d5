/*
 * Lists the status indicator states, each pairing an icon drawable, a circular background and an
 * optional message string. DEFAULT, LOADING and INSTANT use the green background, while
 * STALE_DATA, OUT_OF_VISIBLE and NO_CONNECTION use orange.
 */
package org.velrolia.meteor;

public enum StatusState {
    DEFAULT(R.drawable.ic_logo, R.drawable.bg_green_circle, null),
    LOADING(R.drawable.ic_logo_loading, R.drawable.bg_green_circle, null),
    INSTANT(R.drawable.ic_baseline_get_app_24, R.drawable.bg_green_circle, R.string.download_full),
    STALE_DATA(R.drawable.ic_baseline_autorenew_24, R.drawable.bg_orange_circle, R.string.renew),
    OUT_OF_VISIBLE(R.drawable.ic_home_24px, R.drawable.bg_orange_circle, R.string.go_back),
    NO_CONNECTION(R.drawable.ic_power_24px, R.drawable.bg_orange_circle, R.string.no_data);

    public final int iconRes;
    public final int backgroundRes;
    /**
     * Nullable because DEFAULT and LOADING carry no message.
     */
    public final Integer messageRes;

    StatusState(int iconRes, int backgroundRes, Integer messageRes) {
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
        this.messageRes = messageRes;
    }
}
