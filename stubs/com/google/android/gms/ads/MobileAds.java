package com.google.android.gms.ads;

import android.content.Context;

import y1.b_2;
import y1.c_2;

/**
 * Stand-in for the ads SDK's entry point: initialising completes at once.
 */
public final class MobileAds {
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
