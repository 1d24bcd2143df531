/*
 * Drives the analog clock's three screens and checks what they write to the default shared
 * preferences. AnalogDialSettings toggles five checkbox rows and updates a time preview.
 * Analog_Clock_SettingsActivity saves a date switch and a size chosen in a seekbar dialog.
 * AnalogImageActivity takes a picked photo through CropImage, saves it and requests the live
 * wallpaper. coldStart resets FirstActivity's static ad, click count and timer fields before each
 * test, and exits are checked through both Back and the toolbar home item.
 */
package com.fentario.photo.clock.livewallpaper.photo_analog_clock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.AnalogClockService;
import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.cropp.CropImage;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalogScreensTest {
    /**
     * The store the screens write and the assertions read.
     */
    SharedPreferences prefs;

    @Before
    public void coldStart() {
        // as when the wallpaper picker opens a screen and FirstActivity never ran
        FirstActivity.interstitialAd = null;
        FirstActivity.clickCount = 0;
        FirstActivity.timerFinished = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void dialRowsToggleSaveAndPreviewThenLeave() {
        // setup() takes the activity through create, start, resume and visible.
        AnalogDialSettings screen = Robolectric.buildActivity(AnalogDialSettings.class).setup().get();
        // These arrays are parallel: row i toggles box i, which is stored under keys[i] and starts
        // as before[i].
        int[] rows = {R.id.view1_analog, R.id.view2_analog, R.id.view3_analog, R.id.view4_analog, R.id.view5_analog};
        int[] boxes = {R.id.showseconds_ckb, R.id.setformat_ckb, R.id.showdigital_ckb, R.id.showday_ckb, R.id.showmonth_ckb};
        String[] keys = {"set_Seconds", "set_Format_analog", "digital_Time", "show_Day", "set_Month"};
        boolean[] before = {true, false, true, true, true};
        TextView preview = screen.findViewById(R.id.Clock_subtext);
        for (int i = 0; i < 5; i++) {
            CheckBox box = screen.findViewById(boxes[i]);
            // The key is the failure message, so a failure names the row.
            assertEquals(keys[i], before[i], box.isChecked());
            screen.findViewById(rows[i]).performClick();
            assertEquals(keys[i], !before[i], box.isChecked());
            // Reading with before[i] as the default means this passes only if the click actually
            // wrote the flipped value.
            assertEquals(keys[i], !before[i], prefs.getBoolean(keys[i], before[i]));
        }
        // checked is 24-hour, as the wallpaper reads set_Format_analog
        assertTrue(preview.getText().toString(), preview.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // Unchecking the format row switches the preview to 12-hour time followed by a space and
        // non-digit marker text.
        screen.findViewById(R.id.view2_analog).performClick();
        assertTrue(preview.getText().toString(), preview.getText().toString().matches("\\d\\d:\\d\\d \\D+"));

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // the toolbar arrow, with the ad FirstActivity keeps (never loaded)
        FirstActivity.interstitialAd = new InterstitialAd(screen);
        // A fresh screen checks the home item on an unfinished activity while interstitialAd is
        // set but never loaded.
        screen = Robolectric.buildActivity(AnalogDialSettings.class).setup().get();
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closedDialScreenStopsItsSecondTicks() throws Exception {
        // Destroyed straight after setup; the sleep passes one second, so a tick scheduled a
        // second later would already have come due.
        AnalogDialSettings screen = Robolectric.buildActivity(AnalogDialSettings.class).setup().destroy().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
        assertFalse(screen.handler.hasCallbacks(screen.refreshRunnable));
    }

    /**
     * Scans the list's items for the Preference with this key and clicks its row, or throws
     * AssertionError naming the key; the cast assumes every item is a Preference.
     */
    private static void clickRow(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (key.equals(((android.preference.Preference) item).getKey())) {
                // getView with a null convertView inflates a row view for position i, which
                // performItemClick needs; i also serves as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void settingsScreenSavesWhatTheWallpaperReadsThenLeaves() {
        Analog_Clock_SettingsActivity screen = Robolectric.buildActivity(Analog_Clock_SettingsActivity.class).setup().get();
        ListView list = screen.getListView();
        clickRow(list, "show_Date");
        // The default of true makes false proof that the click wrote the value.
        assertFalse(prefs.getBoolean("show_Date", true));
        clickRow(list, "clock_size_analog");
        // The size row opens an AlertDialog, and getLatestDialog returns the one it showed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so that work posted by the positive button runs before the read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.getInt("clock_size_analog", 1));
        // bckbtn is expected to start ClockLunch; Back is then used to finish the screen.
        screen.findViewById(R.id.bckbtn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClockLunch.class.getName(), next.getComponent().getClassName());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Looks in the second child of photo_clock_image's parent for a button with this exact text
     * and clicks it, or throws AssertionError; the casts rely on that layout holding only Buttons.
     */
    private static void click(Activity screen, String text) {
        ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.photo_clock_image).getParent();
        buttons = (ViewGroup) buttons.getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void imageScreenPicksCropsSavesOpensSettingsAndSetsWallpaper() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnalogImageActivity screen = Robolectric.buildActivity(AnalogImageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        click(screen, "Photo");
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Three bytes are served for the picked URI, so the later length of 3 shows that the saved
        // image is a byte copy of this stream.
        shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Returning the pick must start CropImage with an image-path extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        String cropped = new File(crop.getStringExtra("image-path")).getPath();
        // The crop result hands back the same path CropImage was asked to write.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", cropped));

        click(screen, "Dial");
        assertEquals(AnalogDialSettings.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        click(screen, "Settings");
        assertEquals(Analog_Clock_SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Apply stores the same path under imagepath_analog and galimagepath_analog, then requests
        // a live-wallpaper change to AnalogClockService.
        click(screen, "Apply");
        assertEquals(3, new File(prefs.getString("imagepath_analog", null)).length());
        assertEquals(prefs.getString("imagepath_analog", null), prefs.getString("galimagepath_analog", null));
        Intent set = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(screen, AnalogClockService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
