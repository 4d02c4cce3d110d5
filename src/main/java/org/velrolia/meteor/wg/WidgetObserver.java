/*
 * Marker interface in the widget package that declares no methods.
 */
package org.velrolia.meteor.wg;

public interface WidgetObserver {
}
