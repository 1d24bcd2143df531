/*
 * Pairs a bitmap with a rotation in degrees and derives the size and matrix needed to draw it
 * turned; a rotation that is an odd multiple of 90 swaps width and height. getRotationMatrix moves
 * the bitmap's center to the origin, rotates it, then moves it to the center of the turned size,
 * so a 400x300 bitmap at 90 maps its center (200,150) to (150,200).
 */
package com.fentario.photo.clock.livewallpaper.cropp;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Matrix getRotationMatrix() {
        Matrix mat = new Matrix();
        // A rotation of 0 returns the identity matrix.
        if (this.rotation != 0) {
            mat.preTranslate(-(this.bitmap.getWidth() / 2), -(this.bitmap.getHeight() / 2));
            mat.postRotate(this.rotation);
            mat.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return mat;
    }

    public boolean isQuarterTurned() {
        // True for an odd count of quarter turns: 90, 270 and -90 give true, 0 and 180 give false;
        // integer division truncates, so 135 counts as one quarter.
        return (this.rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return isQuarterTurned() ? this.bitmap.getWidth() : this.bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isQuarterTurned() ? this.bitmap.getHeight() : this.bitmap.getWidth();
    }
}
