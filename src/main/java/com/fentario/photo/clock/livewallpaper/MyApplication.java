package com.fentario.photo.clock.livewallpaper;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentario.photo.clock.livewallpaper.ModernClock.Clock_Settings;
import com.fentario.photo.clock.livewallpaper.ModernClock.ModernClockSettings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;

/**
 * The application object; holds the display size that ClockLunch stores for the clock views, and
 * gives ClockService's statics the saved face and effect count in every process it starts.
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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Clock_Settings.clockIndex = prefs.getInt("watchic_selection", 0);
        DrawableIds.clockFaceId = ClockFaces.faceIds[Clock_Settings.clockIndex];
        ModernClockSettings.bubbleNumber = prefs.getInt("bubblenumber_photo_modern", 10);
    }
}
