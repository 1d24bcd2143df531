package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;

import java.util.Random;

/**
 * A particle that rises with a random speed and sideways drift, wrapping back to its start column
 * after leaving the top.
 */
public class FloatingParticle {
	private Bitmap bitmap;
	private float x;
	private float y;
	private float startX;
	private boolean falling;

	private int endY; // endY - Is maximum possible y-coord on a screen
	private int scaledWidth, scaledHeight;
	private float moveStep;
	private boolean active;
	private float speed;
	private float drift;
	int alpha = 255;
	/**
	 * Shared by all instances, so alpha changes from one particle affect how every particle draws.
	 */
	static Paint paint = new Paint();
	float setting;

	public FloatingParticle(Bitmap bitmap, int height, int width) {
		Random r = new Random();

		// each particle has its 'speed', i.e. animation speed is different for
		// every particle
		// the slowest is 1 pix per frame
		this.speed = 1 + 4 * r.nextFloat();

		// each particle has its 'drift' - the drift to left or right
		this.drift = 4 * r.nextFloat();
		// The drift range 0..4 becomes -2..1: values of at least 1 shift left by 3.
		if (drift >= 1)
			drift -= 3;

		// each particle has its 'scale' - the way it should be scaled
		float sc = r.nextFloat() * 0.4f;

		// avoid a too small scale
		if (sc <= 0.01)
			sc = 0.1f;

		// creating needed scality
		// at least 1 px: createScaledBitmap rejects a zero size
		scaledWidth = Math.max(1, (int) (bitmap.getWidth() * sc));
		scaledHeight = Math.max(1, (int) (bitmap.getHeight() * sc));
		this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
				scaledHeight, true);

		// coords of startup - x is random inside the screen width, y-coord is
		// negative
		this.startX = r.nextFloat() * width;
		this.x = startX;
		this.y = -this.bitmap.getHeight();

		// Height plus bitmap height, so a wrapped particle restarts fully below the screen.
		this.endY = height + this.bitmap.getHeight(); // here we calculate
														// maximum possible
														// y-coord on a screen

		// initial step
		moveStep = 8;

		// flake is not active
		active = false;

		paint.setAlpha(255);
	}

	public float getX() {
		return x;
	}

	public void moveToward(float x, float y) {
		// we neeed to calculate center of a flake - based on its lef-top
		// coords. (actually we need 'virtual center' to calculate direction
		// of movement)
		float centerX = this.x + bitmap.getWidth() / 2.0f;
		float centerY = this.y + bitmap.getHeight() / 2.0f;

		// if center of a flake is left of the point
		if (centerX <= x) {

			// we need to move a flake to right
			this.x += moveStep;

			// if center of a flake is above the point
			if (centerY <= y) {
				// move down
				this.y += moveStep;
				this.updateAlpha();
			} else {
				// otherwise move up
				this.y -= moveStep;
				this.updateAlpha();
			}
		} else {
			// we need to move flake from right to left
			this.x -= moveStep;
			// if center of a flake is above the point
			if (centerY <= y) {
				// move it down
				this.y += moveStep;
				this.updateAlpha();
			} else {
				// otherwise move it up
				this.y -= moveStep;
				this.updateAlpha();
			}
		}
		// with each new step we slow down flake movement by 10%, when we reach
		// 1 the movement is over
		moveStep *= 0.9;
		// Starting at 8 and shrinking by 10% per call, the step falls below 1 after 20 calls,
		// ending the move.
		if (moveStep < 1) {
			// reset flake move step
			moveStep = 8;
			// mark flake as inactive
			active = false;
		}
	}

	public void draw(Canvas c, Paint paint) {
		c.drawBitmap(bitmap, x, y, FloatingParticle.paint);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getY() {
		return y;
	}

	public void fall(boolean dir) {
		falling = dir;
		// moving it one step up
		y -= speed;
		x += drift;
		updateAlpha();
		// if it moved out of a screen
		if (y <= -bitmap.getHeight()) {
			y = endY;
			x = startX;
		}
	}

	public boolean isActive() {
		return active;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void updateAlpha() {
		// Both branches do the same thing: alpha drops 15 per call and resets to 255 when it
		// reaches 0 or less.
		if (x <= endY) {
			paint.setAlpha(alpha);
			alpha = alpha - 15;
			if (alpha <= 0) {
				alpha = 255;
			}
		} else {

			paint.setAlpha(alpha);
			alpha = alpha - 15;
			if (alpha <= 0) {
				alpha = 255;
			}

		}
	}

	public void readSetting() {

		setting = PhotoClockSettings.bubbleNumber;
	}
}
