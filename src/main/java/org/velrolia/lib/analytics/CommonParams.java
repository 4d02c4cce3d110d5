/*
 * Fixed analytics parameter keys; EventRecord stores each under its constant name.
 */
package org.velrolia.lib.analytics;

import androidx.annotation.Keep;

@Keep
public enum CommonParams {
    zoom_level,
    setting_name,
    setting_value,
    from,
    app,
    widget_type,
    message,
    type
}
