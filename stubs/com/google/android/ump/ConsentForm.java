package com.google.android.ump;

/**
 * Stand-in for the consent SDK's form.
 */
public interface ConsentForm {
    /** Hears that a form was closed; the error is null when none occurred. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
