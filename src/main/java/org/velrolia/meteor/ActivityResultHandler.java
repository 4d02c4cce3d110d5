package org.velrolia.meteor;

/**
 * target must be a BaseActivity for a() and the single emitter for c(); the wrong kind fails the
 * cast.
 */
public final class ActivityResultHandler implements androidx.activity.result.a, com.google.android.gms.tasks.f {
    public final Object target;

    public ActivityResultHandler(Object target)
    {
        this.target = target;
    }

    @Override
    public void a(Object o) {
        ((BaseActivity)target).onPermissionResult();
    }

    @Override
    public void c(com.google.android.gms.tasks.l task) {
        io.reactivex.internal.operators.single.a emitter = (io.reactivex.internal.operators.single.a) target;
        try {
            Boolean result = (Boolean) task.h();
            // A missing result is reported as false
            result.getClass();
            emitter.c(result);
        } catch (Throwable e) {
            e.getMessage();
            emitter.c(Boolean.FALSE);
        }

    }
}
