/*
 * Application subclass that installs ErrorLogger as soon as the base context is attached, then in
 * onCreate loads the native "security" library and pre-initialises UMConfigure with an app key and
 * channel.
 */
package com.renrozo.recovery;

import android.app.Application;
import android.content.Context;

import app.logging.ErrorLogger;

import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ErrorLogger.install(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        System.loadLibrary("security");
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "2000");
    }
}
