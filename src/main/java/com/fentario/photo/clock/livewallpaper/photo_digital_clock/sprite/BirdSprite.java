/*
 * Bird that flies left to right at one sixth of the view height, cycling through every frame id
 * the caller passes in: the twin of LeftBirdSprite with the right-facing frames. step moves it
 * 5 px right and advances the frame. draw decodes the current frame and draws it with the paint.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BirdSprite {

private Bitmap bitmap;
private float posX, posY;
private int startX;
private int viewWidth;
private float speed;

private Resources resources;
private int[] frameIds;
private int frameIndex;

public BirdSprite(Resources resources, int view_width, int view_height,
        int[] frameIds) {
    this.resources = resources;
    speed = 5;
    frameIndex = 0;
    this.frameIds = frameIds;
    bitmap = BitmapFactory.decodeResource(resources,
                                          this.frameIds[frameIndex]);
    posY = view_height / 6;
    viewWidth = view_width;
    startX = -bitmap.getWidth(); // starts just off the left edge
    posX = startX;
}

public void step() {
    posX += speed; // moves right across the screen

    frameIndex++;

    if (frameIndex >= frameIds.length) {
        frameIndex = 0;
    }

    // Once the bird is fully past the right edge, it restarts at startX.
    if (posX >= viewWidth) {
        posX = startX;
    }
}

public void draw(Canvas canvas, Paint paint) {
    bitmap = BitmapFactory.decodeResource(resources,
                                          frameIds[frameIndex]);
    canvas.drawBitmap(bitmap, posX, posY, paint);
}
}
