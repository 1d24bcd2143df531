/*
 * Exercises the modern-clock preference screen through its list rows and dialogs, as the user
 * reaches them. tap finds a preference's row in the list adapter by identity, clicks it, runs the
 * main looper and returns the newest dialog. pick moves a seek bar and then fires its
 * stop-tracking callback, because setProgress alone does not report a finished drag. The tests
 * cover a switch that hides dependent rows, an image list choice, a seek-bar count, the min and
 * step of SeekBarDialogPreference, and leaving the screen through the ad gate.
 */
package com.fentario.photo.clock.livewallpaper.ModernClock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.SeekBarDialogPreference;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModernClockSettingsTest {

    private static ModernClockSettings open() {
        return Robolectric.buildActivity(ModernClockSettings.class).setup().get();
    }

    /** Taps the preference's row in the screen's list, as the user does. */
    private static Dialog tap(ModernClockSettings screen, String key) {
        Preference preference = screen.findPreference(key);
        ListView list = screen.getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // The adapter's items are the Preference objects themselves, so reference equality
            // finds the row.
            if (rows.getItem(i) == preference) {
                list.performItemClick(rows.getView(i, null, list), i, i);
                idle();
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reached when the row is hidden, for example an effect row while the animations switch is
        // off.
        throw new AssertionError(key + " not shown");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void switchShowsEffectRowsAndPicksAreSaved() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        // Cleared first so every preference starts from its default and the screen shows four
        // rows.
        prefs.edit().clear().commit();
        ModernClockSettings screen = open();
        assertEquals(4, screen.getListView().getAdapter().getCount());
        tap(screen, "animations_photo_modern");
        // The default passed is true, so reading false proves the tap wrote the key.
        assertEquals(false, prefs.getBoolean("animations_photo_modern", true));
        // Switching off hides two rows, and the next tap brings them back.
        assertEquals(2, screen.getListView().getAdapter().getCount());
        tap(screen, "animations_photo_modern");
        assertEquals(4, screen.getListView().getAdapter().getCount());

        AlertDialog effects = (AlertDialog) tap(screen, "Heart_direction_photo_modern");
        ListView rows = effects.getListView();
        // Row 4 is built straight from the dialog's adapter so its label and image can be
        // inspected before it is clicked.
        android.view.View hearts = rows.getAdapter().getView(4, null, rows);
        assertEquals("Hearts", ((TextView) hearts.findViewById(R.id.check)).getText().toString());
        assertNotNull(((ImageView) hearts.findViewById(R.id.image1)).getDrawable());
        rows.performItemClick(hearts, 4, 4);
        idle();
        // The choice is saved as the row index in string form, "4".
        assertEquals("4", prefs.getString("Heart_direction_photo_modern", null));

        AlertDialog count = (AlertDialog) tap(screen, "bubblenumber_photo_modern");
        pick((SeekBar) count.findViewById(R.id.seekbar), 7);
        // The static count follows the bar as soon as the drag stops, while the preference is
        // written only after the positive button.
        assertEquals(7, ModernClockSettings.bubbleNumber);
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(7, prefs.getInt("bubblenumber_photo_modern", 0));
    }

    @Test
    public void seekBarValueKeepsItsMinAndStep() {
        ModernClockSettings screen = open();
        // A range of 5 to 50 in steps of 5, under a key the screen does not otherwise use.
        SeekBarDialogPreference size = new SeekBarDialogPreference(screen, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.key, "test_size").addAttribute(R.attr.min, "5")
                .addAttribute(R.attr.max, "50").addAttribute(R.attr.step, "5").build());
        // Added to the live screen; idling lets the list rebuild so tap can find the new row.
        screen.getPreferenceScreen().addPreference(size);
        idle();
        AlertDialog dialog = (AlertDialog) tap(screen, "test_size");
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        // The bar counts from zero, so its max is 50 − 5 = 45.
        assertEquals(45, bar.getMax());
        pick(bar, 17);
        // Progress 17 plus the min of 5 is 22, which the dialog brings onto the step as 20.
        assertEquals("20", ((TextView) dialog.findViewById(R.id.valueText)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(20, size.getSharedPreferences().getInt("test_size", 0));
        dialog = (AlertDialog) tap(screen, "test_size");
        // Reopened, the bar shows the saved 20 minus the min, 15.
        assertEquals(15, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void backAndBackImageLeaveThroughTheAdGate() {
        // opened as the wallpaper's settings, FirstActivity never ran
        FirstActivity.interstitialAd = null;
        // Set explicitly so these statics do not carry over from earlier tests.
        FirstActivity.clickCount = 0;
        FirstActivity.timerFinished = false;
        ModernClockSettings screen = open();
        // With no interstitial, back finishes the screen directly.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // reached from the app: the stand-in interstitial never loads
        FirstActivity.interstitialAd = new InterstitialAd(screen);
        screen = open();
        screen.findViewById(R.id.bckbtnonclock).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // With an ad that never loads, the back image still leads to ClockLunch and finishes this
        // screen.
        assertEquals(ClockLunch.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
