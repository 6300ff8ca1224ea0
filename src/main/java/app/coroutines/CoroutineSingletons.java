/*
 * Holds one shared marker object whose only meaning is its identity.
 */
package app.coroutines;

public final class CoroutineSingletons {
    /**
     * The one marker that a suspending call returns when it has suspended.
     */
    public static final Object COROUTINE_SUSPENDED = new Object();
}
