package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's consent information, as in a region where consent is required:
 * ads may be requested once a consent or privacy options form has been shown and closed.
 */
public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus {
        REQUIRED
    }

    /** Hears that the information was updated. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Hears that the update failed. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    boolean formClosed;

    /**
     * Always REQUIRED here; the SDK answers according to the user's region.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /** Updates the information, then calls onSuccess. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once, ignoring the arguments; onFailure is never called.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return formClosed;
    }
}
