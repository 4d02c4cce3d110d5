/*
 * Lists analytics parameter keys; from carries the permission screen's source tag.
 */
package org.velrolia.meteor.analytics;

import androidx.annotation.Keep;

@Keep
public enum Param {
    zoom_level, setting_name, setting_value, from, app, widget_type
}
