package app.coroutines;

import app.coroutines.a_2;
import app.coroutines.b_2;

public abstract class CoroutineIntrinsics extends b_2 {
    /**
     * Returns the shared COROUTINE_SUSPENDED marker. Compare results to it by identity.
     */
    public static final Object getCoroutineSuspended() {
        return a_2.COROUTINE_SUSPENDED;
    }
}
