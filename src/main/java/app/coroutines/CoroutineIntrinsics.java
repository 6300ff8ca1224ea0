/*
 * Static accessor for the coroutine-suspended marker singleton.
 */
package app.coroutines;

public abstract class CoroutineIntrinsics extends CoroutineIntrinsicsBase {
    public static final Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
