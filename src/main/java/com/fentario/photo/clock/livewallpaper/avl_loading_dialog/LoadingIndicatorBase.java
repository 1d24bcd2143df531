package com.fentario.photo.clock.livewallpaper.avl_loading_dialog;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * An indicator drawn inside a host view: it makes its animators, runs them while the host is
 * attached, and redraws the host as they change.
 */
public abstract class LoadingIndicatorBase {

    private View host;
    private ArrayList<ValueAnimator> animators;

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void onDraw(Canvas canvas, Paint paint1, Paint paint2, Paint paint3);

    void setHost(View host) {
        this.host = host;
    }

    void start() {
        animators = createAnimators();
        for (ValueAnimator animator : animators) {
            animator.start();
        }
    }

    void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void postInvalidate() {
        host.postInvalidate();
    }

    public int getWidth() {
        return host.getWidth();
    }

    public int getHeight() {
        return host.getHeight();
    }
}
