/*
 * Draws a three-dot loading indicator in a view: the view owns three coloured paints and hands
 * them to a ScaleDotsIndicator on each draw. The indicator gets this view as its host, so its
 * redraw calls and size queries reach this view. Its animators run only while the view is attached
 * to a window: they start on attach and are cancelled on detach.
 */
package com.fentario.photo.clock.livewallpaper.avl_loading_dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws a ScaleDotsIndicator and animates it while the view is attached. */
public class AVLoadingIndicatorView extends View {

    private final LoadingIndicatorBase indicator = new ScaleDotsIndicator();
    private final Paint[] paints = new Paint[3];

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three fixed opaque ARGB colours, one per paint, in the order onDraw passes them.
        int[] colors = {0xFF2196F3, 0xFFE91E63, 0xFFFFC107};
        for (int i = 0; i < 3; i++) {
            paints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            paints[i].setColor(colors[i]);
        }
        // Must be set before the view can be attached, since start and the indicator's
        // postInvalidate, getWidth and getHeight all go through the host.
        indicator.setHost(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // start builds a new set of animators on each attach, so detaching and re-attaching does
        // not reuse cancelled ones.
        indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before super so no animator keeps asking a detached view to redraw.
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        indicator.onDraw(canvas, paints[0], paints[1], paints[2]);
    }
}
