/*
 * Runs the ClockService wallpaper engine through Frames on a 480 by 800 mdpi screen and reads its
 * drawn frame pixel by pixel. It checks that the photo and picked clock face are drawn at the
 * matrix saved in preferences and written back on hide, that a face picked in Clock_Settings
 * reaches a freshly started engine, that drag and pinch move the clock within scale and screen
 * limits, and that the particle effect follows its preferences and ModernClockSettings. Tests
 * share the default preferences, the static ClockService.userMatrix and the settings statics that
 * setUp resets before each test.
 */
package com.fentario.photo.clock.livewallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fentario.photo.clock.livewallpaper.ModernClock.Clock_Settings;
import com.fentario.photo.clock.livewallpaper.ModernClock.ModernClockSettings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.IntPredicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Frames.CanvasSurface.class, qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockServiceTest {
    /**
     * DIAL is the dial's side in pixels at scale 1, so a dial placed at (x, y) has its centre at
     * (x + 190, y + 190); FACE2 is a colour the test expects on face 2's dial.
     */
    private static final int DIAL = 380, FACE2 = Color.rgb(247, 202, 160);
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Face 2 and a count of 10 particles are the baseline; tests that change either do so
        // after this.
        Clock_Settings.clockIndex = 2;
        ModernClockSettings.bubbleNumber = 10;
    }

    /**
     * Builds a saved matrix string row by row: scale, 0, x / 0, scale, y / 0, 0, 1; place(1f, 100,
     * 300) gives "1.0,0.0,100.0,0.0,1.0,300.0,0.0,0.0,1.0".
     */
    private static String place(float scale, float x, float y) {
        return scale + ",0.0," + x + ",0.0," + scale + "," + y + ",0.0,0.0,1.0";
    }

    private static int px(int x, int y) {
        // OR-ing in a full alpha byte lets drawn pixels be compared with opaque Color constants
        // whatever alpha they were drawn with.
        return Frames.frame.getPixel(x, y) | 0xff000000;
    }

    @Test
    public void drawsPhotoAndPickedFaceAtSavedPlaceAndKeepsIt() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap blue = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        Frames.save(blue, photo);
        // Particles off so they cannot cover sampled pixels; no saved matrix so the default place
        // is used.
        prefs.edit().putString("mytotal_images", photo.getPath()).putBoolean("animations_photo_modern", false)
                .remove("save_matrix_values").commit();
        WallpaperService.Engine engine = Frames.start(ClockService.class);
        Frames.assertOneFrameLoop(30);
        // nothing saved yet: the clock sits where Clock_Settings' preview puts it
        engine.onVisibilityChanged(false);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class)).getDefaultDisplay().getMetrics(dm);
        // With no saved place the dial is centred: on 480 by 800, (240 - 190, 400 - 190) gives
        // (50, 210) at scale 1.
        assertEquals(place(1f, dm.widthPixels / 2 - 190, dm.heightPixels / 2 - 190), prefs.getString("save_matrix_values", null));

        prefs.edit().putString("save_matrix_values", place(1f, 100, 300)).commit();
        // The angle is read before showing and again after drawing, so an hour-hand step during
        // the test still matches one of the two.
        int hour = hourAngle();
        engine.onVisibilityChanged(true);
        Frames.idle(100);
        // The 48 by 80 photo has the screen's 3:5 shape, so filling the frame makes both far
        // corners blue.
        assertEquals(Color.BLUE, px(5, 5));
        assertEquals(Color.BLUE, px(470, 790));
        // With the saved place (100, 300) the dial centre is (290, 490).
        int cx = 100 + DIAL / 2, cy = 300 + DIAL / 2, dial = 0;
        // Three points 110 px out at 0, 120 and 240 degrees are sampled; hands may cover some, so
        // one match on the face colour is enough.
        for (int a = 0; a < 360; a += 120) {
            if (px(cx + (int) (110 * Math.sin(Math.toRadians(a))), cy - (int) (110 * Math.cos(Math.toRadians(a)))) == FACE2) {
                dial++;
            }
        }
        assertTrue("face 2's dial drawn at the saved place", dial > 0);
        boolean hand = false;
        for (int a : new int[]{hour, hourAngle()}) {
            // A point 45 px out along the hour angle that is not the face colour shows the hand
            // lies there.
            hand |= px(cx + (int) (45 * Math.sin(Math.toRadians(a))), cy - (int) (45 * Math.cos(Math.toRadians(a)))) != FACE2;
        }
        assertTrue("hour hand turned to the time", hand);
        engine.onVisibilityChanged(false);
        // Hiding writes the matrix back; untouched, it is exactly what was loaded.
        assertEquals(place(1f, 100, 300), prefs.getString("save_matrix_values", null));
    }

    @Test
    public void drawsTheFacePickedInClock_SettingsFromTheStartAndWhenShownAgain() throws Exception {
        prefs.edit().putBoolean("animations_photo_modern", false).putString("save_matrix_values", place(1f, 50, 200)).commit();
        // created only: shown screens draw frames without end under this class's native graphics
        Clock_Settings screen = Robolectric.buildActivity(Clock_Settings.class).create().get();
        RecyclerView faces = (RecyclerView) screen.findViewById(R.id.faces);
        // Measuring and laying out the list creates view holders, so the item at position 11
        // exists to be clicked.
        faces.measure(0, 0);
        faces.layout(0, 0, faces.getMeasuredWidth(), 100);
        faces.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.effect).performClick();
        // the wallpaper's process starts anew: the statics hold their first values
        Clock_Settings.clockIndex = 0;
        DrawableIds.clockFaceId = R.mipmap.clock1;
        RuntimeEnvironment.getApplication().onCreate();
        WallpaperService.Engine engine = Frames.start(ClockService.class);
        // The face bitmap's pixel at (190, 190), the middle of a 380 px dial, is the colour to
        // look for on screen.
        int eleven = BitmapFactory.decodeResource(screen.getResources(), ClockFaces.faceIds[11]).getPixel(190, 190);
        // pixels() scans from row 200, where the saved place (50, 200) puts the dial's top.
        assertTrue("face 11's dial", pixels(p -> p == eleven) > 0);

        faces.measure(0, 0);
        faces.layout(0, 0, faces.getMeasuredWidth(), 100);
        faces.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.effect).performClick();
        engine.onVisibilityChanged(false);
        // Hiding and showing again is what lets the running engine pick up face 5.
        engine.onVisibilityChanged(true);
        Frames.idle(100);
        int five = BitmapFactory.decodeResource(screen.getResources(), ClockFaces.faceIds[5]).getPixel(190, 190);
        assertTrue("face 5's dial", pixels(p -> p == five) > 0);
    }

    private static int hourAngle() {
        Calendar now = Calendar.getInstance();
        // 30 degrees per hour plus 6 per 12 minutes; at 3:40 that is 90 + 3 × 6 = 108.
        return now.get(Calendar.HOUR) * 30 + now.get(Calendar.MINUTE) / 12 * 6;
    }

    /**
     * Builds an event with one pointer per x,y pair, pointer ids 0, 1, … in order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Zero times, no meta or button state, precision 1, device 0, no edge flags, source or
        // flags.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] clock() {
        float[] v = new float[9];
        // userMatrix is static on ClockService, so it can be read straight after each touch.
        ClockService.userMatrix.getValues(v);
        return new float[]{v[Matrix.MSCALE_X], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]};
    }

    @Test
    public void dragAndPinchMoveTheClockWithinLimits() throws Exception {
        prefs.edit().putBoolean("animations_photo_modern", false).putString("save_matrix_values", place(1f, 40, 200)).commit();
        WallpaperService.Engine engine = Frames.start(ClockService.class);
        Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
        flags.setAccessible(true);
        // Touches only reach onTouchEvent when the engine has cleared FLAG_NOT_TOUCHABLE, so this
        // checks it enabled touch events.
        assertEquals("touch events on", 0, flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // pinch about the dial's centre (230,390): the centre stays under the fingers
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 180, 390));
        // Pointer index 1 goes into the action bits; the fingers start 100 px apart around the
        // dial centre (230, 390).
        engine.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 180, 390, 280, 390));
        // 110 px apart over the starting 100 gives scale 1.1, with the centre kept under the
        // fingers' midpoint.
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 175, 390, 285, 390));
        float[] c = clock();
        assertEquals(1.1f, c[0], 1e-4);
        assertEquals(230, c[1] + DIAL * c[0] / 2, 0.01);
        assertEquals(390, c[2] + DIAL * c[0] / 2, 0.01);
        // 1000 px apart would be scale 10; it stops at 1.2 and the dial is kept on screen.
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 390, 1000, 390));
        c = clock();
        assertEquals(1.2f, c[0], 1e-4);
        assertTrue(c[1] >= 0 && c[1] <= 480 - DIAL * 1.2f && c[2] >= 0 && c[2] <= 800 - DIAL * 1.2f);
        // Fingers 20 px apart ask for far less; the scale stops at its 0.5 floor.
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 220, 390, 240, 390));
        assertEquals(0.5f, clock()[0], 1e-4);
        engine.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 220, 390, 240, 390));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 220, 390));

        // drag: follows the finger, kept inside the screen
        float x = clock()[1], y = clock()[2];
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 110));
        // A single finger moved by (30, 10) moves the clock by exactly that.
        assertEquals(x + 30, clock()[1], 0.01);
        assertEquals(y + 10, clock()[2], 0.01);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 3000, 3000));
        // At scale 0.5 the dial is 190 px wide, so 480 - 190 and 800 - 190 are the largest offsets
        // that keep it on screen.
        assertEquals(480 - DIAL / 2, clock()[1], 0.01);
        assertEquals(800 - DIAL / 2, clock()[2], 0.01);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -3000, -3000));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, -3000, -3000));
        engine.onVisibilityChanged(false);
        // Dragged far up-left, it stops at (0, 0), and the 0.5 scale from the pinch is what gets
        // saved.
        assertEquals(place(0.5f, 0, 0), prefs.getString("save_matrix_values", null));
    }

    /**
     * Hearts read as strongly red, snow as near white; with no photo the background is black, so
     * ANY counts anything drawn on it.
     */
    private static final IntPredicate RED = p -> Color.red(p) > 150 && Color.green(p) < 110 && Color.blue(p) < 110,
            WHITE = p -> Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200, ANY = p -> p != Color.BLACK;

    /** Pixels of a kind below the dial, which sits top-left at half size. */
    private static int pixels(IntPredicate kind) {
        // Every second pixel from row 200 down is tested; a half-size dial placed at (0, 0) ends
        // at row 190, so the clock itself is never counted.
        int n = 0;
        for (int y = 200; y < Frames.HEIGHT; y += 2) {
            for (int x = 0; x < Frames.WIDTH; x += 2) {
                n += kind.test(px(x, y)) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void particleEffectFollowsItsPreferences() throws Exception {
        // Direction "4" must give hearts only, and "0" later gives snow only; the photo is removed
        // so the background stays black.
        prefs.edit().putBoolean("animations_photo_modern", true).putString("Heart_direction_photo_modern", "4")
                .putString("save_matrix_values", place(0.5f, 0, 0)).remove("mytotal_images").commit();
        Frames.start(ClockService.class);
        // Three seconds gives the particles time to come into the scanned area.
        Frames.idle(3000);
        assertTrue("hearts", pixels(RED) > 0);
        assertEquals(0, pixels(WHITE));

        prefs.edit().putString("Heart_direction_photo_modern", "0").commit();
        Frames.idle(3000);
        assertEquals(0, pixels(RED));
        assertTrue("snow", pixels(WHITE) > 0);

        // The count is read live from the static, so zero empties the scene within one short idle.
        ModernClockSettings.bubbleNumber = 0;
        Frames.idle(100);
        assertEquals(0, pixels(ANY));
    }

    @Test
    public void effectSwitchAndCountSetInModernClockSettingsReachTheWallpaper() throws Exception {
        prefs.edit().putString("save_matrix_values", place(0.5f, 0, 0)).commit();
        ModernClockSettings settings = Robolectric.buildActivity(ModernClockSettings.class).create().get();
        ListView rows = settings.getListView();
        WallpaperService.Engine engine = Frames.start(ClockService.class);
        // Row 0 is the effects switch; each click flips it, so the second click turns it back on.
        rows.performItemClick(null, 0, 0); // the effects switch, off
        Frames.idle(3000);
        assertEquals(0, pixels(ANY));
        rows.performItemClick(null, 0, 0);
        Frames.idle(3000);
        assertTrue("effects on again", pixels(ANY) > 0);
        engine.onVisibilityChanged(false);

        rows.performItemClick(null, 3, 3); // the count
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) count.findViewById(R.id.seekbar);
        bar.setProgress(0);
        // setProgress alone does not fire the stop-tracking callback, so it is called by hand to
        // take the new count.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Frames.idle(10);
        // the wallpaper's process starts anew: the count holds its first value
        ModernClockSettings.bubbleNumber = 10;
        RuntimeEnvironment.getApplication().onCreate();
        Frames.start(ClockService.class);
        Frames.idle(3000);
        assertEquals(0, pixels(ANY));
    }
}
