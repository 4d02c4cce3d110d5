package org.velrolia.meteor.databinding;

import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;

/**
 * The views of activity_play that PlayActivity keeps: a the root, b go (opens the store), c close
 * (goes back); the constructor takes them in layout order.
 */
public final class ActivityPlayBinding {
    public final FrameLayout a;
    public final MaterialButton b;
    public final MaterialButton c;

    public ActivityPlayBinding(FrameLayout root, MaterialButton close, MaterialButton go) {
        a = root;
        b = go;
        c = close;
    }
}
