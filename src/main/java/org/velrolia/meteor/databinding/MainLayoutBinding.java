package org.velrolia.meteor.databinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Views of layout main2: a the root, b the status message, c the my-location button, d the
 * status badge and e the time label.
 */
public final class MainLayoutBinding {
    public final CoordinatorLayout a;
    public final AppCompatTextView b;
    public final AppCompatImageView c;
    public final AppCompatImageView d;
    public final AppCompatTextView e;

    public MainLayoutBinding(CoordinatorLayout a, AppCompatTextView b, AppCompatImageView c, AppCompatImageView d, AppCompatTextView e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
