/*
 * Robolectric tests that run AnalogClockService's wallpaper engine and check what each frame
 * draws. RecordingSurface gives each locked frame a new Recorder that paints into Frames.frame and
 * keeps the newest in last. Tests change preferences, let the engine draw, then read texts, lines,
 * the centre dot and pixels from that frame. The static locked, fail and last state is shared by
 * the shadow, the canvas and the tests, so quiet resets it before each test.
 */
package com.fentario.photo.clock.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurface;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalogClockServiceTest.RecordingSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalogClockServiceTest {
    /**
     * W and H are the surface size Frames uses for the shared bitmap.
     */
    static final int W = Frames.WIDTH, H = Frames.HEIGHT;
    /**
     * The canvas of the most recent frame. Each lock replaces it, so asserts always read the
     * latest frame.
     */
    static Recorder last;
    /** A canvas is locked and not yet posted; set true, the next frame's drawing throws once. */
    static boolean locked, fail;
    /**
     * The default shared preferences, the ones the tests write for the service to read.
     */
    SharedPreferences prefs;

    /** Like Frames.CanvasSurface, but the canvas also records what the engine draws on it. */
    @Implements(Surface.class)
    public static class RecordingSurface extends ShadowSurface {
        @Implementation
        protected Canvas lockCanvas(Rect dirty) {
            // as Surface does: one canvas at a time
            if (locked) throw new IllegalArgumentException("Surface was already locked");
            locked = true;
            // Counts every frame locked, for Frames' checks on the frame loop.
            Frames.frames++;
            return last = new Recorder();
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            // If a frame threw and the engine did not post, locked would stay true and the next
            // lockCanvas would throw; framesGoOnAfterOneFails relies on this.
            locked = false;
        }
    }

    static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<float[]> lines = new ArrayList<>();
        float[] dot;
        int sprites;

        Recorder() {
            // Draws into Frames.frame, so the pixel asserts read whatever the engine last painted.
            super(Frames.frame);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            // Index 4 keeps the paint colour as a float, so tests cast it back to int to compare.
            lines.add(new float[]{x0, y0, x1, y1, paint.getColor()});
            super.drawLine(x0, y0, x1, y1, paint);
        }

        @Override
        public void drawCircle(float x, float y, float radius, Paint paint) {
            // A single injected failure: the flag clears before throwing, so only one frame is
            // hit.
            if (fail) {
                fail = false;
                throw new IllegalStateException("drawing failed");
            }
            // The last circle drawn is taken as the dial centre.
            dot = new float[]{x, y};
            super.drawCircle(x, y, radius, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            sprites++;
            super.drawBitmap(bitmap, left, top, paint);
        }

        /** The hands: the lines drawn out from the centre dot, in drawing order. */
        List<float[]> hands() {
            List<float[]> hands = new ArrayList<>();
            for (float[] l : lines) {
                // Exact float equality: a line counts as a hand only if it starts exactly at the
                // dot.
                if (l[0] == dot[0] && l[1] == dot[1]) hands.add(l);
            }
            return hands;
        }
    }

    @Before
    public void quiet() {
        // These statics outlive each test, so a stuck lock or a pending failure would leak into
        // the next one.
        locked = fail = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Birds and butterflies start off in every test; only the sprite test turns them back on.
        prefs.edit().putBoolean("show_Birds_digital2", false).putBoolean("show_Butterflies_digital2", false).commit();
    }

    private void set(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.apply();
        // Lets a frame drawn after the change be the one later asserts read.
        Frames.idle(40);
    }

    private static String photo(int color) throws Exception {
        File file = File.createTempFile("photo", ".png");
        // A solid 60x100 photo, so the pixel at (3,3) shows its colour however it is panned or
        // stretched.
        Bitmap bitmap = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Frames.save(bitmap, file);
        return file.getPath();
    }

    private int count(String text) {
        return Collections.frequency(last.texts, text);
    }

    @Test
    public void drawsSavedPhotoAndClockAndFollowsSettingsWhileRunning() throws Exception {
        String green = photo(Color.GREEN);
        prefs.edit().putString("imagepath_analog", green).putString("galimagepath_analog", green)
                .putInt("swipevalue_analog", 0).putBoolean("show_Date", false).commit();
        Frames.start(AnalogClockService.class);
        Frames.assertOneFrameLoop(30);
        assertEquals(Color.GREEN, Frames.frame.getPixel(3, 3));
        // Three hands with the seconds hand on: hour, minute, second, in that order.
        assertEquals(3, last.hands().size());
        Calendar now = Calendar.getInstance();
        // Month and day are checked as upper-case English; the day of the month uses the default
        // locale.
        String month = new SimpleDateFormat("MMM", Locale.ENGLISH).format(now.getTime()).toUpperCase();
        String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(now.getTime()).toUpperCase();
        String date = new SimpleDateFormat("dd", Locale.getDefault()).format(now.getTime());
        assertEquals(1, count(month));
        assertEquals(1, count(day));
        // the date box: off at start under show_Date, then turned on while running
        int without = count(date);
        set("show_Date", true);
        // Compared with the earlier count, since the same two digits may also appear in other
        // drawn text.
        assertEquals(without + 1, count(date));
        set("set_Month", false);
        set("show_Day", false);
        assertEquals(0, count(month) + count(day));
        set("hands_color", Color.RED);
        // The first hand is the hour hand.
        assertEquals(Color.RED, (int) last.hands().get(0)[4]);
        set("set_Seconds", false);
        // With seconds off, only the hour and minute hands remain.
        assertEquals(2, last.hands().size());
        // a new photo saved while the wallpaper runs
        String red = photo(Color.RED);
        prefs.edit().putString("imagepath_analog", red).putString("galimagepath_analog", red).apply();
        Frames.idle(40);
        // Same keys, new file: the running engine picks up the change and repaints with it.
        assertEquals(Color.RED, Frames.frame.getPixel(3, 3));
        // a new photo stretched over the screen (swipe mode 1) in place of the panned one
        prefs.edit().putString("imagepath_analog", photo(Color.BLUE)).putInt("swipevalue_analog", 1).apply();
        Frames.idle(40);
        assertEquals(Color.BLUE, Frames.frame.getPixel(3, 3));
    }

    @Test
    public void framesGoOnAfterOneFails() throws Exception {
        Frames.start(AnalogClockService.class);
        fail = true;
        Frames.idle(40);
        Frames.assertOneFrameLoop(30);
    }

    @Test
    public void photoCoversTheTurnedSurface() throws Exception {
        String green = photo(Color.GREEN);
        prefs.edit().putString("imagepath_analog", green).putString("galimagepath_analog", green).commit();
        WallpaperService.Engine engine = Frames.start(AnalogClockService.class);
        // The new frame swaps width and height to stand for a turned screen.
        Frames.frame = Bitmap.createBitmap(H, W, Bitmap.Config.ARGB_8888);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, H, W);
        Frames.idle(40);
        // A green pixel near the far right of the wider row shows the photo covers the new width
        // too.
        assertEquals(Color.GREEN, Frames.frame.getPixel(H - 3, 3));
    }

    /** Draws frames until one falls inside a single second; returns the time just before it. */
    private Calendar frameWithin(int field) {
        while (true) {
            Calendar before = Calendar.getInstance();
            Frames.idle(40);
            Calendar after = Calendar.getInstance();
            // If a second boundary fell during the frame, the loop draws again, so the expected
            // time matches the one drawn.
            if (before.get(field) == after.get(field)) return before;
        }
    }

    private static void assertHand(float[] hand, double turns, float length) {
        // a hand turns clockwise from 12 at the top: x grows by sin, y shrinks by cos
        assertEquals(hand[0] + length * Math.sin(2 * Math.PI * turns), hand[2], 0.5);
        // Example: 0.25 turns (3 o'clock) gives x = centre + length and y = centre, within 0.5 px.
        assertEquals(hand[1] - length * Math.cos(2 * Math.PI * turns), hand[3], 0.5);
    }

    @Test
    public void handsPointAtTheTime() throws Exception {
        Frames.start(AnalogClockService.class);
        // Hand lengths are fractions of the shorter screen side: 0.20 for hours, 0.30 for minutes,
        // 0.355 for seconds.
        float s = Math.min(W, H);
        Calendar t = frameWithin(Calendar.SECOND);
        List<float[]> hands = last.hands();
        // HOUR runs 0 to 11. At 3:30 the hour hand sits at (3 + 0.5) / 12 ≈ 0.292 turns.
        assertHand(hands.get(0), (t.get(Calendar.HOUR) + t.get(Calendar.MINUTE) / 60f) / 12, s * 0.20f);
        assertHand(hands.get(1), t.get(Calendar.MINUTE) / 60f, s * 0.30f);
        assertHand(hands.get(2), t.get(Calendar.SECOND) / 60f, s * 0.355f);
        // smoothp other than "1" sweeps the second hand through the second
        set("smoothp", "0");
        Calendar before = frameWithin(Calendar.SECOND);
        float[] second = last.hands().get(2);
        // Reverses assertHand. For a hand at 9 o'clock, atan2(-L, 0) = -π/2 gives -0.25 turns,
        // then (−0.25 + 1) % 1 = 0.75, which is 45 s.
        double turns = Math.atan2(second[2] - second[0], second[1] - second[3]) / (2 * Math.PI);
        double seconds = (turns + 1) % 1 * 60;
        double from = before.get(Calendar.SECOND) + before.get(Calendar.MILLISECOND) / 1000.0;
        // A swept hand must show a time between the frame's start and half a second after it, with
        // 0.01 s slack.
        assertTrue(seconds + " after " + from, seconds >= from - 0.01 && seconds < from + 0.5);
    }

    @Test
    public void clockCentreForEachSizeAndPlace() throws Exception {
        Frames.start(AnalogClockService.class);
        for (int size = 0; size < 3; size++) {
            set("clock_size_analog", size);
            // Twelve placements per size, indexed v * 3 + h. Index − 1 is the left neighbour and
            // index − 3 the one above.
            float[][] centres = new float[12][];
            for (int v = 0; v < 4; v++) {
                for (int h = 0; h < 3; h++) {
                    prefs.edit().putInt("hor_align", h).putInt("ver_align_analog", v).apply();
                    Frames.idle(40);
                    float[] c = centres[v * 3 + h] = last.dot;
                    String where = "size " + size + " v " + v + " h " + h;
                    if (h == 1) assertEquals(where, W / 2f, c[0], 0.01);
                    if (h > 0) assertTrue(where, c[0] > centres[v * 3 + h - 1][0]);
                    if (v > 0) assertTrue(where, c[1] > centres[v * 3 + h - 3][1]);
                    for (float[] l : last.lines) {
                        // the dial stays on the screen (give or take 1 % of its width)
                        assertTrue(where, Math.min(l[0], l[2]) > -W / 100f && Math.max(l[0], l[2]) < W + W / 100f);
                        assertTrue(where, Math.min(l[1], l[3]) > 0 && Math.max(l[1], l[3]) < H);
                    }
                }
            }
        }
    }

    @Test
    public void digitalTimeIn12Or24Hours() throws Exception {
        Frames.start(AnalogClockService.class);
        Calendar t = frameWithin(Calendar.SECOND);
        // The default is 12-hour without seconds; set_Format_analog switches to 24-hour with
        // seconds.
        assertEquals(1, count(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(t.getTime())));
        set("set_Format_analog", true);
        t = frameWithin(Calendar.SECOND);
        assertEquals(1, count(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(t.getTime())));
        set("digital_Time", false);
        t = frameWithin(Calendar.SECOND);
        assertEquals(0, count(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(t.getTime())));
    }

    private static void tap(WallpaperService.Engine engine, long at) {
        // A down and an up 10 ms apart at (100,100) make one tap.
        MotionEvent down = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 100, 100, 0);
        engine.onTouchEvent(down);
        engine.onTouchEvent(up);
    }

    @Test
    public void doubleTapOpensClockLunchWhenOn() throws Exception {
        WallpaperService.Engine engine = Frames.start(AnalogClockService.class);
        long now = SystemClock.uptimeMillis();
        tap(engine, now);
        // Two taps 100 ms apart make a double tap; it must start nothing while double_tap_photo is
        // unset.
        tap(engine, now + 100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        set("double_tap_photo", true);
        now = SystemClock.uptimeMillis();
        tap(engine, now);
        tap(engine, now + 100);
        assertEquals(ClockLunch.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    private static int size(Object engine, String list) throws Exception {
        // getDeclaredField finds only fields declared on the engine's own class, looked up by
        // their exact names.
        Field field = engine.getClass().getDeclaredField(list);
        field.setAccessible(true);
        return ((List<?>) field.get(engine)).size();
    }

    @Test
    public void spritesSpawnToTheirCapsAndShowBySettings() throws Exception {
        prefs.edit().putBoolean("show_Bubbles_digital2", true).putBoolean("show_Birds_digital2", true)
                .putBoolean("show_Butterflies_digital2", true).commit();
        WallpaperService.Engine engine = Frames.start(AnalogClockService.class);
        // Six seconds of frames gives every kind of sprite time to reach its cap.
        Frames.idle(6000);
        String[] lists = {"birds", "smallBirds", "butterflies", "insects", "fireflies", "bubbles"};
        int[] caps = {2, 2, 5, 5, 5, 35};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(lists[i], caps[i], size(engine, lists[i]));
        }
        // 30 bubbles, the first bird of each way, one butterfly, insect and firefly
        assertEquals(35, last.sprites);
        set("show_Bubbles_digital2", false);
        // With bubbles off, the two first birds plus one butterfly, one insect and one firefly
        // make 5.
        assertEquals(5, last.sprites);
        set("show_Birds_digital2", false);
        set("show_Butterflies_digital2", false);
        // With birds and butterflies also off, no sprite bitmaps are drawn.
        assertEquals(0, last.sprites);
    }
}
