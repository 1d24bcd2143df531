/*
 * Handles the crop screen's touch and drawing. The frame is kept in upright-image pixels, so
 * setImage, onTouchEvent and getCropped all share one coordinate space. onDraw fits the image to
 * the view and maps the frame into view pixels only for display. It also stores the fit scale that
 * onTouchEvent uses to turn finger movement back into image pixels.
 */
package com.fentario.photo.clock.livewallpaper.cropp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted to the view with a frame of a fixed aspect over it, as large as the image
 * allows and first centred; dragging moves the frame inside the image.
 */
public class CropView extends View {
    private final Paint framePaint = new Paint();
    private final Matrix fitMatrix = new Matrix();
    private final RectF frame = new RectF();
    private RotatedBitmap image;
    /**
     * View pixels per image pixel, recomputed on every draw; touch deltas are divided by it.
     */
    private float scale = 1;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        framePaint.setColor(Color.WHITE);
    }

    public void setImage(RotatedBitmap image, int aspectX, int aspectY) {
        this.image = image;
        int w = image.getDisplayWidth(), h = image.getDisplayHeight();
        // Example: a 60x100 image with aspect 1:1 gives fit = min(60, 100) = 60. The frame is then
        // 0,20 to 60,80, a 60x60 square centred vertically.
        float fit = Math.min((float) w / aspectX, (float) h / aspectY);
        frame.set((w - aspectX * fit) / 2, (h - aspectY * fit) / 2, (w + aspectX * fit) / 2, (h + aspectY * fit) / 2);
        invalidate();
    }

    /** The framed part of the upright image, in image pixels. */
    public Bitmap getCropped() {
        Bitmap source = image.getBitmap();
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), image.getRotationMatrix(), true);
        // The frame's float edges are truncated to whole pixels, so for example a left edge of
        // 20.7 cuts from column 20.
        return Bitmap.createBitmap(upright, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = image.getDisplayWidth(), h = image.getDisplayHeight();
        // Example: a 1080x1920 view and a 60x100 image give scale = min(18, 19.2) = 18.
        // Translating by (0, 60) then centres the 1080x1800 image.
        scale = Math.min((float) getWidth() / w, (float) getHeight() / h);
        fitMatrix.setScale(scale, scale);
        fitMatrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        Matrix drawMatrix = image.getRotationMatrix();
        // Rotation to upright comes first, then the fit, so the bitmap is drawn in the same
        // upright space the frame uses.
        drawMatrix.postConcat(fitMatrix);
        canvas.drawBitmap(image.getBitmap(), drawMatrix, null);
        RectF shown = new RectF();
        fitMatrix.mapRect(shown, frame);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
            // The clamp keeps the frame inside the image. If the frame already touches the right
            // edge, the upper bound becomes 0 and it cannot move further right.
            dx = Math.max(-frame.left, Math.min(dx, image.getDisplayWidth() - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, image.getDisplayHeight() - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        // Updated on every event, including ACTION_DOWN, so the first move is measured from the
        // touch point and not from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the whole gesture, so the view goes on receiving the ACTION_MOVE
        // events.
        return true;
    }
}
