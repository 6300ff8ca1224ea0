package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the ads SDK's listener that initialising has completed.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
