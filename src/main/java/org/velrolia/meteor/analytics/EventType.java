/*
 * Names analytics events. The permission screen logs the three permission_location values, and
 * @Keep preserves the constant names.
 */
package org.velrolia.meteor.analytics;

import androidx.annotation.Keep;

@Keep
public enum EventType {
    open, first_open, permission_location_granted, permission_location_revoked, permission_location_canceled,
    click_settings, click_my_location, click_my_location_long, open_about,
    click_feedback, click_animate, click_animate_long, click_slider, click_logo,
    click_time, zoom_clicked, open_widget_settings, setting_changed, widget_add,
    app_start, app_install, app_cancel, widget_remove
}
