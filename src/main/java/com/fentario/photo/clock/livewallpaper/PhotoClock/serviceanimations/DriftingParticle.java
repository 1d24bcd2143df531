/*
 * Sprite for one randomly sized particle that can start anywhere across the canvas width: the
 * constructor fixes speed, drift, scale and start column, step advances it each frame with
 * wraparound, and moveToward gives a decaying push while it is active. draw paints it with no
 * Paint, offset by half its own size.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;

import java.util.Random;

public class DriftingParticle {
	private Bitmap bitmap;
	private float x;
	private float y;
	private float startX;
	private int endY;
	private int scaledWidth, scaledHeight;
	private float moveStep;
	private boolean active;
	private float speed;
	private float drift;
	float setting;

	public DriftingParticle(Bitmap inputBitmap, int canvasHeight, int canvasWidth) {
		Random r = new Random();

		// Speed runs from 1 to 21 pixels per step.
		this.speed = 1 + 20 * r.nextFloat();

		// Drift covers [-1.5, 5): raw values from 1.5 up to 8 drop by 3, so 6.2 becomes 3.2 while
		// 1.2 stays.
		this.drift = 8 * r.nextFloat();
		if (this.drift >= 1.5) {
			this.drift -= 3;
		}

		// Scale lies in (0.01, 0.2), or 0.1 when the draw is 0.01 or less; a size that truncates
		// to 0 px falls back to a quarter of the source.
		float sc = r.nextFloat() * 0.2f;
		if (sc <= 0.01)
			sc = 0.1f;

		this.scaledWidth = (int) (inputBitmap.getWidth() * sc);
		this.scaledHeight = (int) (inputBitmap.getHeight() * sc);

		if (scaledWidth == 0 || scaledHeight == 0) {
			scaledWidth = inputBitmap.getWidth() / 4;
			scaledHeight = inputBitmap.getHeight() / 4;
		}
		this.bitmap = Bitmap.createScaledBitmap(inputBitmap, this.scaledWidth,
				this.scaledHeight, true);

		this.startX = (r.nextFloat() * canvasWidth);
		this.x = this.startX;
		this.y = -this.bitmap.getHeight();
		this.endY = (canvasHeight + this.bitmap.getHeight());
		this.moveStep = 8;
		this.active = false;

	}

	public float getX() {
		return this.x;
	}

	public void draw(Canvas c, Paint paint) {

		// drawn offset by half the bitmap size
		float xCoord = x + bitmap.getWidth() / 2;
		// The halves use integer division, so a 15 px wide bitmap shifts right by 7 px.
		float yCoord = y + bitmap.getHeight() / 2;

		c.drawBitmap(bitmap, xCoord, yCoord, null);
	}

	public void moveToward(float x, float y) {
		float centerX = this.x + this.bitmap.getWidth() / 2.0f; // central point
																// of the
																// bitmap
		float centerY = this.y + this.bitmap.getHeight() / 2.0f;
		// Center left of the point moves left, above it moves up, so each call pushes away from
		// (x, y).
		if (centerX <= x) {
			this.x -= this.moveStep;
			if (centerY <= y)
				this.y -= this.moveStep;
			else
				this.y += this.moveStep;
		} else {
			this.x += this.moveStep;
			if (centerY <= y)
				this.y -= this.moveStep;
			else
				this.y += this.moveStep;
		}
		// Starting at 8, the step falls below 1 on the 20th call, which resets it to 8 and clears
		// active.
		this.moveStep *= 0.9;
		if (this.moveStep < 1) {
			this.moveStep = 8;
			this.active = false;
		}

	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getY() {
		return this.y;
	}

	/**
	 * true moves down and wraps to just above the top once past endY; false moves up and wraps to
	 * endY; both return x to startX.
	 */
	public void step(boolean dir) {
		if (dir) {
			this.y += this.speed;
			this.x += this.drift;

			if (this.y >= this.endY) {

				this.y = (-this.bitmap.getHeight());

				this.x = this.startX;
			}
		} else {
			this.y -= this.speed;
			this.x += this.drift;
			if (this.y <= -this.bitmap.getHeight()) {

				this.y = this.endY;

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
