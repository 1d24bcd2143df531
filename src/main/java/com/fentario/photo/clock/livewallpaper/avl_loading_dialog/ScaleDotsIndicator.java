/*
 * Draws three dots in a row and pulses each one by shrinking it to 0.3 of its size and back over
 * 750 ms, repeating forever. Start delays of 120, 240 and 360 ms offset the dots so the pulse
 * moves across them. Each animator's update listener writes its dot's scale into the shared scales
 * array and requests a redraw, and onDraw reads that array to scale each circle.
 */
package com.fentario.photo.clock.livewallpaper.avl_loading_dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ScaleDotsIndicator extends LoadingIndicatorBase {


    /**
     * Starts at 1 so the dots draw full size before the animators first run.
     */
    private float[] scales = new float[]{1, 1, 1};

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            final int finalI = i;
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[finalI] = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnim);
        }
        return animators;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint1, Paint paint2, Paint paint3) {
        float circleSpacing = 5;
        // A 100x100 view gives radius (100 - 10) / 6 = 15, so three 30 px dots plus two 5 px gaps
        // fill exactly 100 px.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        // Centre of the first dot; for a 100 px width this is 50 - 35 = 15, and the loop then
        // places the other dots at 50 and 85.
        float x = getWidth() / 2 -
                (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // Save and restore keep each dot's translate and scale from adding up onto the next
            // dot.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            if (i == 0) {
                canvas.drawCircle(0, 0, radius, paint1);
            } else if (i == 1) {
                canvas.drawCircle(0, 0, radius, paint2);
            } else if (i == 2) {
                canvas.drawCircle(0, 0, radius, paint3);
            }
            canvas.restore();
        }
    }

}
