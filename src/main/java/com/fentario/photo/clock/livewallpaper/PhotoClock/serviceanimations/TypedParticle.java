/*
 * Sprite for one rising particle whose size depends on an effect type: the constructor fixes
 * speed, scale, drift and a start column in the middle third of the canvas, step moves it up each
 * frame and wraps it back to the bottom, and moveToward applies a push that decays over 20 calls
 * while the particle is active. draw uses the Paint the caller passes.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockSettings;

import java.util.Random;

public class TypedParticle {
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
	float scale;
	float setting;

	public TypedParticle(Bitmap inputBitmap, int canvasHeight, int canvasWidth,
			int affectType) {
		Random r = new Random();

		// Speed runs from 1 to 7 pixels per step.
		this.speed = 1 + 6 * r.nextFloat();

		// Type 0 draws a random scale below 0.4 (0.2 if 0.01 or less); types 3, 2 and 1 give 0.3,
		// 0.2 and 0.1. Any other type leaves scale 0, so the quarter-size fallback applies: a 200
		// px source becomes 50 px.
		if (affectType == 0) {
			scale = r.nextFloat() * 0.4f;
			if (scale <= 0.01)
				scale = 0.2f;
		} else if (affectType == 3) {
			scale = 0.3f;
		} else if (affectType == 2) {
			scale = 0.2f;
		} else if (affectType == 1) {
			scale = 0.1f;
		}

		scaledWidth = (int) (inputBitmap.getWidth() * scale);
		scaledHeight = (int) (inputBitmap.getHeight() * scale);
		if ((scaledWidth == 0) || (scaledHeight == 0)) {
			scaledWidth = inputBitmap.getWidth() / 4;
			scaledHeight = inputBitmap.getHeight() / 4;
		}
		this.bitmap = Bitmap.createScaledBitmap(inputBitmap, scaledWidth,
				scaledHeight, true);

		// bitmap startup

		this.startX = (canvasWidth / 3 + r.nextFloat() * canvasWidth / 3.0f);
		// Start column lies in the middle third: on a 900 px canvas, between 300 and 600.
		this.x = this.startX;
		this.y = (-this.bitmap.getHeight());
		this.resetY = (canvasHeight + this.bitmap.getHeight());
		this.moveStep = 8;
		this.active = false;
		// the drift to left or right
		this.drift = (3 * r.nextFloat());
		// Raw drift from 1.5 up drops by 3, leaving drift in [-1.5, 1.5).
		if (this.drift >= 1.5) {
			this.drift -= 3;
		}

	}

	public float getX() {
		return this.x;
	}

	/**
	 * Each call moves by moveStep away from the point on both axes: a center left of or above it
	 * moves further left or up.
	 */
	public void moveToward(float x, float y) {
		// calculate center of a flake
		float centerX = this.x + this.bitmap.getWidth() / 2.0f;
		float centerY = this.y + this.bitmap.getHeight() / 2.0f;
		// if center of a flake is left of the point
		if (centerX <= x) {

			this.x -= this.moveStep;

			if (centerY <= y)

				this.y -= this.moveStep;
			else {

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

		// From 8, the step falls below 1 on the 20th call, which resets it to 8 and clears active.
		this.moveStep *= 0.9;
		if (this.moveStep < 1) {
			this.moveStep = 8;
			this.active = false;
		}
	}

	public void draw(Canvas c, Paint paint) {
		c.drawBitmap(this.bitmap, this.x, this.y, paint);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getY() {
		return this.y;
	}

	/**
	 * dir is ignored: the particle always rises by speed with its drift, and once fully above the
	 * top it jumps to resetY, just below the bottom, at startX.
	 */
	public void step(boolean dir) {

		this.y -= this.speed;

		this.x += this.drift;

		if (this.y <= -this.bitmap.getHeight()) {

			this.y = this.resetY;

			this.x = this.startX;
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
