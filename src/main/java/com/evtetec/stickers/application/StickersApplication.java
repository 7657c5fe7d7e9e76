/*
 * Application entry point whose onCreate runs the base setup, then reads the application context.
 */
package com.evtetec.stickers.application;

import android.app.Application;

public class StickersApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
    }
}
