/*
 * Application subclass holding one flag, initialized, which starts out false.
 */
package com.TeltaVio.MagnifierFlashlight;

import android.app.Application;

public class MyApp extends Application {

    public boolean initialized = false;
}
