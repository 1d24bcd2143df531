/*
 * Tests how the sprite classes move on a 480 by 800 screen, with native graphics. Spot is a Canvas
 * that records the place and size of the last bitmap drawn, so a sprite's draw call reports its
 * position without rendering anything. fliesAndWraps steps a bird sideways and checks its speed,
 * height and wrap point. risesAndWraps steps a rising sprite and checks its climb, its sideways
 * sway and its return to the start. Bubbles are checked through their getters, sinking and
 * floating.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpritesTest {
    /**
     * Screen size in pixels given to each sprite; BubbleSprite takes it as height, then width.
     */
    static final int W = 480, H = 800;

    /** Keeps where the sprite drew itself. */
    static class Spot extends Canvas {
        float x, y, width, height;

        Spot() {
            // A 1x1 backing bitmap is enough, since the overridden drawBitmap paints nothing.
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            x = left;
            y = top;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    /** Steps a bird until it comes back; checks it moved 5 px a step along its way at 1/6 height. */
    private static void fliesAndWraps(Runnable step, Consumer<Spot> draw, int way) {
        Spot spot = new Spot();
        draw.accept(spot);
        float start = spot.x;
        float before = start;
        // The bird must start fully off screen on the side it enters from: for way 1 its right
        // edge is at or left of 0, for -1 its left edge is at or past W.
        assertTrue(way > 0 ? start + spot.width <= 0 : start >= W);
        for (int i = 0; i < 1000; i++) {
            step.run();
            draw.accept(spot);
            // H / 6 is integer division, 800 / 6 = 133, so each draw must be at y 133 exactly.
            assertEquals(H / 6, spot.y, 0);
            // Reaching the start x again is taken as the wrap; for way 1 a last x of 476 passes,
            // since 476 + 5 >= 480.
            if (spot.x == start) {
                // it left the screen at the far side before coming back
                assertTrue(way > 0 ? before + 5 >= W : before - 5 <= -spot.width);
                return;
            }
            assertEquals(before + 5 * way, spot.x, 0);
            before = spot.x;
        }
        throw new AssertionError("never came back");
    }

    @Test
    public void birdsFlyTheirWaysAndComeBack() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        BirdSprite right = new BirdSprite(res, W, H, new int[]{R.drawable.birdr1, R.drawable.birdr2});
        // BirdSprite's draw takes a second argument, passed as null here; LeftBirdSprite's takes
        // only the canvas.
        fliesAndWraps(right::step, spot -> right.draw(spot, null), 1);
        LeftBirdSprite left = new LeftBirdSprite(res, W, H, new int[]{R.drawable.birdl1, R.drawable.birdl2});
        fliesAndWraps(left::step, left::draw, -1);
    }

    /** Steps a rising sprite twice through the screen; checks it wraps from the top to the bottom, at its start x. */
    private static void risesAndWraps(Runnable step, Consumer<Spot> draw, float sway) {
        Spot spot = new Spot();
        // One step runs before the first draw, and that drawn place is the bottom start, which
        // must lie within 100 px of H.
        step.run();
        draw.accept(spot);
        float bottomX = spot.x, bottomY = spot.y;
        assertTrue(bottomY + 100 >= H);
        int wraps = 0;
        for (float x = bottomX, y = bottomY; wraps < 2; x = spot.x, y = spot.y) {
            step.run();
            draw.accept(spot);
            // A downward jump in y is the wrap: the last y plus 100 less one 5 px step must
            // already be above the top by the sprite's height, and the sprite must reappear at its
            // exact bottom start.
            if (spot.y > y) {
                assertTrue(y + 100 - 5 <= -spot.height);
                assertEquals(bottomX, spot.x, 0);
                assertEquals(bottomY, spot.y, 0);
                wraps++;
            } else {
                // Between wraps it climbs 5 px a step and moves by sway: 0 for the butterfly, 4
                // for the insect, -4 for the firefly.
                assertEquals(y - 5, spot.y, 0);
                assertEquals(x + sway, spot.x, 0);
            }
        }
    }

    @Test
    public void insectsAndBubblesWrapAtTheScreenEdges() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ButterflySprite butterfly = new ButterflySprite(res, W, H);
        risesAndWraps(butterfly::step, butterfly::draw, 0);
        InsectSprite insect = new InsectSprite(res, W, H);
        risesAndWraps(insect::step, insect::draw, 4);
        FireflySprite firefly = new FireflySprite(res, W, H);
        risesAndWraps(firefly::step, firefly::draw, -4);

        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (boolean floating : new boolean[]{false, true}) {
            // A new bubble for each direction, so each pass starts from a fresh position.
            BubbleSprite bubble = new BubbleSprite(image, H, W);
            float startX = bubble.getPosX();
            int height = bubble.getBitmap().getHeight();
            int wraps = 0;
            for (int i = 0; i < 2000 && wraps < 2; i++) {
                float y = bubble.getPosY();
                bubble.step(floating);
                // A floating bubble climbs, so a fall in y marks its wrap; a sinking one falls, so
                // a climb marks it.
                if (floating ? bubble.getPosY() < y : bubble.getPosY() > y) {
                    // past the bottom it comes back above the top, past the top below the bottom
                    assertEquals(floating ? -height : H + height, bubble.getPosY(), 0);
                    assertEquals(startX, bubble.getPosX(), 0);
                    wraps++;
                }
            }
            // Both wraps must happen within the 2000-step limit.
            assertEquals(2, wraps);
        }
    }
}
