/*
 * Checks the display settings screen: each of six rows, when clicked, must flip its checkbox and
 * save the new state under its preference key. ROWS, BOXES and KEYS are parallel arrays, so index
 * i pairs a row, its box and its key, and reordering one needs the same change in the others.
 * After the loop set_Format_digital is true, so the preview must read as two digits, a colon and
 * two digits, and must lose that form when the format row is clicked again. Leaving is tested
 * twice: by the home menu item with an ad object, then by Back with none and no network, where the
 * banner must be gone.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.Frames;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsActivityTest {
    private static final int[] ROWS = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6};
    private static final int[] BOXES = {R.id.blinkingckb, R.id.textglowckb, R.id.formatckb, R.id.showsecsckb,
            R.id.showdayckb, R.id.showdateckb};
    private static final String[] KEYS = {"show_Blinking_digital", "show_Glow_digital", "set_Format_digital",
            "set_Seconds_digital", "show_Day_digital", "show_Daydate_digital"};

    /** Each row flips its box and saves it; the preview shows 24-hour time for set_Format_digital true. */
    @Test
    public void rowsSaveTheirSettingsAndLeaveThroughTheAdGate() {
        ActivityController<DisplaySettingsActivity> controller = Robolectric.buildActivity(DisplaySettingsActivity.class);
        DisplaySettingsActivity screen = controller.setup().get();
        FirstActivity.interstitialAd = new InterstitialAd(screen);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        TextView preview = screen.findViewById(R.id.digital_clock_subtext);
        for (int i = 0; i < ROWS.length; i++) {
            CheckBox box = screen.findViewById(BOXES[i]);
            // The prior state is read rather than assumed, so the loop holds for whatever state
            // each box starts in.
            boolean before = box.isChecked();
            screen.findViewById(ROWS[i]).performClick();
            assertEquals(!before, box.isChecked());
            // The old state is the default, so a key the click never saved returns the old value
            // and fails.
            assertEquals(!before, prefs.getBoolean(KEYS[i], before));
        }
        assertTrue(prefs.getBoolean("set_Format_digital", false));
        // The text is the failure message so a failed run shows what the preview held; 14:05
        // matches, while 2:05 with an AM/PM mark does not.
        assertTrue(preview.getText().toString(), preview.getText().toString().matches("\\d\\d:\\d\\d"));
        // The 24-hour form must still hold after Frames.idle(1000), not only right after the
        // click.
        Frames.idle(1000);
        assertTrue(preview.getText().toString().matches("\\d\\d:\\d\\d"));
        screen.findViewById(R.id.view3).performClick();
        assertFalse(preview.getText().toString().matches("\\d\\d:\\d\\d"));

        // android.R.id.home is the action bar's up item.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // in a process a wallpaper started, FirstActivity never made an interstitial
        FirstActivity.interstitialAd = null;
        // offline, the banner on the screen is hidden
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DisplaySettingsActivity again = Robolectric.buildActivity(DisplaySettingsActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
