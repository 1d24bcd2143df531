/*
 * Drives the clock-settings activity under Robolectric on a 480×800 mdpi screen, as a user would.
 * One test picks a face from the list and drags the preview, checking the default shared
 * preferences and the class's static fields, then taps the two buttons and checks the intents
 * started. Another closes the screen and checks that no preview tick stays scheduled. The last
 * pinches the preview near the right edge and checks the saved scale and x position.
 */
package com.fentario.photo.clock.livewallpaper.ModernClock;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.fentario.photo.clock.livewallpaper.ClockService;
import com.fentario.photo.clock.livewallpaper.MyApplication;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;
import com.fentario.photo.clock.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Clock_SettingsTest {

    @Test
    public void pickFaceDragPreviewOpenSettingsAndSetWallpaper() {
        // ClockLunch stores the screen size before it opens this screen
        MyApplication.getInstance().screenWidth = 480;
        MyApplication.getInstance().screenHeight = 800;
        Clock_Settings screen = Robolectric.buildActivity(Clock_Settings.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);

        RecyclerView faces = (RecyclerView) screen.findViewById(R.id.faces);
        // A RecyclerView binds view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition(2) returns null; the 480×100 box has to be large enough
        // to hold item 2.
        faces.measure(0, 0);
        faces.layout(0, 0, 480, 100);
        faces.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.effect).performClick();
        assertEquals(2, prefs.getInt("watchic_selection", 0));
        // The pick is also kept in static fields: the index, and the dial drawable taken from
        // ClockFaces.faceIds at that index.
        assertEquals(2, Clock_Settings.clockIndex);
        assertEquals(ClockFaces.faceIds[2], ClockView.dialResourceId);

        ClockView preview = (ClockView) screen.findViewById(R.id.clockview);
        // A one-finger drag from (200,400) to (240,430), a move of 40 and 30 pixels.
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 400, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 430, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 430, 0));
        // The preview's matrix is stored as nine comma-joined floats and compared as text, so each
        // value's formatting counts; the scales stay 1.0 and only the third and sixth entries
        // move.
        assertEquals("1.0,0.0,90.0,0.0,1.0,240.0,0.0,0.0,1.0", prefs.getString("save_matrix_values", null));

        // Each click is checked through the next intent the shadow recorded; set_wallpaper asks
        // the system chooser to show ClockService directly.
        screen.findViewById(R.id.settings).performClick();
        assertEquals(ModernClockSettings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.set_wallpaper).performClick();
        Intent set = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(screen, ClockService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void closedScreenStopsThePreviewTicks() {
        Robolectric.buildActivity(Clock_Settings.class).setup().destroy();
        // Runs two seconds of main-looper time so anything due fires; a tick that reposted itself
        // would leave a task queued, and the next scheduled time would not be zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void hardPinchNearTheEdgeKeepsThePreviewClockOnTheScreen() {
        MyApplication.getInstance().screenWidth = 480;
        MyApplication.getInstance().screenHeight = 800;
        Clock_Settings screen = Robolectric.buildActivity(Clock_Settings.class).setup().get();
        ClockView preview = (ClockView) screen.findViewById(R.id.clockview);
        // Pointer index 1 shifted into the action bits, so the POINTER_DOWN and POINTER_UP below
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 380, 400, 0));
        preview.dispatchTouchEvent(shadowOf(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | second, 380, 400, 0)).setPointer2(480, 400));
        // The fingers close from 100 pixels apart (380 to 480) to 12 (424 to 436), yet the
        // expected saved scale is 0.5, larger than that 12/100 ratio.
        preview.dispatchTouchEvent(shadowOf(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 424, 400, 0)).setPointer2(436, 400));
        preview.dispatchTouchEvent(shadowOf(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | second, 424, 400, 0)).setPointer2(436, 400));
        String[] saved = PreferenceManager.getDefaultSharedPreferences(screen).getString("save_matrix_values", null).split(",");
        assertEquals("0.5", saved[0]);
        // Traced: 480 − 380 × 0.5 = 290 for the saved x translation, within 0.01.
        assertEquals(480 - 380 * 0.5f, Float.parseFloat(saved[2]), 0.01);
    }
}
