/*
 * Defines an abstract background task: doWork takes a Kotlin Continuation and completes with a
 * Result, one of two singletons, Success or Failure.
 */
package sdk.network.data.jobScheduler.implementation;

import androidx.annotation.Keep;

import kotlin.coroutines.Continuation;

@Keep
public abstract class Worker {
    // Performs the background work
    public abstract Object doWork(Continuation<? super Result> frame);

    public abstract static class Result {
        /**
         * The int is ignored; subclasses pass 0 to reach the private constructor.
         */
        public Result(int i) {
            this();
        }

        private Result() {}

        public static final class Success extends Result { public static final Result.Success instance = new Result.Success(); private Success() { super(0); } }
        public static final class Failure extends Result { public static final Result.Failure instance = new Result.Failure(); private Failure() { super(0); } }
    }
}
