/*
 * Bird that flies right to left at one sixth of the view height, cycling through every frame id
 * the caller passes in. step moves it 5 px left and advances the frame. draw decodes the current
 * frame into bitmap, and that bitmap's width also sets the wrap point.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/*
 * Class is used to sprite animate the bird. 
 */

public class LeftBirdSprite {	

private Bitmap bitmap; 
private float posX, posY;
private int startX;
private float speed;

private Resources resources;
private int[] frameIds;
private int frameIndex;

public LeftBirdSprite(Resources resources, int view_width, int view_height,
        int[] frameIds) {
    this.resources = resources;
    speed = 5;
    frameIndex =0;
    // Must hold at least one id, since frame 0 is decoded right away.
    this.frameIds = frameIds;
    bitmap = BitmapFactory.decodeResource(resources,
                                          this.frameIds[frameIndex]);
    
   
    // Integer division: a 1920 px tall view gives y 320.
    posY = view_height / 6;
    startX = bitmap.getWidth() + view_width; // make it disappear totally
    // from view
    posX = startX;

   
}

public void step() {
    posX -= speed; // moves left across the screen
    
    frameIndex++;

    // wrap the frame index if necessary.
    if (frameIndex >= frameIds.length) {
        frameIndex = 0;
    }

    // Uses the width of the frame decoded by the last draw. Once the bird is fully past the left
    // edge, it restarts at startX.
    if (posX <= -bitmap.getWidth()) {
        posX = startX;
    }

}

public void draw(Canvas canvas) {
    bitmap = BitmapFactory.decodeResource(resources,
                                          frameIds[frameIndex]);
    canvas.drawBitmap(bitmap, posX, posY, null);
}
}
