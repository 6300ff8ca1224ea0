package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the consent SDK's entry point. It shows no form: a form counts as shown and closed
 * without error at once.
 */
public final class UserMessagingPlatform {
    private static final ConsentInformation information = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    /** Shows the consent form if one is required. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        // This flag alone makes canRequestAds true; the SDK bases that on the consent obtained.
        information.formClosed = true;
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        information.formClosed = true;
        listener.onConsentFormDismissed(null);
    }
}
