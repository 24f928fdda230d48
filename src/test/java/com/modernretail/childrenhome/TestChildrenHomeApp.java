/*
 * Puts SoLoader in test mode before the app's own startup runs.
 */
package com.modernretail.childrenhome;

import com.facebook.soloader.SoLoader;

public class TestChildrenHomeApp extends ChildrenHomeApp {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
