/*
 * Plays two callback roles around one untyped target. As an activity result callback it casts
 * target to BaseActivity and calls onPermissionResult; as a Play services task listener it casts
 * target to a SingleEmitter and emits the task's Boolean. Which role an instance can fill depends
 * on what was passed in.
 */
package org.velrolia.meteor;

public final class ActivityResultHandler implements androidx.activity.result.ActivityResultCallback, com.google.android.gms.tasks.OnCompleteListener {
    public final Object target;

    public ActivityResultHandler(Object target)
    {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object o) {
        ((BaseActivity)target).onPermissionResult();
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task) {
        io.reactivex.SingleEmitter emitter = (io.reactivex.SingleEmitter) target;
        try {
            // getResult throws if the task failed, and the catch then emits false instead of an
            // error, so the Single never fails.
            Boolean result = (Boolean) task.getResult();
            // A missing result is reported as false
            result.getClass();
            emitter.onSuccess(result);
        } catch (Throwable e) {
            e.getMessage();
            emitter.onSuccess(Boolean.FALSE);
        }

    }
}
