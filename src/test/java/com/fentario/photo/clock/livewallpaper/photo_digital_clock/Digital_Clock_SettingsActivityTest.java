/*
 * Drives the digital clock's settings screen under Robolectric: it clicks the first three rows of
 * the preference list and reads back the sprite flags they save, then checks that the back image
 * starts ClockLunch as a fresh task and finishes the screen. A second screen is then built with
 * FirstActivity.interstitialAd set to null and must still finish on Back. That static field is
 * shared with the activity, so each case sets it before the screen is left.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Digital_Clock_SettingsActivityTest {
    /** A sprite row saves its setting; the back image returns to ClockLunch, Back closes the screen. */
    @Test
    public void savesSpriteSettingsAndLeaves() {
        Digital_Clock_SettingsActivity screen = Robolectric.buildActivity(Digital_Clock_SettingsActivity.class).setup().get();
        // Assigned after setup and before any exit, so the first exit runs with an ad object
        // present; the stub's isLoaded() is always false.
        FirstActivity.interstitialAd = new InterstitialAd(screen);
        ListView list = screen.findViewById(android.R.id.list);
        // Robolectric makes no list rows on its own; populateItems creates the child views so
        // getChildAt(i) below returns a row.
        shadowOf(list).populateItems();
        for (int i = 0; i < 3; i++) {
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        // Each read passes the opposite of the expected value as default, so a key that was never
        // written fails the assert.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("show_Birds_digital2", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("show_Butterflies_digital2", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("show_Bubbles_digital2", false));

        screen.findViewById(R.id.bckbtnonclock).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClockLunch.class.getName(), home.getComponent().getClassName());
        // Masks the flags so only CLEAR_TASK and NEW_TASK are compared; other flags on the intent
        // do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(screen.isFinishing());

        // opened from the wallpaper picker, before the app's start made an interstitial
        FirstActivity.interstitialAd = null;
        Digital_Clock_SettingsActivity again = Robolectric.buildActivity(Digital_Clock_SettingsActivity.class).setup().get();
        // Called directly, with no interstitial object, and the screen must still finish.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
