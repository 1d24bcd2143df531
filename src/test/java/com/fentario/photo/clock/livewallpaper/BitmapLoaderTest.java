/*
 * Writes an 800 by 400 PNG to the cache directory and checks that BitmapLoader.decodeScaled
 * shrinks it to a size near the asked side, keeps it whole when the asked side matches, and
 * returns null for a path with no file.
 */
package com.fentario.photo.clock.livewallpaper;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    @Test
    public void subsamplesToAboutTheAskedSideAndGivesNullForAnUnreadableFile() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Frames.save(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888), png);

        // Asking for 150 is expected to give 200 by 100, a quarter of each side, so the result is
        // near but not exactly the asked side, and the 2:1 shape is kept.
        Bitmap scaled = BitmapLoader.decodeScaled(RuntimeEnvironment.getApplication(), png.getPath(), 150);
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        // Asking for the image's own width gives it back unshrunk.
        assertEquals(800, BitmapLoader.decodeScaled(RuntimeEnvironment.getApplication(), png.getPath(), 800).getWidth());
        // A path with no file behind it gives null instead of throwing.
        assertNull(BitmapLoader.decodeScaled(RuntimeEnvironment.getApplication(), png.getPath() + ".missing", 150));
    }
}
