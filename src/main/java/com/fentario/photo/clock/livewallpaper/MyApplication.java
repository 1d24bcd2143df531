package com.fentario.photo.clock.livewallpaper;

import android.app.Application;

/**
 * The application object; holds the display size that ClockLunch stores for the clock views.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public int screenWidth, screenHeight;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
