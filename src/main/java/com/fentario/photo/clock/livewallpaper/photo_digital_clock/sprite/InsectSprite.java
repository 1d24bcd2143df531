/*
 * Animated insect that rises from near the left side while drifting right, cycling frame bitmaps.
 * The constructor sizes the frames from the first decoded image. draw decodes the current frame on
 * each call, and step moves and animates the sprite. moveTowards pushes it away from a point with
 * a decaying drift and clears active when the drift is spent.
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
 * Class to animate the bug sprite. Use by the bug graphic.
 */
public class InsectSprite {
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

	public InsectSprite(Resources view_resources, int view_width, int view_height) {
		resources = view_resources;
		frameIds = new int[] { R.drawable.br1, R.drawable.br2, R.drawable.br3,
				R.drawable.br4, R.drawable.br5, R.drawable.br6, R.drawable.br7,
				R.drawable.br8, R.drawable.br9 };
		int initial_frame = initialFrame();
		Bitmap myPic = BitmapFactory.decodeResource(resources,
				frameIds[initial_frame]);
		Log.d("bit", "" + Digital_Clock_Service.spriteSpeed);
		
		// scale is not assigned in this class, so it is 0 and the half-size fallback sets the
		// frame size; 120 x 90 becomes 60 x 45.
		frameWidth = (int) (myPic.getWidth() * scale);
		frameHeight = (int) (myPic.getHeight() * scale);
		if (frameWidth == 0 || frameHeight == 0) {
			frameWidth = myPic.getWidth() / 2;
			frameHeight = myPic.getHeight() / 2;
		}
		bitmap = Bitmap.createScaledBitmap(myPic, frameWidth, frameHeight, true);

		speed = 5;
		// Integer division, so a 1080 px wide view gives startX 180, and 1081 px also gives 180.
		startX = view_width/6;
		posX = startX;
		posY = -bitmap.getHeight(); // start off above the screen
		resetY = view_height + bitmap.getHeight(); // the Y position at
		// which to reset
		// the sprite
		drift = 8;
		active = false;
		sway = 6;
		// Leaves sway at 4, since 6 - (6 - 4) = 4. step adds it, so the insect moves right 4 px
		// each time it rises 5 px.
		if (sway >= 1)
			sway -= sway - 4;
	}

	private int initialFrame() {
		return 0;
	}

	public void moveTowards(float x, float y) {
		// push the sprite away from the point by 'drift', decaying until
		// it resets and unsets active
		// x and y are the point to move away from

		float currentX = posX + bitmap.getWidth() / 2.0f;
		// The frame's centre decides direction, and the push is diagonal, away from (x, y).
		float currentY = posY + bitmap.getHeight() / 2.0f;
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
		// Drift decays 8, 7.2, 6.48 and drops below 1 on the 20th call, when it is reset to 8 and
		// active is cleared.
		drift *= 0.9;
		if (drift < 1) {
			drift = 8;
			active = false;
		}
	}

	public void draw(Canvas canvas) {
		Bitmap frame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				resources, frameIds[frameIndex]), frameWidth, frameHeight, true);
		// The image is drawn 100 px left and up from the tracked position, while the wrap test in
		// step uses posY directly.
		canvas.drawBitmap(frame, posX -100, posY -100, null);
	}

	public boolean isActive() {
		return active;
	}

	public void step() {
		posY -= speed;
		posX += sway;
		
		// posY starts at -height, so the first step already passes this test and moves the insect
		// to resetY below the bottom.
		if (posY <= -bitmap.getHeight()) {

			posY = resetY;
			posX = startX;
		}
		tickCount++;
		// The frame advances on every step, wrapping from 7 back to 0.
		if (tickCount > 0) {
			frameIndex++;
			if (frameIndex >= 8) {
				frameIndex = 0;
			}
		}
	}
}
