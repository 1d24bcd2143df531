/*
 * Animated firefly that rises from the bottom-right and drifts left while cycling frame bitmaps.
 * The constructor decodes the first frame only to set the frame size and the wrap limits. draw
 * decodes and scales the current frame on every call, and step moves the sprite and advances the
 * frame index. moveTowards pushes it away from a point with a decaying step and clears active when
 * done.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.fentario.photo.clock.livewallpaper.Digital_Clock_Service;
import com.fentario.photo.clock.livewallpaper.R;

/*
 * Class is responsible to move and animate the firefly sprite and resets its position.
 */
public class FireflySprite {

	private Bitmap bitmap; 
    private float posX, posY;
    private int resetY;
    private float speed;
    private float drift;   // step used by moveTowards, decays on each call
    private boolean active;
    private float sway;    // horizontal movement per step
    private float startX;
	/**
	 * Not assigned in this class, so it stays 0.0f.
	 */
	private float scale;
	private Resources resources;
    private int tickCount = 0;
    private int[] frameIds;
    private int frameIndex = 0;
    private int frameWidth;
    private int frameHeight;
    
	public FireflySprite(Resources resources, int view_width, int view_height) {
		this.resources = resources;
		frameIds = new int[]{R.drawable.bl1,R.drawable.bl2,R.drawable.bl3,
            			R.drawable.bl4,R.drawable.bl5,R.drawable.bl6,
            			R.drawable.bl7,R.drawable.bl8,R.drawable.bl9};
		 int initial_frame = initialFrame();
	        Bitmap myPic = BitmapFactory.decodeResource(resources, frameIds[initial_frame]);
	        Log.d("bit",""+Digital_Clock_Service.spriteSpeed);
	        speed = 5;
	        // With scale at 0 both products are 0, so the half-size branch below sets the frame
	        // size; a 200 x 160 frame becomes 100 x 80.
	        frameWidth = (int)(myPic.getWidth() * scale);
	        frameHeight = (int)(myPic.getHeight() * scale);
	        if (frameWidth == 0 || frameHeight == 0) {
	            frameWidth = myPic.getWidth() / 2;
	            frameHeight = myPic.getHeight() / 2;
	        }
	        bitmap = Bitmap.createScaledBitmap(myPic, frameWidth, frameHeight, true);
	        
	        // Starts at the right edge. posY starts at -height, so the first step makes it -height
	        // - 5, which triggers the wrap and moves the firefly to resetY below the view.
	        startX = view_width;
	        posX = startX;
	        posY = -bitmap.getHeight();  // start off above the screen
	        resetY = view_height + bitmap.getHeight();  // the Y position at which to reset the sprite
	        drift = 8;
	        active = false;
	        sway = 6;
	        // sway -= sway - 4 leaves sway at 4, since 6 - (6 - 4) = 4.
	        if (sway >= 1) sway -= sway - 4;
	}
	
	private int initialFrame() {
		return 0;
	}

	public void moveTowards(float x, float y) {
        // push the sprite away from the point by 'drift', decaying until it resets and unsets active
        // x and y are the point to move away from
        
        float currentX = posX+bitmap.getWidth()/2.0f;
        float currentY = posY+bitmap.getHeight()/2.0f;
        if (currentX <= x) {
            posX -= drift;
            if (currentY <= y)
                posY -= drift;
            else
                posY += drift;
        } else {
            posX += drift;
            if (currentY <= y)
                posY -= drift;
            else
                posY += drift;
        }
        // Drift decays 8, 7.2, 6.48 and falls below 1 on the 20th call, when it resets to 8 and
        // active is cleared.
        drift *= 0.9;
        if (drift < 1) {
            drift = 8;
            active = false;
        }
    }

    public void draw(Canvas canvas) {
    	// Each frame is decoded and scaled on every draw, so the sequence is shown at the fixed
    	// frame size. The image is shifted 100 px left and up from posX and posY.
    	Bitmap frame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, frameIds[frameIndex]),
            	frameWidth,frameHeight, true);
        canvas.drawBitmap(frame, posX -100, posY - 100, null);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Each step moves up by speed (5) and left by sway (4). After a wrap, both coordinates return
     * to the bottom and to startX.
     */
    public void step() {

    	posY -= speed;
        posX -= sway;
       
        if (posY <= -bitmap.getHeight()) {
            
            posY = resetY;
            posX = startX;
        }
        tickCount++;
        // tickCount is already positive after the increment, so the frame advances every step,
        // cycling index 0 through 7.
        if (tickCount > 0){
        	frameIndex ++;
        	if (frameIndex >= 8){
        		frameIndex = 0;
        	}
        }
    }

  
}
