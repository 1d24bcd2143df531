/*
 * Animated butterfly that rises straight up from the horizontal centre, cycling frame bitmaps that
 * are decoded on each draw. step moves and animates it. moveTowards shifts it only while its
 * one-third point is left of, or level with, the given x, and its drift starts out negative.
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
 * Class is responsible to animate the butterfly sprite. 
 */

public class ButterflySprite {

	private Bitmap bitmap;
	private float posX, posY;
	private int resetY;
	private float speed;
	private float drift; // step used by moveTowards, decays on each call
	private boolean active;
	private float sway; // horizontal movement per step
	private float startX;
	private float scale;
	private Resources resources;
	private int tickCount = 0;
	private int[] frameIds;
	private int frameIndex = 0;
	private int frameWidth;
	private int frameHeight;

	public ButterflySprite(Resources view_resources, int view_width,
			int view_height) {
		resources = view_resources;
		frameIds = new int[] { R.drawable.butfly1, R.drawable.butfly2,
				R.drawable.butfly3, R.drawable.butfly4, R.drawable.butfly5,
				R.drawable.butfly6, R.drawable.butfly7, R.drawable.butfly8,
				R.drawable.butfly9 };
		int initial_frame = initialFrame();
		Bitmap myPic = BitmapFactory.decodeResource(resources,
				frameIds[initial_frame]);
		Log.d("bit", "" + Digital_Clock_Service.spriteSpeed);
		
		// scale is not assigned in this class, so both products are 0 and the half-size fallback
		// sets the frame size.
		frameWidth = (int) (myPic.getWidth() * scale);
		frameHeight = (int) (myPic.getHeight() * scale);
		if (frameWidth == 0 || frameHeight == 0) {
			frameWidth = myPic.getWidth() / 2;
			frameHeight = myPic.getHeight() / 2;
		}
		speed = 5;
		bitmap = Bitmap.createScaledBitmap(myPic, frameWidth, frameHeight, true);
		startX = view_width/2.0f;
		posX = startX;
		posY = -bitmap.getHeight(); // start off above the screen
		resetY = view_height + bitmap.getHeight(); // the Y position at which to reset the sprite

		// At -8, the first moveTowards call moves the sprite 8 px toward the point on both axes.
		// Drift then becomes -7.2, which is below 1, so it resets to 8 and active is cleared.
		// Later calls move away from the point with drift 8, 7.2 and so on.
		drift = -8;
		active = false;
		sway = 3;
		// 3 is at least 1.5, so sway becomes 0 and the butterfly has no sideways movement.
		if (sway >= 1.5)
			sway -= 3;
	}

	private int initialFrame() {
		return 0;
	}

	public void moveTowards(float x, float y) {
		// shift the sprite by 'drift' when it is left of the point,
		// decaying until it resets and unsets active
		float currentX = posX + bitmap.getWidth() / 3.0f;
		float currentY = posY + bitmap.getHeight() / 3.0f;
		if (currentX <= x) {
			posX -= drift;
			if (currentY <= y)
				posY -= drift;
			else
				posY += drift;
		}
		
		drift *= 0.9;
		if (drift < 1) {
			drift = 8;
			active = false;
		}
	}

	public void draw(Canvas canvas) {
		Bitmap frame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				resources, frameIds[frameIndex]), frameWidth, frameHeight, true);
		// Drawn 100 px left and up from the tracked position.
		canvas.drawBitmap(frame, posX -100, posY -100, null);
	}
	

	public boolean isActive() {
		return active;
	}

	public void step() {
		posY -= speed;
		posX += sway;
		
		// Starting at -height, the first step wraps the butterfly to resetY below the view; from
		// there it climbs 5 px per step.
		if (posY <= -bitmap.getHeight()) {

			posY = resetY;
			posX = startX;
		}
		tickCount++;
		if (tickCount > 0) {
			// The frame index cycles 0 through 7, one frame per step.
			frameIndex++;
			if (frameIndex >= 8) {
				frameIndex = 0;
			}
		}
	}
}
