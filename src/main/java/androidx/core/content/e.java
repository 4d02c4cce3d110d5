package androidx.core.content;

import android.os.PersistableBundle;

/**
 * The Crowd SDK's job extras helper (project code the minifier put here): whether a job of
 * WorkManagerLite is periodic, kept under "is_periodic".
 */
public final class e {
    private e() {}

    /** Marks the job periodic. */
    public static void v(PersistableBundle extras) {
        extras.putBoolean("is_periodic", true);
    }

    /** Marks the job one-time. */
    public static void l(PersistableBundle extras) {
        extras.putBoolean("is_periodic", false);
    }

    /** A job without the key counts as one-time. */
    public static boolean z(PersistableBundle extras) {
        return extras.getBoolean("is_periodic", false);
    }
}
