/*
 * Abstract base for global layout callbacks, declaring no members of its own.
 */
package de.lanremex;

import android.view.ViewTreeObserver;

public abstract class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
}
