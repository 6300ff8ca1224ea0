/*
 * Reaches the rating screen by launching the app twice with a stored rate count of 4. It then
 * checks the effect of each of the screen's two buttons on the shared preferences file.
 */
package com.TeltaVio.MagnifierFlashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogRateTest {
    private SharedPreferences prefs;
    private DialogRate rate;

    @Before
    public void setUp() {
        Device.setUp();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is in place before the first launch reads it.
        prefs.edit().putInt("nRateCount", 4).commit();
        // The first launch must start nothing from MainActivity; the second one leads to
        // DialogRate.
        assertNull(shadowOf(Device.launch().get()).getNextStartedActivity());
        rate = (DialogRate) Device.follow(Device.launch().get()).get();
    }

    @Test
    public void laterStartsTheCountAgain() {
        rate.findViewById(R.id.dlg_okbutton).performClick();
        assertEquals(0, prefs.getInt("nRateCount", -1));
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateOpensTheStoreOrToastsWithoutOne() {
        rate.findViewById(R.id.dlg_anybutton).performClick();
        assertTrue(prefs.getBoolean("bRate", false));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.TeltaVio.MagnifierFlashlight"), store.getData());
        // From here on Robolectric refuses to start intents that no installed activity can handle,
        // so the second click takes the path with no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.dlg_anybutton).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
