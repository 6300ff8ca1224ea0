/*
 * Checks how the intro activity handles its permission request. Allowed, it leads to MainActivity;
 * denied while the system would still show a rationale, it asks again; denied for good, it does
 * not.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private IntroActivity intro;
    private ShadowActivity.PermissionsRequest first;

    @Before
    public void setUp() {
        Device.setUp();
        intro = Robolectric.setupActivity(IntroActivity.class);
        // Kept so that later tests can tell a new request from this one by identity.
        first = shadowOf(intro).getLastRequestedPermission();
    }

    private void denyWhileAskable(boolean askable) {
        for (String permission : first.requestedPermissions) {
            shadowOf(intro.getPackageManager()).setShouldShowRequestPermissionRationale(permission, askable);
        }
        // Answering consumes the first request intent, so any request intent read afterwards is a
        // new one.
        Device.answerPermissions(intro, false);
    }

    @Test
    public void allowingOpensTheMagnifier() {
        // launch starts its own intro activity from the launcher intent and allows its request.
        // The getClass check covers what launch's unchecked cast cannot.
        assertSame(MainActivity.class, Device.launch().get().getClass());
    }

    @Test
    public void deniedWhileARationaleMayShowIsAskedAgain() {
        denyWhileAskable(true);
        ShadowActivity.PermissionsRequest again = shadowOf(intro).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(100, again.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(intro).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedForGoodIsNotAskedAgain() {
        denyWhileAskable(false);
        assertSame(first, shadowOf(intro).getLastRequestedPermission());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
