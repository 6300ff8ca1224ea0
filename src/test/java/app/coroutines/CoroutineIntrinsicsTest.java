/*
 * Checks that getCoroutineSuspended returns the very same object as the shared marker field.
 */
package app.coroutines;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    @Test
    public void theSuspendedMarkerIsOneSharedObject() {
        assertSame(CoroutineSingletons.COROUTINE_SUSPENDED, CoroutineIntrinsics.getCoroutineSuspended());
    }
}
