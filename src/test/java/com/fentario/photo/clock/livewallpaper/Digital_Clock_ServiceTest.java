package com.fentario.photo.clock.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Frames.CanvasSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Digital_Clock_ServiceTest {
    /** Pixels of the frame of exactly this colour between two rows. */
    private static int count(int color, int top, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y += 2) {
            for (int x = 0; x < Frames.WIDTH; x += 2) {
                n += Frames.frame.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * It draws the image, text colour and height the editor saved, and changes made while it runs;
     * shown again, the background the editor re-saved under the same path.
     */
    @Test
    public void drawsTheSavedImageAndColourAndFollowsAChange() throws Exception {
        Bitmap gray = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample.png");
        Frames.save(gray, image);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("imagepath_digital", image.getPath()).putInt("swipevalue_digital", 1)
                .putInt("mon_text_color_digital", Color.RED).putBoolean("show_Birds_digital2", false)
                .putBoolean("show_Butterflies_digital2", false).commit();
        WallpaperService.Engine engine = Frames.start(Digital_Clock_Service.class);
        Frames.assertOneFrameLoop(30);
        assertEquals(Color.GRAY, Frames.frame.getPixel(2, 2));
        assertTrue(count(Color.RED, 0, Frames.HEIGHT) > 100);

        prefs.edit().putInt("mon_text_color_digital", Color.GREEN).commit();
        Frames.idle(100);
        assertEquals(0, count(Color.RED, 0, Frames.HEIGHT));
        assertTrue(count(Color.GREEN, 0, Frames.HEIGHT) > 100);

        // the clock at the editor's top and bottom heights
        prefs.edit().putInt("ver_align_digital", 0).commit();
        Frames.idle(100);
        assertEquals(0, count(Color.GREEN, Frames.HEIGHT / 2, Frames.HEIGHT));
        prefs.edit().putInt("ver_align_digital", 4).commit();
        Frames.idle(100);
        assertEquals(0, count(Color.GREEN, 0, Frames.HEIGHT / 2));
        assertTrue(count(Color.GREEN, Frames.HEIGHT / 2, Frames.HEIGHT) > 100);

        // set again, the system keeps the running engine; the same path sends no change
        gray.eraseColor(Color.BLUE);
        Frames.save(gray, image);
        prefs.edit().putString("imagepath_digital", image.getPath()).commit();
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        Frames.idle(100);
        assertEquals(Color.BLUE, Frames.frame.getPixel(2, 2));
    }
}
