/*
 * Checks a proxy over the advertising id service binder. The id is 36 characters long and the same
 * on each call, and the limit flag starts false. Each set call returns the flag's new value, which
 * the next read reports.
 */
package app.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdProxyTest {
    @Test
    public void readsTheIdAndSetsTheLimitFlagBothWays() throws Exception {
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(new AdvertisingIdServiceBinder());
        assertEquals(36, proxy.getId().length());
        assertEquals(proxy.getId(), proxy.getId());
        assertFalse(proxy.isLimitAdTrackingEnabled());
        assertTrue(proxy.setLimitAdTrackingEnabled(true));
        assertTrue(proxy.isLimitAdTrackingEnabled());
        assertFalse(proxy.setLimitAdTrackingEnabled(false));
        assertFalse(proxy.isLimitAdTrackingEnabled());
    }
}
