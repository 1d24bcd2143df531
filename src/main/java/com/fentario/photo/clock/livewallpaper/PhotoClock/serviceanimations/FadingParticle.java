/*
 * Sprite for one particle that moves straight up or down and fades by position: setDirection both
 * advances it one frame and records the direction, and updateAlpha maps the current y onto an
 * opacity band of the static Paint that draw uses. moveToward pulls the particle toward a point
 * with a step that decays over 20 calls, refreshing alpha on each move. Because the Paint is
 * static, draw sees the alpha set by the latest update of any instance.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;

import java.util.Random;

public class FadingParticle {
	private Bitmap bitmap;
	private float x;
	private float y;
	private float startX;

	private int endY; // endY - is maximum possible y-coord on a screen
	private int scaledWidth, scaledHeight;
	private float moveStep;
	private boolean active;
	private float speed;
	private float drift;
	static Paint paint = new Paint();

	/**
	 * Field initializers run before the constructor body, so speed always uses 60 and 150.
	 */
	int minSpeed = 60, maxSpeed = 150;
	private boolean falling;
	float setting;

	/**
	 * Takes width before height, the reverse of the other particle constructors.
	 */
	public FadingParticle(Bitmap bitmap, int width, int height) {
		Random r = new Random();
		// nextInt(91) + 1 + 60 gives speeds from 61 to 151 pixels per step.
		this.speed = (r.nextInt((maxSpeed - minSpeed) + 1) + 1) + minSpeed;

		this.drift = 3 * r.nextFloat();
		if (drift >= 1.5)
			drift -= 3;
		// each particle has its scale - the way it should be scaled
		float sc = r.nextFloat() * 0.5f;

		// avoid a too small scale
		if (sc <= 0.1)
			sc = 0.1f;

		// creating needed scality
		scaledWidth = (int) (bitmap.getWidth() * sc);
		scaledHeight = (int) (bitmap.getHeight() * sc);

		if (scaledWidth == 0 || scaledHeight == 0) {
			scaledWidth = bitmap.getWidth() / 4;
			scaledHeight = bitmap.getHeight() / 4;
		}

		this.bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
				scaledHeight, true);

		// Start column spans 1 to width + 1.
		this.startX = (r.nextFloat() * width) + 1;
		this.x = this.startX;
		this.y = -this.bitmap.getHeight();

		this.endY = (height + this.bitmap.getHeight());

		moveStep = 8;
		// petal is not active
		active = false;
		paint.setAlpha(255);

	}

	public void moveToward(float x, float y) {
		float centerX = this.x + bitmap.getWidth() / 2.0f;
		float centerY = this.y + bitmap.getHeight() / 2.0f;

		// A center left of the point moves right and one above it moves down, so each call heads
		// toward (x, y).
		if (centerX <= x) {
			this.x += moveStep;
			if (centerY <= y) {
				this.y += moveStep;
				this.updateAlpha();
			} else {
				this.y -= moveStep;
				this.updateAlpha();
			}
		} else {
			this.x -= moveStep;
			if (centerY <= y) {
				this.y += moveStep;
				this.updateAlpha();
			} else {
				this.y -= moveStep;
				this.updateAlpha();
			}
		}

		// From 8, the step drops below 1 on the 20th call, which resets it and clears active.
		moveStep *= 0.9;
		if (moveStep < 1) {
			moveStep = 8;
			active = false;
		}
	}

	public void draw(Canvas c, Paint paint) {
		c.drawBitmap(bitmap, x, y, FadingParticle.paint);

	}

	/**
	 * Only y moves here; x and drift are untouched, and wrapping keeps the current column.
	 */
	public void setDirection(boolean dir) {
		falling = dir;
		if (dir) {
			y += speed;

			updateAlpha();
			if (y >= endY) {
				y = -bitmap.getHeight();
			}
		} else {
			y -= speed;

			updateAlpha();
			if (y <= -bitmap.getHeight()) {
				y = endY;
			}
		}
	}

	public boolean isActive() {
		return active;
	}

	public void updateAlpha() {

		// With endY 1000, falling gives 255 up to y 500, 190 up to 666, 150 up to 750, and so on
		// to 25 up to 888, then 0; bounds use integer division.
		if (falling) {
			if (y <= endY / 2) {
				paint.setAlpha(255);
			} else if (y > endY / 2 && y <= (2 * endY) / 3) {
				paint.setAlpha(190);
			} else if (y > (2 * endY) / 3 && y <= (3 * endY) / 4) {
				paint.setAlpha(150);
			} else if (y > (3 * endY) / 4 && y <= (4 * endY) / 5) {
				paint.setAlpha(125);
			} else if (y > (4 * endY) / 5 && y <= (5 * endY) / 6) {
				paint.setAlpha(100);
			} else if (y > (5 * endY) / 6 && y <= (6 * endY) / 7) {
				paint.setAlpha(75);
			} else if (y > (6 * endY) / 7 && y <= (7 * endY) / 8) {
				paint.setAlpha(50);
			} else if (y > (7 * endY) / 8 && y <= (8 * endY) / 9) {
				paint.setAlpha(25);
			} else {
				paint.setAlpha(0);
			}
		} else {
			// Rising mirrors it from the bottom: 255 from y 500 up, 190 from 333, 170 from 250,
			// down to 25 from 100, and 0 above that.
			if (y >= endY / 2) {
				paint.setAlpha(255);
			} else if (y < endY / 2 && y >= endY / 3) {
				paint.setAlpha(190);
			} else if (y < endY / 3 && y >= endY / 4) {
				paint.setAlpha(170);
			} else if (y < endY / 4 && y >= endY / 5) {
				paint.setAlpha(150);
			} else if (y < endY / 5 && y >= endY / 6) {
				paint.setAlpha(125);
			} else if (y < endY / 6 && y >= endY / 7) {
				paint.setAlpha(100);
			} else if (y < endY / 7 && y >= endY / 8) {
				paint.setAlpha(75);
			} else if (y < endY / 8 && y >= endY / 9) {
				paint.setAlpha(50);
			} else if (y < endY / 9 && y >= endY / 10) {
				paint.setAlpha(25);
			} else {
				paint.setAlpha(0);
			}
		}

	}

	public void readSetting() {

		setting = PhotoClockSettings.bubbleNumber;
	}

}
