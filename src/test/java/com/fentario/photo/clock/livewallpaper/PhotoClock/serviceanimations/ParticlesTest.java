/*
 * Checks the wallpaper's particle classes by stepping them and reading their private fields
 * through reflection. check keeps stepping a particle and expects y to move by exactly its speed
 * unless that move crosses the off-screen line. In that case y must be at the opposite respawn
 * line and, for four of the five kinds, x must be back at startX; the loop ends after two
 * respawns. The other tests compare the rain drop's drawn alpha with the shared paint's alpha and
 * check a sparkle built from a tiny bitmap.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.fentario.photo.clock.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each particle kind, stepped as ClockService steps it, moves at its speed and comes back once off the screen. */
@RunWith(RobolectricTestRunner.class)
public class ParticlesTest {
    private static final int W = 480, H = 800;

    private static float get(Object particle, String name) throws Exception {
        Field field = particle.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // A Bitmap field gives the particle's size as its height, and any other field is read as a
        // float.
        return field.get(particle) instanceof Bitmap ? ((Bitmap) field.get(particle)).getHeight() : field.getFloat(particle);
    }

    private static void check(Object particle, Runnable step, boolean down, boolean backToStartX) throws Exception {
        // Speed is taken as a magnitude, and the direction comes from down.
        float size = get(particle, "bitmap"), speed = Math.abs(get(particle, "speed")), startX = get(particle, "startX");
        // For a falling particle with a 20-pixel bitmap, off is 800 + 20 = 820 and it must
        // reappear at −20; a rising one leaves at −20 and reappears at 820.
        float off = down ? H + size : -size, respawn = down ? -size : H + size;
        int respawns = 0;
        for (int i = 0; respawns < 2; i++) {
            float y = get(particle, "y");
            step.run();
            // Whether this step crossed the line is judged from the y read before the step.
            if (down ? y + speed >= off : y - speed <= off) {
                assertEquals(respawn, get(particle, "y"), 1e-3);
                if (backToStartX) {
                    assertEquals(startX, get(particle, "x"), 1e-3);
                }
                respawns++;
            } else {
                assertEquals(down ? y + speed : y - speed, get(particle, "y"), 1e-3);
            }
            // A particle still on screen after 5000 steps fails instead of looping forever.
            if (i > 5000) {
                throw new AssertionError("never left the screen");
            }
        }
    }

    private static Bitmap art(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    @Test
    public void eachKindMovesAndRespawnsOffScreen() throws Exception {
        final DriftingParticle snow = new DriftingParticle(art(R.drawable.snowflake0), H, W);
        check(snow, () -> snow.step(true), true, true);
        final BubbleParticle bubble = new BubbleParticle(art(R.drawable.waterbubble_2), H, W);
        check(bubble, () -> bubble.step(false), false, true);
        final FloatingParticle sparkle = new FloatingParticle(art(R.drawable.s1), H, W);
        // fall moves the sparkle up the screen, hence down is false.
        check(sparkle, () -> sparkle.fall(true), false, true);
        // Rain is given W before H, the reverse of the other constructors here, and its x is not
        // expected back at startX.
        final FadingParticle rain = new FadingParticle(art(R.drawable.rainbig), W, H);
        check(rain, () -> rain.setDirection(true), true, false);
        final TypedParticle heart = new TypedParticle(art(R.drawable.heartupp), H, W, 0);
        check(heart, () -> heart.step(true), false, true);
    }

    /** The most opaque pixel the drop draws on a clear screen. */
    private static int mostAlpha(FadingParticle rain) {
        Bitmap frame = Bitmap.createBitmap(W + 30, H, Bitmap.Config.ARGB_8888);
        rain.draw(new Canvas(frame), null);
        int[] pixels = new int[frame.getWidth() * H];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), H);
        int most = 0;
        for (int p : pixels) {
            most = Math.max(most, Color.alpha(p));
        }
        return most;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rainDrawsWithTheAlphaItsFallSteps() {
        FadingParticle rain = new FadingParticle(art(R.drawable.rainbig), W, H);
        // Steps the drop until the static paint shared by all FadingParticles leaves full alpha.
        while (FadingParticle.paint.getAlpha() == 255) {
            rain.setDirection(true);
        }
        int stepped = FadingParticle.paint.getAlpha(), faded = mostAlpha(rain);
        // The same drop is drawn again at full alpha to measure it undimmed.
        FadingParticle.paint.setAlpha(255);
        int full = mostAlpha(rain);
        assertTrue("drop drawn", full > 0);
        // For example, if full is 200 and stepped is 128, the faded drawing must peak near 200 ×
        // 128 / 255 ≈ 100, within 1.
        assertEquals(full * stepped / 255f, faded, 1);
    }

    @Test
    public void sparkleFromATinyBitmapIsAtLeastOnePixel() {
        FloatingParticle sparkle = new FloatingParticle(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), H, W);
        // A 2×2 source gives a 1×1 particle bitmap, not a zero-sized one.
        assertEquals(1, sparkle.getBitmap().getWidth());
        assertEquals(1, sparkle.getBitmap().getHeight());
    }
}
