package app.coroutines;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CoroutineIntrinsicsTest {
    @Test
    public void theSuspendedMarkerIsOneSharedObject() {
        assertSame(a_2.COROUTINE_SUSPENDED, CoroutineIntrinsics.getCoroutineSuspended());
    }
}
