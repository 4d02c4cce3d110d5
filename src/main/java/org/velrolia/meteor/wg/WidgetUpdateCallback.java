/*
 * Single-method callback that receives an int widget id through onUpdate.
 */
package org.velrolia.meteor.wg;

public interface WidgetUpdateCallback {
    void onUpdate(int widgetId);
}
