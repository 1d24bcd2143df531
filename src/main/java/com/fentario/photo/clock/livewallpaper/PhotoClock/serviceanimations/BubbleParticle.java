/*
 * Sprite for one bubble: the constructor picks a random speed, sideways drift, size and start
 * column in the middle third of the canvas, then step advances it each frame and draw paints it 50
 * px left of x. moveToward is a separate push, driven by the active flag, which clears that flag
 * itself after 20 calls.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;

import java.util.Random;

public class BubbleParticle {
	private Bitmap bitmap;
	private float x;
	private float y;
	private float startX;
	private int resetY;
	private int scaledWidth, scaledHeight;
	private float moveStep;
	private boolean active;
	private float speed;
	private float drift;
	int alpha = 255;
	/**
	 * Shared by all bubbles; every constructor resets its alpha to 255, and draw uses it instead
	 * of the Paint passed in.
	 */
	static Paint paint = new Paint();
	float setting;

	public BubbleParticle(Bitmap bubble, int height, int width) {
		Random r = new Random();
		this.speed = 1 + 5 * r.nextFloat();
		float sc = r.nextFloat() * 0.4f;
		// Scale ends up either 0.2 or above 0.3 up to 0.4; draws in (0.2, 0.3] are replaced.
		if (sc <= 0.3) {
			sc = 0.2f;
		}
		int splitWidth = 2;
		scaledWidth = (int) (bubble.getWidth() * sc);
		scaledHeight = (int) (bubble.getHeight() * sc);
		if ((scaledWidth == 0) || (scaledHeight == 0)) {
			scaledWidth = bubble.getWidth() / 4;
			scaledHeight = bubble.getHeight() / 4;
		}
		// Sizes are halved once more: a 100 px bubble at scale 0.2 gives 20, then a 10 px bitmap.
		this.bitmap = Bitmap.createScaledBitmap(bubble,
				scaledWidth / splitWidth, scaledHeight / splitWidth, true);
		this.startX = (width / 3 + r.nextFloat() * width / 3.0f);
		this.x = this.startX;
		this.y = (-this.bitmap.getHeight());
		this.resetY = (height + this.bitmap.getHeight());
		this.moveStep = 8;
		this.active = false;
		this.drift = (3 * r.nextFloat());
		// Raw drift from 1.5 up drops by 3, so drift ends in [-1.5, 1.5).
		if (this.drift >= 1.5) {
			this.drift -= 3;
		}
		paint.setAlpha(this.alpha);
	}

	public float getX() {
		return this.x;
	}

	/**
	 * Each call moves by moveStep away from the point on both axes: a center left of x moves
	 * further left, one above y moves further up.
	 */
	public void moveToward(float x, float y) {
		float centerX = this.x + this.bitmap.getWidth() / 2.0f;
		float centerY = this.y + this.bitmap.getHeight() / 2.0f;
		if (centerX <= x) {
			this.x -= this.moveStep;
			if (centerY <= y) {
				this.y -= this.moveStep;
			} else {
				this.y += this.moveStep;
			}
		} else {
			this.x += this.moveStep;
			if (centerY <= y) {
				this.y -= this.moveStep;
			} else {
				this.y += this.moveStep;
			}
		}
		// From 8 the step drops below 1 on the 20th call (8 × 0.9^20 ≈ 0.97), which resets it and
		// clears active.
		this.moveStep *= 0.9;
		if (this.moveStep < 1) {
			this.moveStep = 8;
			this.active = false;
		}
	}

	public void draw(Canvas c, Paint paint) {
		c.drawBitmap(this.bitmap, this.x - 50, this.y, BubbleParticle.paint);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getY() {
		return this.y;
	}

	/**
	 * true falls by speed and wraps to just above the top past resetY; false rises and wraps to
	 * resetY once fully above the top; both restore startX.
	 */
	public void step(boolean dir) {
		if (dir) {
			this.y += this.speed;
			this.x += this.drift;
			if (this.y >= this.resetY) {
				this.y = (-this.bitmap.getHeight());
				this.x = this.startX;
			}
		} else {
			this.y -= this.speed;
			this.x += this.drift;
			if (this.y <= -this.bitmap.getHeight()) {
				this.y = this.resetY;
				this.x = this.startX;
			}
		}
	}

	public boolean isActive() {
		return this.active;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void readSetting() {
		this.setting = PhotoClockSettings.bubbleNumber;
	}
}
