/*
 * The digital clock live wallpaper that DigitalImageActivity sets. The engine draws the saved
 * background (the gallery photo panned with the launcher pages when swipevalue_digital is 0, else
 * the saved image stretched), the time, seconds, AM/PM, weekday and date placed and styled as the
 * editor's preview shows them, and the bird, butterfly and bubble sprites. Frames run on a Handler
 * while the wallpaper is visible; a changed setting shows on the next frame.
 */
package com.fentario.photo.clock.livewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.BirdSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.BubbleSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.ButterflySprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.FireflySprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.InsectSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.LeftBirdSprite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Digital_Clock_Service extends WallpaperService {
	/**
	 * The "speed" preference, which DigitalImageActivity's brightness bar writes.
	 */
	public static float spriteSpeed;
	/**
	 * Date_style_digital "0".."6", the patterns of DigitalImageActivity's date format panel.
	 */
	static final String[] DATE_STYLES = { "dd   MMMM   yyyy", "MMMM dd, yyyy", "dd   MMM   yyyy",
			"MMM   dd, yyyy", "dd / MM / yyyy", "MM / dd / yyyy", "MM -dd -yyyy" };
	/**
	 * clock_size_digital 0 large, 1 medium, 2 small: time and small-text sizes in sp.
	 */
	static final float[] TIME_SIZES = { 75, 70, 60 }, TEXT_SIZES = { 20, 18, 16 };
	static final int[] BIRD_RIGHT_IDS = { R.drawable.birdr1, R.drawable.birdr2, R.drawable.birdr3,
			R.drawable.birdr4, R.drawable.birdr5, R.drawable.birdr6, R.drawable.birdr7,
			R.drawable.birdr8, R.drawable.birdr9 };
	static final int[] BIRD_LEFT_IDS = { R.drawable.birdl1, R.drawable.birdl2, R.drawable.birdl3,
			R.drawable.birdl4, R.drawable.birdl5, R.drawable.birdl6, R.drawable.birdl7,
			R.drawable.birdl8, R.drawable.birdl9 };

	@Override
	public Engine onCreateEngine() {
		return new DigitalClockEngine();
	}

	private class DigitalClockEngine extends Engine
			implements SharedPreferences.OnSharedPreferenceChangeListener {
		private final Handler handler = new Handler();
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ArrayList<BubbleSprite> bubbles = new ArrayList<>();
		private SharedPreferences prefs;
		private Bitmap imageBitmap, galleryBitmap, bubbleBitmap;
		private BirdSprite bird;
		private LeftBirdSprite leftBird;
		private ButterflySprite butterfly;
		private InsectSprite insect;
		private FireflySprite firefly;
		/**
		 * The preview's clock box is the size of the p_clock1 bitmap.
		 */
		private int clockWidth, clockHeight;
		private int width, height, frameCounter, textColor, clockSize, align, swipeMode;
		private float offsetX, alpha;
		private String dateStyle;
		private boolean visible, reload, use24Hour, showSeconds, showDay, showDate, blinking, glow,
				showBirds, showButterflies, showBubbles;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			prefs = PreferenceManager.getDefaultSharedPreferences(Digital_Clock_Service.this);
			prefs.registerOnSharedPreferenceChangeListener(this);
			readSettings();
			Bitmap box = BitmapFactory.decodeResource(getResources(), R.mipmap.p_clock1);
			clockWidth = box.getWidth();
			clockHeight = box.getHeight();
			bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble);
		}

		private void readSettings() {
			textColor = prefs.getInt("mon_text_color_digital", 0xffffffff);
			if (textColor == 0) {
				textColor = 0xffffffff;
			}
			clockSize = prefs.getInt("clock_size_digital", 1);
			align = prefs.getInt("ver_align_digital", 2);
			dateStyle = DATE_STYLES[Math.max(0, "0123456".indexOf(prefs.getString("Date_style_digital", "0")))];
			alpha = Math.max(0.3f, prefs.getInt("seekBar_digital", 100) / 100f);
			spriteSpeed = prefs.getFloat("speed", 100);
			use24Hour = prefs.getBoolean("set_Format_digital", false);
			showSeconds = prefs.getBoolean("set_Seconds_digital", true);
			showDay = prefs.getBoolean("show_Day_digital", true);
			showDate = prefs.getBoolean("show_Daydate_digital", true);
			blinking = prefs.getBoolean("show_Blinking_digital", false);
			glow = prefs.getBoolean("show_Glow_digital", false);
			showBirds = prefs.getBoolean("show_Birds_digital2", true);
			showButterflies = prefs.getBoolean("show_Butterflies_digital2", true);
			showBubbles = prefs.getBoolean("show_Bubbles_digital2", false);
		}

		/**
		 * Decodes the saved image (or the editor's first built-in background when none is saved)
		 * and, in gallery mode, the gallery photo scaled to the surface height.
		 */
		private void loadImages() {
			int maxSide = Math.max(width, height);
			swipeMode = prefs.getInt("swipevalue_digital", 0);
			imageBitmap = BitmapLoader.decodeScaled(Digital_Clock_Service.this, prefs.getString("imagepath_digital", "0"), maxSide);
			if (imageBitmap == null) {
				imageBitmap = BitmapFactory.decodeResource(getResources(), ClockFaces.backgroundRes);
			}
			Bitmap photo = swipeMode == 0
					? BitmapLoader.decodeScaled(Digital_Clock_Service.this, prefs.getString("galimagepath_digital", "0"), maxSide) : null;
			galleryBitmap = photo == null ? null : Bitmap.createScaledBitmap(photo,
					Math.max(width, photo.getWidth() * height / photo.getHeight()), height, true);
		}

		private void sizeChanged(int w, int h) {
			width = w;
			height = h;
			reload = true;
			bird = new BirdSprite(getResources(), w, h, BIRD_RIGHT_IDS);
			leftBird = new LeftBirdSprite(getResources(), w, h, BIRD_LEFT_IDS);
			butterfly = new ButterflySprite(getResources(), w, h);
			insect = new InsectSprite(getResources(), w, h);
			firefly = new FireflySprite(getResources(), w, h);
			bubbles.clear();
		}

		private void drawFrame() {
			handler.removeCallbacks(frame);
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = holder.lockCanvas();
			if (c != null) {
				try {
					if (c.getWidth() != width || c.getHeight() != height) {
						sizeChanged(c.getWidth(), c.getHeight());
					}
					if (reload) {
						reload = false;
						loadImages();
					}
					drawClock(c);
					drawSprites(c);
				} finally {
					holder.unlockCanvasAndPost(c);
				}
			}
			if (visible) {
				handler.postDelayed(frame, 30);
			}
		}

		private String format(String pattern, Date date) {
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
		}

		/**
		 * Background, then the clock: the time line (hours:minutes, then AM/PM and seconds), then
		 * date and weekday, centred in a p_clock1-sized box at the preview's
		 * height: 0 top, 1 a quarter box down, 2 centred, 3 a sixth box above the bottom, 4 bottom.
		 */
		private void drawClock(Canvas c) {
			if (swipeMode == 0 && galleryBitmap != null) {
				c.drawBitmap(galleryBitmap, offsetX * (width - galleryBitmap.getWidth()), 0, bitmapPaint);
			} else {
				c.drawBitmap(imageBitmap, null, new Rect(0, 0, width, height), bitmapPaint);
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			timePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TIME_SIZES[clockSize], dm));
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZES[clockSize], dm));
			for (Paint p : new Paint[] { timePaint, textPaint }) {
				p.setColor(textColor);
				p.setAlpha((int) (Color.alpha(textColor) * alpha));
				if (glow) {
					p.setShadowLayer(15, 2, 2, textColor);
				} else {
					p.clearShadowLayer();
				}
			}
			Date now = new Date();
			boolean colon = !blinking || now.getTime() / 1000 % 2 == 1;
			String time = format(use24Hour ? "HH" : "h", now) + (colon ? ":" : " ") + format("mm", now);
			String secs = format("ss", now), ampm = use24Hour ? "" : format("a", now);
			float top = new float[] { 0, clockHeight / 4, (height - clockHeight) / 2f,
					height - clockHeight - clockHeight / 6, height - clockHeight }[align];
			float lineHeight = textPaint.getFontSpacing();
			float timeWidth = timePaint.measureText(time), gap = textPaint.getTextSize() / 2;
			float ampmWidth = textPaint.measureText(ampm + " ");
			float sideWidth = ampmWidth + textPaint.measureText(secs);
			float x = (width - timeWidth - gap - sideWidth) / 2;
			float y = top + (clockHeight - timePaint.descent() + timePaint.ascent() - 2 * lineHeight) / 2 - timePaint.ascent();
			c.drawText(time, x, y, timePaint);
			if (showSeconds) {
				c.drawText(secs, x + timeWidth + gap + ampmWidth, y, textPaint);
			}
			c.drawText(ampm, x + timeWidth + gap, y, textPaint);
			textPaint.clearShadowLayer();
			y += timePaint.descent() + lineHeight;
			String day = format("EEEE", now), date = format(dateStyle, now);
			if (showDate) {
				c.drawText(date, (width - textPaint.measureText(date)) / 2, y, textPaint);
			}
			if (showDay) {
				c.drawText(day, (width - textPaint.measureText(day)) / 2, y + lineHeight, textPaint);
			}
		}

		/**
		 * As AnalogClockService: a bubble spawns every fifth frame up to 30, and one bird of each
		 * direction, one butterfly, insect and firefly fly.
		 */
		private void drawSprites(Canvas c) {
			if (++frameCounter % 5 == 0 && bubbles.size() < 30) {
				bubbles.add(new BubbleSprite(bubbleBitmap, height, width));
			}
			if (showBubbles) {
				for (BubbleSprite bubble : bubbles) {
					bubble.step(false);
					bubble.draw(c);
				}
			}
			if (showBirds) {
				bird.step();
				bird.draw(c, bitmapPaint);
				leftBird.step();
				leftBird.draw(c);
			}
			if (showButterflies) {
				butterfly.step();
				butterfly.draw(c);
				insect.step();
				insect.draw(c);
				firefly.step();
				firefly.draw(c);
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences p, String key) {
			readSettings();
			if (String.valueOf(key).matches("(gal)?imagepath_digital|swipevalue_digital")) {
				reload = true;
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			offsetX = xOffset;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			super.onSurfaceChanged(holder, format, w, h);
			handler.post(frame);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			if (visible) {
				// The editor saves each background under the same paths, so a second Set sends no
				// preference change: reload the images whenever the wallpaper is shown.
				reload = true;
				handler.post(frame);
			} else {
				handler.removeCallbacks(frame);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			handler.removeCallbacks(frame);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			handler.removeCallbacks(frame);
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}
	}
}
