/*
 * Lifecycle observer with four empty callbacks; only f and g act, each making one call on the
 * handler.
 */
package org.velrolia.lib;

import androidx.lifecycle.r;

/** Forwards two of the lifecycle callbacks to the visibility handler. */
public class VisibleState implements androidx.lifecycle.d {

    /**
     * Callers must set this before f or g fires, since nothing in this class assigns it.
     */
    public VisibilityHandler visibilityHandler;

    @Override
    public final void a(r owner) {
    }

    @Override
    public final void b(r owner) {
    }

    @Override
    public final void c(r owner) {
    }

    @Override
    public final void e(r owner) {
    }

    @Override
    public final void f(r owner) {
        visibilityHandler.hide();
    }

    @Override
    public final void g(r owner) {
        visibilityHandler.destroy();
    }
}
