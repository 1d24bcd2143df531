/*
 * A horizontal colour picker. onLayout sets a gradient of COLORS that starts and ends one thumb
 * radius in from each edge, and onDraw paints that bar with a thumb at position. A touch maps x to
 * position and position to a colour through colorAt, while setColor works the other way by
 * searching the bar for the nearest colour. Listeners get the position scaled to 0..100 and a
 * fixed alpha of 255, once after the first layout and on every touch event.
 */
package com.fentario.photo.clock.livewallpaper;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from black through the hues to white; touching or dragging on it picks the
 * colour under the finger.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChanged(int colorBarPosition, int alphaBarPosition, int color);

        void onColorFinished(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * These are evenly spaced stops, so with eight colours each segment covers one seventh of the
     * bar.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private OnColorChangeListener listener;
    private boolean laidOut;
    private float position;
    private int color = Color.BLACK;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return color;
    }

    /** Moves the thumb to the bar colour nearest to the given one. */
    public void setColor(int color) {
        this.color = color;
        int best = Integer.MAX_VALUE;
        // Samples 1001 points, i/1000 from 0 to 1, and keeps the first one with the smallest
        // squared RGB distance. Alpha is ignored, and color keeps the exact value passed in even
        // when no point on the bar matches it.
        for (int i = 0; i <= 1000; i++) {
            int c = colorAt(i / 1000f);
            int dr = Color.red(c) - Color.red(color), dg = Color.green(c) - Color.green(color),
                    db = Color.blue(c) - Color.blue(color);
            if (dr * dr + dg * dg + db * db < best) {
                best = dr * dr + dg * dg + db * db;
                position = i / 1000f;
            }
        }
        invalidate();
    }

    private int colorAt(float f) {
        // Scales f onto the segments: f = 0.5 gives s = 3.5, so i = 3 and the result lies halfway
        // from GREEN to CYAN. The min keeps f = 1 on the last segment, giving i = 6 with fraction
        // 1, which is WHITE, instead of indexing past the array.
        float s = f * (COLORS.length - 1);
        int i = Math.min((int) s, COLORS.length - 2);
        return (Integer) evaluator.evaluate(s - i, COLORS[i], COLORS[i + 1]);
    }

    private float radius() {
        return getHeight() / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 32dp unless the parent's spec limits it, and width takes the size the
        // spec offers.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        barPaint.setShader(new LinearGradient(radius(), 0, getWidth() - radius(), 0, COLORS, null,
                Shader.TileMode.CLAMP));
        // Reports the starting position and colour only after the first layout.
        if (!laidOut) {
            laidOut = true;
            if (listener != null) {
                listener.onColorChanged((int) (position * 100), 255, color);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        canvas.drawRoundRect(r, r * 0.6f, getWidth() - r, r * 1.4f, r * 0.4f, r * 0.4f, barPaint);
        float x = r + position * (getWidth() - 2 * r);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(color);
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // Maps x to 0..1 across the inner span and clamps it, so x = r gives 0 and x = width minus
        // r gives 1.
        position = Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r)));
        color = colorAt(position);
        invalidate();
        if (listener != null) {
            listener.onColorChanged((int) (position * 100), 255, color);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onColorFinished((int) (position * 100), 255, color);
            }
        }
        return true;
    }
}
