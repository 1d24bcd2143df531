/*
 * Exercises DigitalImageActivity, the digital clock editor, with native graphics: background
 * tiles, blur, colour overlays, gallery pick and crop, clock colour, size, position, date format,
 * brightness, the per-second tick and the set-wallpaper request. Before each test, open() gives
 * FirstActivity an interstitial that never loads, builds the editor through resume and calls
 * Frames.draw. Helpers wrap clicks, tile taps, ColorSeekBar touches, the pick and crop round trip
 * and polling loops. Most assertions compare pixels of the shown background or values in the
 * default shared preferences. One test switches to legacy graphics.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.ColorSeekBar;
import com.fentario.photo.clock.livewallpaper.Digital_Clock_Service;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.Frames;
import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.cropp.CropImage;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitalImageActivityTest {
    /**
     * Kept alongside editor so tests can drive later lifecycle steps: pause and resume, then
     * destroy.
     */
    private ActivityController<DigitalImageActivity> controller;
    private DigitalImageActivity editor;

    @Before
    public void open() {
        // the ad state FirstActivity leaves when the app starts: an interstitial that has not loaded
        FirstActivity.interstitialAd = new InterstitialAd(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(DigitalImageActivity.class).create().start().resume();
        editor = controller.get();
        Frames.draw(editor);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /**
     * Draws first so the RecyclerView has laid out its children; position is a child index, which
     * equals the adapter position only while the first item is the first child.
     */
    private void tapTile(int position) {
        Frames.draw(editor);
        RecyclerView tiles = editor.findViewById(R.id.bgs_digital_recycleview);
        tiles.getChildAt(position).findViewById(R.id.effect).performClick();
    }

    private Bitmap shown() {
        // The cast assumes background_image holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.background_image)).getDrawable()).getBitmap();
    }

    /** Touches a ColorSeekBar at a fraction of its bar, as a finger does. */
    static int touch(ColorSeekBar bar, float fraction) {
        // r is half the bar's height, and x maps fraction 0 to 1 onto r through width minus r at
        // the vertical centre; for example, width 700 and height 100 give r 50, and fraction 1/7
        // gives x of about 135.7.
        float r = bar.getHeight() / 2f, x = r + fraction * (bar.getWidth() - 2 * r);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, r, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, r, 0));
        return bar.getColor();
    }

    /**
     * Compares red, green and blue within 3 each and ignores alpha, which absorbs rounding from
     * scaling and gradients.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 4 && Math.abs(Color.green(a) - Color.green(b)) < 4
                && Math.abs(Color.blue(a) - Color.blue(b)) < 4;
    }

    /**
     * A 300 by 200 PNG with x 0 to 149 in left and x 150 to 299 in right; PNG is lossless, so
     * decoded colours match exactly.
     */
    private static byte[] photo(int left, int right) {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(left);
        for (int y = 0; y < 200; y++) {
            for (int x = 150; x < 300; x++) {
                photo.setPixel(x, y, right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The gallery tile: the picker answers with this photo; returns the crop request that follows. */
    private Intent pick(String uri, byte[] photo) {
        // Assumes permission is already granted, so tapping tile 0 starts the picker at once.
        tapTile(0);
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // The editor reads this stream when the picker result for the URI comes back.
        shadowOf(editor.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(photo));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    private static CropImage runCrop(Intent request, int button) throws InterruptedException {
        // Built from the editor's own request, so CropImage gets its extras, including the aspect
        // and image-path.
        CropImage crop = Robolectric.buildActivity(CropImage.class, request).create().start().resume().get();
        crop.findViewById(button).performClick();
        // Waits up to 200 rounds of a 10 ms sleep plus Frames.idle(10) for the crop to finish; the
        // assertion fails if it never does.
        for (int i = 0; i < 200 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            Frames.idle(10);
        }
        assertTrue(crop.isFinishing());
        return crop;
    }

    /** A built-in background, the blur bar, the colour tile's solid and gradient overlays, Back, destroy. */
    @Test
    public void backgroundsBlurAndColourOverlays() throws Exception {
        click(R.id.digital_backgrounds);
        assertEquals(View.VISIBLE, visibility(R.id.digital_backgroundlayout));
        assertEquals(View.INVISIBLE, visibility(R.id.digital_bottomlayout));
        tapTile(3);
        // Tile 3 must show ClockFaces.backgrounds[3] pixel for pixel.
        Bitmap background = BitmapFactory.decodeResource(editor.getResources(), ClockFaces.backgrounds[3]);
        assertTrue(shown().sameAs(background));
        click(R.id.applybg_digital);
        assertEquals(View.INVISIBLE, visibility(R.id.digital_backgroundlayout));
        assertEquals(View.VISIBLE, visibility(R.id.digital_bottomlayout));

        click(R.id.bgblur_digital);
        assertEquals(View.VISIBLE, visibility(R.id.bgseekbarlayout_digital));
        SeekBar blur = editor.findViewById(R.id.bgseekbar_digital);
        blur.setProgress(6);
        // Progress 6 shrinks the shown bitmap to 0.3 of the background width, rounded; a
        // 1000-pixel background gives 300.
        assertEquals(Math.round(background.getWidth() * 0.3f), shown().getWidth());
        blur.setProgress(0);
        // Progress 0 must give back the unblurred background exactly.
        assertTrue(shown().sameAs(background));
        // The first Back closes only the blur bar.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.bgseekbarlayout_digital));

        click(R.id.digital_backgrounds);
        tapTile(1);
        assertEquals(View.VISIBLE, visibility(R.id.colorseekarlinear_digital));
        Frames.draw(editor);
        ColorSeekBar bar = editor.findViewById(R.id.bgcolorseekbar_digital);
        // Fraction 1/7 is where colorSeekBarColourForPosition expects red.
        int color = touch(bar, 1 / 7f);
        Bitmap gradient = shown();
        assertEquals(background.getWidth(), gradient.getWidth());
        // Before the box is clicked, the overlay runs from the picked colour at the top row to
        // black at the bottom row; after the click, both rows hold exactly the colour.
        assertTrue(near(color, gradient.getPixel(5, 0)));
        assertTrue(near(Color.BLACK, gradient.getPixel(5, gradient.getHeight() - 1)));
        ((CheckBox) editor.findViewById(R.id.bg_gradient_digital)).performClick();
        assertEquals(color, shown().getPixel(5, 0));
        assertEquals(color, shown().getPixel(5, shown().getHeight() - 1));

        // The first Back closes the background panel, and the second finishes the editor.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.digital_backgroundlayout));
        assertEquals(View.VISIBLE, visibility(R.id.digital_bottomlayout));
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // once destroyed, the clock no longer ticks
        controller.pause().stop().destroy();
        // Idles and sleeps past one second, so a tick still posting itself would show up in
        // hasCallbacks.
        Frames.idle(10);
        Thread.sleep(1100);
        assertFalse(editor.handler.hasCallbacks(editor.updateClockRunnable));
    }

    /** Gallery tile: permission, pick, CropImage to the screen's aspect, the cropped photo shown; Cancel keeps it. */
    @Test
    public void galleryPhotoIsCroppedAndShown() throws Exception {
        click(R.id.digital_backgrounds);
        tapTile(0);
        // Without permission, tapping the gallery tile asks for it with request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Grants in the shadow, then feeds the result callback directly, because Robolectric does
        // not answer the request by itself.
        editor.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(editor).getNextStartedActivity().getAction());

        // Blue on the left and yellow on the right, so the cropped result's sides can be checked
        // by colour.
        Intent request = pick("content://media/external/images/media/1", photo(Color.BLUE, Color.YELLOW));
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        int height = editor.getResources().getDisplayMetrics().heightPixels;
        // The crop request carries the display's pixel width and height as aspectX and aspectY.
        assertEquals(width, request.getIntExtra("aspectX", 0));
        assertEquals(height, request.getIntExtra("aspectY", 0));
        CropImage crop = runCrop(request, R.id.save);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        Bitmap cropped = shown();
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());
        // Samples just inside each side at mid height: the left must stay blue and the right
        // yellow.
        assertTrue(near(Color.BLUE, cropped.getPixel(2, height / 2)));
        assertTrue(near(Color.YELLOW, cropped.getPixel(width - 3, height / 2)));

        byte[] other = photo(Color.RED, Color.RED);
        request = pick("content://media/external/images/media/2", other);
        // The file that CropImage is asked to write, read back after Cancel.
        File file = new File(request.getStringExtra("image-path"));
        crop = runCrop(request, R.id.cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
        // After Cancel, the file still holds the whole picked PNG, and the shown bitmap is the
        // very same object as before.
        assertArrayEquals(other, Files.readAllBytes(file.toPath()));
        assertSame(cropped, shown());
    }

    /** Stack blur: radius 0 gives nothing; a positive radius softens an edge on the scaled copy. */
    @Test
    public void blurRadius() {
        // A 20 by 10 image that is black at x 0 to 9 and white at x 10 to 19.
        Bitmap edge = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                edge.setPixel(x, y, Color.BLACK);
            }
        }
        // Radius 0 yields null rather than a copy.
        assertNull(editor.blurBitmap(edge, 1f, 0));
        Bitmap blurred = editor.blurBitmap(edge, 1f, 3);
        // The far pixels keep their colour, x 9 becomes a grey below 128, x 10 stays above 128,
        // and alpha stays opaque.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
        int soft = Color.red(blurred.getPixel(9, 5));
        assertTrue(soft > 0 && soft < 128);
        assertTrue(Color.red(blurred.getPixel(10, 5)) > 128);
        assertEquals(255, Color.alpha(blurred.getPixel(9, 5)));
        // Scale 0.5 halves the width of 20 to 10 before blurring.
        assertEquals(10, editor.blurBitmap(edge, 0.5f, 2).getWidth());
    }

    /** ColorSeekBar: black at the start of its bar, then red, yellow, green, cyan, blue, magenta, white. */
    @Test
    public void colorSeekBarColourForPosition() {
        click(R.id.clock_options);
        click(R.id.clockcolor);
        Frames.draw(editor);
        ColorSeekBar bar = editor.findViewById(R.id.color_seekbar);
        // Position i is fraction i/7, so the eight colours span 0 to 1 evenly.
        int[] colors = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
        for (int i = 0; i < colors.length; i++) {
            assertTrue(i + "", near(colors[i], touch(bar, i / 7f)));
        }
    }

    /** Clock options: colour, the size table, the five heights, the seven date formats and brightness. */
    @Test
    public void clockOptionsAreSavedAndShown() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        click(R.id.clock_options);
        assertEquals(View.VISIBLE, visibility(R.id.clockoptions_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.digital_bottomlayout));
        click(R.id.clockcolor);
        Frames.draw(editor);
        // Fraction 5/7 is where the bar gives blue.
        int color = touch((ColorSeekBar) editor.findViewById(R.id.color_seekbar), 5 / 7f);
        TextView clock = editor.findViewById(R.id.clock), date = editor.findViewById(R.id.date);
        for (int id : new int[]{R.id.clock, R.id.clocksec, R.id.clockampm, R.id.date, R.id.day}) {
            assertEquals(color, ((TextView) editor.findViewById(id)).getCurrentTextColor());
        }
        // The colour is saved under two keys.
        assertEquals(color, prefs.getInt("mon_text_color_digital", 0));
        assertEquals(color, prefs.getInt("valueseek_digital", 0));

        click(R.id.clocksize);
        assertEquals(View.INVISIBLE, visibility(R.id.color_seekbar_layout));
        int[] sizes = {R.id.radio_large_digital, R.id.radio_medium_digital, R.id.radio_small_digital};
        // Each row holds the clock and date sizes in sp for large, medium and small; getTextSize
        // is in pixels, so each is multiplied by scaledDensity, and a density of 2 makes large 150
        // and 40.
        float[][] sp = {{75, 20}, {70, 18}, {60, 16}};
        float scale = editor.getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < 3; i++) {
            ((RadioButton) editor.findViewById(sizes[i])).performClick();
            assertEquals(sp[i][0] * scale, clock.getTextSize(), 0.01);
            assertEquals(sp[i][1] * scale, date.getTextSize(), 0.01);
            // The stored size is the radio's index, 0 to 2.
            assertEquals(i, prefs.getInt("clock_size_digital", -1));
        }

        click(R.id.clockalignment);
        assertEquals(View.INVISIBLE, visibility(R.id.clocksize_layout_digital));
        int[] heights = {R.id.radio_top100, R.id.radio_top50, R.id.radio_middle_align, R.id.radio_bottom50, R.id.radio_bottom100};
        // The clock box is taken to be as tall as the p_clock1 image.
        int box = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.p_clock1).getHeight();
        View clockBox = editor.findViewById(R.id.clockLayout);
        for (int i = 0; i < 5; i++) {
            ((RadioButton) editor.findViewById(heights[i])).performClick();
            Frames.draw(editor);
            int screen = ((View) clockBox.getParent()).getHeight();
            // Expected tops for screen height s and box height b are 0, b/4, (s-b)/2, s-b-b/6 and
            // s-b; with s 800 and b 120 these are 0, 30, 340, 660 and 680.
            assertEquals(new int[]{0, box / 4, (screen - box) / 2, screen - box - box / 6, screen - box}[i], clockBox.getTop());
            assertEquals(i, prefs.getInt("ver_align_digital", -1));
        }
        click(R.id.clock_align_dialog_ok);
        assertEquals(View.INVISIBLE, visibility(R.id.clock_align_dialog));

        click(R.id.dateformat);
        int[] formats = {R.id.format1, R.id.format2, R.id.format3, R.id.format4, R.id.format5, R.id.format6, R.id.format7};
        String[] patterns = {"dd   MMMM   yyyy", "MMMM dd, yyyy", "dd   MMM   yyyy", "MMM   dd, yyyy", "dd / MM / yyyy",
                "MM / dd / yyyy", "MM -dd -yyyy"};
        // i runs 1 to 6, then 0, so format1 is clicked last, after another format has replaced it.
        for (int k = 1; k <= 7; k++) {
            int i = k % 7; // the first format is checked from the start
            ((RadioButton) editor.findViewById(formats[i])).performClick();
            // One tick run by hand refreshes the date text; Date_style_digital holds the index as
            // a string.
            editor.updateClockRunnable.run();
            assertEquals(new SimpleDateFormat(patterns[i], Locale.getDefault()).format(new Date()), date.getText().toString());
            assertEquals(String.valueOf(i), prefs.getString("Date_style_digital", ""));
        }
        click(R.id.clock_format_dialog_ok);
        assertEquals(View.INVISIBLE, visibility(R.id.clock_format_dialog));

        click(R.id.clockbrightness);
        SeekBar brightness = editor.findViewById(R.id.brightness_seekbar);
        // Progress 20 gives alpha 0.3 rather than 0.2, while 75 gives 0.75.
        brightness.setProgress(20);
        assertEquals(0.3f, clock.getAlpha(), 0.001);
        brightness.setProgress(75);
        assertEquals(0.75f, date.getAlpha(), 0.001);
        assertEquals(75, prefs.getInt("seekBar_digital", 0));
        // Brightness is saved both as an int and as the float "speed".
        assertEquals(75f, prefs.getFloat("speed", 0), 0);
        // A second editor opened from the same preferences starts at alpha 0.75.
        DigitalImageActivity reopened = Robolectric.buildActivity(DigitalImageActivity.class).create().start().resume().get();
        assertEquals(0.75f, ((TextView) reopened.findViewById(R.id.clock)).getAlpha(), 0.001);

        // the preview ticks each second
        TextView seconds = editor.findViewById(R.id.clocksec);
        String before = seconds.getText().toString();
        // A real sleep past one second, then idling, lets the posted tick change the seconds text.
        Thread.sleep(1100);
        Frames.idle(10);
        assertNotEquals(before, seconds.getText().toString());
        // twelve hours after the screen opened, the tick shows the AM/PM of now
        editor.calendar.add(Calendar.HOUR_OF_DAY, 12);
        editor.updateClockRunnable.run();
        assertEquals(new SimpleDateFormat(" a", Locale.getDefault()).format(new Date()),
                ((TextView) editor.findViewById(R.id.clockampm)).getText().toString());

        // back from the display settings: 24-hour time, no seconds
        prefs.edit().putBoolean("set_Format_digital", true).putBoolean("set_Seconds_digital", false).commit();
        // Pause and resume make the editor reread set_Format_digital and set_Seconds_digital.
        controller.pause().resume();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), clock.getText().toString());
        assertEquals(View.INVISIBLE, visibility(R.id.clockampm));
        assertEquals(View.INVISIBLE, seconds.getVisibility());

        // Back closes the brightness bar first, then the options panel.
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.brightness_seekbar_layout));
        assertEquals(View.VISIBLE, visibility(R.id.clockoptions_layout));
        editor.onBackPressed();
        assertEquals(View.INVISIBLE, visibility(R.id.clockoptions_layout));
        assertEquals(View.VISIBLE, visibility(R.id.digital_bottomlayout));
    }

    /**
     * Clicks set wallpaper and polls up to 200 rounds of Frames.idle(20) and a 10 ms sleep for a
     * started activity, throwing AssertionError if none appears.
     */
    private Intent setWallpaper() throws InterruptedException {
        click(R.id.digital_setwall);
        for (int i = 0; i < 200; i++) {
            Frames.idle(20);
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no wallpaper request");
    }

    /** The settings buttons; set wallpaper saves the images and _digital settings and asks for Digital_Clock_Service. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void setWallpaperAndSettingsButtons() throws Exception {
        // controller.visible() attaches the editor's window before any button is clicked.
        controller.visible();
        click(R.id.display_options);
        assertEquals(DisplaySettingsActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        click(R.id.digital_settings);
        assertEquals(Digital_Clock_SettingsActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        // With no photo picked, Set saves an image to imagepath_digital and stores
        // swipevalue_digital as 1.
        Intent wallpaper = setWallpaper();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", wallpaper.getAction());
        assertEquals(new ComponentName(editor, Digital_Clock_Service.class),
                wallpaper.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertTrue(new File(prefs.getString("imagepath_digital", "")).length() > 0);
        assertEquals(1, prefs.getInt("swipevalue_digital", -1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.digital_backgrounds);
        Intent crop = pick("content://media/external/images/media/3", photo(Color.BLUE, Color.BLUE));
        // Answers the crop request directly, skipping CropImage, with the same image-path.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
        setWallpaper();
        // After a gallery photo, swipevalue_digital is 0 and galimagepath_digital names a
        // non-empty file.
        assertEquals(0, prefs.getInt("swipevalue_digital", -1));
        assertTrue(new File(prefs.getString("galimagepath_digital", "")).length() > 0);

        // a built-in background, then the gallery tile with its pick cancelled: Set keeps the built-in one
        tapTile(2);
        tapTile(0);
        // A cancelled pick with no data leaves the built-in tile chosen, so Set stores 1 again.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        setWallpaper();
        assertEquals(1, prefs.getInt("swipevalue_digital", -1));
    }
}
