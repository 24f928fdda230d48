/*
 * Application class that keeps a static reference to itself for getContext, and starts Fresco and
 * the ActiveAndroid database before any activity is created.
 */
package com.modernretail.childrenhome;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import foundation.activeandroid.ActiveAndroid;

public class ChildrenHomeApp extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        sContext = this;
        Fresco.initialize(this);
        ActiveAndroid.initialize(this);
    }
}
