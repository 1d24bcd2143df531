/*
 * Draws a live wallpaper: an analog clock with an optional date, weekday, month and digital time,
 * shown over a photo or a bundled background, with bird, butterfly, insect, firefly and bubble
 * sprites moving on top. The service hands out one AnalogClockEngine. The engine reads every
 * setting from default SharedPreferences in onCreate and keeps them current through
 * onSharedPreferenceChanged. Once the surface is created or becomes visible, a DRAW_FRAME message
 * makes frameHandler call advanceFrame. That method spawns sprites, locks the canvas, calls
 * drawClock, draws the sprites, posts the canvas and queues DRAW_FRAME again after frameDelayMs.
 * Surface size, launcher page offsets and visibility drive the photo scaling and its pan position,
 * and hiding or destroying the surface removes the queued message so the loop stops.
 */
package com.fentario.photo.clock.livewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.fentario.photo.clock.livewallpaper.photo_analog_clock.Analog_Clock_SettingsActivity;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.BirdSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.BubbleSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.ButterflySprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.FireflySprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.InsectSprite;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.sprite.LeftBirdSprite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AnalogClockService extends WallpaperService {
	/**
	 * Registered for the orientation sensor while the wallpaper is visible. Both callbacks are
	 * empty, so sensor readings change nothing on screen.
	 */
	public final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
		}
	};
	/**
	 * Filled in by the engine's onCreate. The service's onDestroy unregisters sensorListener
	 * through it, so an engine must have been created before the service is destroyed.
	 */
	private SensorManager sensorManager = null;
	/**
	 * imageBitmap is the file decoded from imagepath_analog, or null when that path can't be
	 * decoded. drawClock draws the bundled background only while it is null. galleryBitmap is the
	 * photo drawn at photoX/photoY when swipeMode is 0.
	 */
	private Bitmap imageBitmap, galleryBitmap;
	private String galleryImagePath;
	/**
	 * 0 draws galleryBitmap unscaled at its pan position, and 1 stretches imageBitmap over the
	 * frame. Any other value draws no background while imageBitmap is set.
	 */
	private int swipeMode;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		// Each new engine replaces the stored one, so the field only ever refers to the latest
		// engine.
		engine = new AnalogClockEngine();
		return engine;
	}

	@Override
	public void onDestroy() {
		engine = null;
		super.onDestroy();
		// Runs after super.onDestroy and uses the SensorManager that an engine's onCreate stored.
		sensorManager.unregisterListener(sensorListener);
	}

	private AnalogClockEngine engine;

	/**
	 * Owns all sprite, paint, time and preference state and handles every surface, touch, offset
	 * and preference callback. Every frame is produced by advanceFrame on frameHandler's thread.
	 */
	private class AnalogClockEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener,
			Preference.OnPreferenceClickListener,
			GestureDetector.OnDoubleTapListener,
			GestureDetector.OnGestureListener {
		private boolean showBirds;
		private boolean showButterflies;
		private boolean showBubbles;
		/**
		 * Set in onSurfaceChanged. The background bitmaps are stretched to exactly this size.
		 */
		int frameWidth;
		int frameHeight;
		private int secondHandColor;
		private int horizontalAlign;
		private int verticalAlign;
		private int dialColor;
		private int textColor;
		private int clockTextColor;
		private int innerTextColor;
		LinearGradient hourGradient;
		LinearGradient secondGradient;
		LinearGradient minuteGradient;
		/**
		 * 0, 1 or 2 select the hand lengths, tick ring, text sizes and placement tables in
		 * drawClock, with 0 giving the longest hands and 2 the shortest. Any other value leaves
		 * the derived fields holding the previous frame's values.
		 */
		int clockSize;
		/**
		 * Hand lengths as a percent of the canvas's shorter side. For example, size 1 on a
		 * 1080-wide canvas gives an hour hand of 1080 × 20 / 100 = 216 px.
		 */
		float hourScale;
		float minuteScale;
		float secondScale;
		float tickStrokeWidth;
		float hourHandWidth;
		float minuteStrokeWidth;
		float secondHandWidth;
		float hourHandLength;
		float minuteHandLength;
		float secondHandLength;
		/**
		 * Clock center, picked from the verticalAlign × horizontalAlign table in drawClock. When
		 * the pair matches no row, the last value is kept, and that value starts at 0.
		 */
		float centerX;
		float centerY;
		float tickRingRadius;
		float majorTickLength;
		float minorTickLength;
		float radius;
		private String countdownValue;
		private LeftBirdSprite activeSmallBird;
		private BirdSprite activeBird;
		/**
		 * The smoothp preference. "1" steps the second hand in whole seconds; any other value
		 * sweeps it using milliseconds.
		 */
		String smoothMode;
		/**
		 * Copied from Analog_Clock_SettingsActivity.currentKey at the start of every frame.
		 */
		String settingsTag;

		// sprite collections
		private ArrayList<ButterflySprite> butterflies;
		/**
		 * The sprite lists are created in onCreate and only grow: advanceFrame adds one of each
		 * kind every fifth frame until that kind reaches its cap.
		 */
		private ArrayList<FireflySprite> fireflies;
		private ArrayList<InsectSprite> insects;
		private ArrayList<BubbleSprite> bubbles;
		/**
		 * The most recently spawned bubble, also kept in bubbles.
		 */
		BubbleSprite currentBubble = null;

		/**
		 * Resource ids of the right- and left-facing bird images. Each new BirdSprite or
		 * LeftBirdSprite receives the whole array.
		 */
		private int[] birdRightIds;
		private int[] birdLeftIds;
		/**
		 * Starts at -1, so the first frame counts as 0 and spawns one sprite of each kind at once.
		 * It wraps back to 0 at 10000.
		 */
		private int frameCounter;

		LinearGradient tickGradient;
		LinearGradient secondTailGradient;
		private int surfaceWidth;
		/**
		 * Filled in by the constructor from the default display's width and height.
		 */
		Point displaySize = new Point();
		private int surfaceHeight;
		/**
		 * These start as the metric screen size. onSurfaceChanged then resets them so that
		 * displayWidth is the shorter side and displayHeight the longer side of the surface.
		 */
		private int displayWidth;
		private int displayHeight;
		/**
		 * Launcher page offsets from onOffsetsChanged, each between 0 and 1. They pan
		 * galleryBitmap across the home pages.
		 */
		private float offsetX = 0;
		private float offsetY = 0;
		/**
		 * Top-left corner where galleryBitmap is drawn. It is zero or negative whenever the photo
		 * is larger than the surface.
		 */
		private int photoX = 0;
		private int photoY = 0;
		/**
		 * Target passed to moveTowards for any sprite that reports isActive. Both start at -1 in
		 * onCreate.
		 */
		private float touchX;
		private float touchY;
		/**
		 * When true, a double tap starts ClockLunch.
		 */
		Boolean doubleTapOpensPhoto;
		/**
		 * Multiplier applied to the sweeping seconds value. At 1.0 the sweep follows the clock
		 * unchanged.
		 */
		private Float secondsFactor = 1.0F;
		/**
		 * 86,400,000 ms. The remainder of local epoch millis by this value gives the time since
		 * local midnight.
		 */
		private long dayMillis = 1000 * 60 * 60 * 24;
		public boolean use24Hour;
		/**
		 * Holds RGB only. drawClock forces full alpha before using it as a paint color.
		 */
		private int handsColor = 0xFFFFFF;
		/**
		 * Each bird list holds at most two birds, but only the first one is stepped and drawn.
		 */
		private ArrayList<LeftBirdSprite> smallBirds = new ArrayList<>();
		private ArrayList<BirdSprite> birds = new ArrayList<>();
		// paints
		private Paint bitmapPaint;
		/**
		 * Every paint below is rebuilt at the start of each drawClock call from the current
		 * preference fields, so a changed setting takes effect on the next frame.
		 */
		Paint dialPaint;
		Paint hourHandPaint;
		Paint minuteHandPaint;
		Paint secondHandPaint;
		Paint secondTailPaint;
		private boolean showDay;
		Paint headerPaint;
		Paint titlePaint;
		Paint innerPaint;
		Paint clockPaint;
		Paint drawPaint;
		Paint rimPaint;
		String clockStyle;
		Paint dateTextPaint;
		private boolean showMonth;
		/**
		 * Reset to the current time on every frame and read for the weekday, the month and the
		 * digital text.
		 */
		Calendar now;
		String[] days;
		String[] months;
		private boolean showDigitalTime;
		boolean showDate;
		/**
		 * rawBackground is the decoded resource scaled to the screen. backgroundBitmap is that
		 * image at half size, stretched over the frame when no custom image is set.
		 */
		private Bitmap rawBackground;
		float pageOffset;
		private Bitmap backgroundBitmap;
		Paint dateBoxPaint;
		SimpleDateFormat sdf;
		Typeface typeface;
		SimpleDateFormat dayFormat;
		Date lastUpdate = null;
		/**
		 * Set each time the wallpaper becomes visible, from the fields of TimeSource.current.
		 */
		Date savedDate = null;
		private String analogImagePath;
		/**
		 * Path handed to BitmapLoader in loadPhoto. While it is null, loadPhoto does nothing.
		 */
		private String photoPath = null;
		/**
		 * Latched to true by the first ACTION_DOWN in the top half of the surface.
		 */
		boolean touched = false;
		/**
		 * One image shared by every BubbleSprite, decoded once in onCreate.
		 */
		Bitmap bubbleBitmap;
		private GestureDetector gestureDetector;

		/**
		 * Records the screen size before any surface exists and fills the bird resource arrays
		 * that advanceFrame hands to each new bird.
		 */
		AnalogClockEngine() {
			super();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			displayWidth = metrics.widthPixels;
			displayHeight = metrics.heightPixels;
			WindowManager w = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			// Display.getWidth and getHeight return the current display size in pixels. This is
			// stored separately from displayWidth/displayHeight, which onSurfaceChanged later
			// overwrites.
			displaySize.x = d.getWidth();
			displaySize.y = d.getHeight();
			// 生成候鸟资源
			birdRightIds = new int[] { R.drawable.birdr1, R.drawable.birdr2,
					R.drawable.birdr3, R.drawable.birdr4, R.drawable.birdr5,
					R.drawable.birdr6, R.drawable.birdr7, R.drawable.birdr8,
					R.drawable.birdr9 };
			birdLeftIds = new int[] { R.drawable.birdl1, R.drawable.birdl2,
					R.drawable.birdl3, R.drawable.birdl4, R.drawable.birdl5,
					R.drawable.birdl6, R.drawable.birdl7, R.drawable.birdl8,
					R.drawable.birdl9 };
		}

		/**
		 * Fits the image height to displayHeight. If the resulting width would be less than twice
		 * displayWidth, it widens the scale so the background spans two screen widths. Example: a
		 * 1000×2000 image on a 1080×1920 display first gives 1920 / 2000 = 0.96; 1000 × 0.96 = 960
		 * is below 2160, so the scale becomes 2160 / 1000 = 2.16.
		 */
		private float computeScale(Options opts, int width, int height) {
			float scale = ((float) (1.0 * displayHeight)) / height;

			// Both axes keep the single scale chosen here, so the aspect ratio is preserved
			// whichever branch wins.
			if (width * scale < 2 * displayWidth) {
				scale = (float) (1.0 * 2 * displayWidth) / width;
			}
			return scale;
		}

		// 缩放
		private Bitmap scaleToSurface(final Bitmap bitmap) {
			// The result is always exactly surfaceHeight tall. It keeps the aspect ratio unless
			// that would be narrower than the surface, in which case the width is stretched to
			// surfaceWidth. Example: 800×600 on a 1080×1920 surface gives 800 × 1920 / 600 = 2560
			// wide, so the result is 2560×1920.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = (int) (width * (((double) surfaceHeight) / height));
			if (newWidth < surfaceWidth) {
				newWidth = surfaceWidth;
			}
			return Bitmap.createScaledBitmap(bitmap, newWidth, surfaceHeight,
					false);
		}

		/**
		 * Draws one complete frame except the sprites: background, 60 ticks with hour numerals,
		 * the hands, the optional month, weekday, digital time and date box, and a center dot. It
		 * recomputes every size, position and paint from the canvas size and the preference fields
		 * on each call, so it needs no setup but allocates fresh paints and gradients per frame.
		 * The caller must pass a locked canvas and post it afterwards.
		 */
		@SuppressLint("WrongConstant")
		private void drawClock(Canvas c) {
			// With no custom image, the bundled background is stretched over the whole frame.
			// loadBackground must have filled backgroundBitmap before this runs.
			if (imageBitmap == null) {
				c.save();
				c.drawBitmap(backgroundBitmap, new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight()), new Rect(0, 0, frameWidth,
						frameHeight), null);
				c.restore();
			} else if (swipeMode == 0) {
				// Drawn unscaled at the pan position set by onOffsetsChanged or loadPhoto, so only
				// the part of a wide photo under the surface shows.
				c.drawBitmap(galleryBitmap, photoX, photoY, null);
			} else if (swipeMode == 1) {
				// Stretched to the full frame without keeping its aspect ratio.
				c.drawBitmap(imageBitmap, new Rect(0, 0, imageBitmap.getWidth(),
						imageBitmap.getHeight()), new Rect(0, 0, frameWidth,
						frameHeight), null);
			}
			// Half of the canvas's shorter side, for example 540 on a 1080×1920 canvas.
			radius = Math.min(c.getWidth(), c.getHeight());
			// this is clock radius
			radius *= 0.5f;
			// hand length percentages for each clock size
			if (clockSize == 2) {
				// Size 2 gives the shortest hands: 12, 20 and 25.5 percent of the shorter side.
				hourScale = 12;
				minuteScale = 20;
				secondScale = 25.5f;
			} else if (clockSize == 1) {
				hourScale = 20;
				minuteScale = 30;
				secondScale = 35.5f;
			} else if (clockSize == 0) {
				// Size 0 gives the longest hands: 25, 35 and 42 percent.
				hourScale = 25;
				minuteScale = 35;
				secondScale = 42;
			}
			// stroke widths
			float S = Math.min(c.getWidth(), c.getHeight());
			// Widths scale with the shorter side S. For S = 1080 at size 1: the tick is 5 × 1080 /
			// 1200 = 4.5 px, hourHandWidth is 1080 × 20 / 1500 = 14.4
			// px, the minute stroke is 1080 × 30 / 2500 ≈ 13 px, and the second hand is 1080 ×
			// 35.5 / 6000 ≈ 6.4 px. Size 0 divides the minute stroke by 2000 instead, making it
			// thicker.
			if (clockSize == 2) {
				tickStrokeWidth = (5 * S) / 1200;
				hourHandWidth = (S * hourScale) / 1500F;
				minuteStrokeWidth = (S * minuteScale) / 2500F;
				secondHandWidth = (S * secondScale) / 6000F;
			} else if (clockSize == 1) {
				tickStrokeWidth = (5 * S) / 1200;
				hourHandWidth = (S * hourScale) / 1500F;
				minuteStrokeWidth = (S * minuteScale) / 2500F;
				secondHandWidth = (S * secondScale) / 6000F;
			} else if (clockSize == 0) {
				tickStrokeWidth = (5 * S) / 1200;
				hourHandWidth = (S * hourScale) / 1500F;
				minuteStrokeWidth = (S * minuteScale) / 2000F;
				secondHandWidth = (S * secondScale) / 6000F;
			}
			// Supplies hour and minute in the default time zone. Calendar.HOUR runs from 0 to 11,
			// so twelve o'clock gives 0.
			Calendar mainCalendar = Calendar.getInstance();
			// We use a Calendar instance to access the TimeZone &
			// DSTs offsets and add those values
			// to the system time, this way, the time will be always
			// respective to the TimeZone chosen by the user at phone
			// settings
			Calendar calendar = Calendar.getInstance();
			// ZONE_OFFSET plus DST_OFFSET turns UTC millis into local wall-clock millis. The
			// remainder by dayMillis leaves the millis since local midnight; for example,
			// 12:00:07.250 local gives 43,207,250.
			long zoneOffset = calendar.get(Calendar.ZONE_OFFSET)
					+ calendar.get(Calendar.DST_OFFSET);
			long millisOfDay = (calendar.getTimeInMillis() + zoneOffset)
					% dayMillis;
			// calculate time values
			float hours, minutes, seconds;
			// The hour value carries the minute fraction so the hour hand moves between numerals;
			// for example, 3:30 gives 3.5. Minutes stay whole in both modes, so the minute hand
			// jumps once a minute.
			if (smoothMode.equals("1")) {
				// whole seconds
				hours = mainCalendar.get(Calendar.HOUR);
				hours += mainCalendar.get(Calendar.MINUTE) / 60f;
				minutes = mainCalendar.get(Calendar.MINUTE);
				seconds = mainCalendar.get(Calendar.SECOND);
			} else {
				// fractional seconds for a continuous sweep
				Float fractionalSeconds = millisOfDay / 1000F;
				// Seconds since midnight modulo 60 keep their fraction for a continuous sweep; for
				// example, 43,207.25 s gives 7.25.
				fractionalSeconds = fractionalSeconds % 60;
				seconds = (secondsFactor * fractionalSeconds);

				hours = mainCalendar.get(Calendar.HOUR);
				hours += mainCalendar.get(Calendar.MINUTE) / 60f;
				minutes = mainCalendar.get(Calendar.MINUTE);
			}
			// initializing clock Paints
			dialPaint = new Paint();
			// Text sizes are fractions of the canvas width; for example, 0.07037037 × 1080 ≈ 76
			// px.
			dialPaint.setAntiAlias(true);
			dialPaint.setAlpha(255);
			float textSizeScale = 0.07037037f;
			dialPaint.setTextSize(c.getWidth() * textSizeScale);
			dialPaint.setTextAlign(Paint.Align.CENTER);
			// Fixed pixel sizes replace the width-based size only when the surface matches the
			// portrait-ordered screen size exactly. A rotated surface therefore keeps the
			// width-based size.
			if (displayWidth == surfaceWidth && displayHeight == surfaceHeight) {
				if (clockSize == 1) {
					dialPaint.setTextSize(22);
				} else if (clockSize == 2) {
					dialPaint.setTextSize(18);
				} else if (clockSize == 0) {
					dialPaint.setTextSize(24);
				}
			}
			rimPaint = new Paint();
			rimPaint.setAntiAlias(true);
			// The rim uses the second hand's width. With gradients on, it also gets the second
			// hand's shader further down.
			rimPaint.setStrokeWidth(secondHandWidth);
			rimPaint.setARGB(255, 255, 255, 255);
			rimPaint.setStyle(Paint.Style.STROKE);
			rimPaint.setFakeBoldText(true);
			// hourHandPaint uses hourHandWidth, the widest of the hand strokes computed above.
			hourHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			hourHandPaint.setStrokeWidth(hourHandWidth);
			hourHandPaint.setAntiAlias(true);
			hourHandPaint.setDither(true);
			textSizeScale = 0.03888889f;
			hourHandPaint.setTextSize(c.getWidth() * textSizeScale);
			hourHandPaint.setStrokeCap(Paint.Cap.ROUND);
			hourHandPaint.setARGB(255, 255, 255, 255);
			hourHandPaint.setStrokeMiter(10);
			minuteHandPaint = new Paint();
			minuteHandPaint.setStrokeWidth(minuteStrokeWidth);
			minuteHandPaint.setAntiAlias(true);
			minuteHandPaint.setDither(true);
			minuteHandPaint.setStrokeCap(Paint.Cap.ROUND);
			// The cyan set here is replaced by handsColor below, before anything is drawn.
			minuteHandPaint.setARGB(255, 0, 255, 255);
			minuteHandPaint.setStrokeMiter(10);
			secondHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			secondHandPaint.setStrokeWidth(secondHandWidth);
			secondHandPaint.setAntiAlias(true);
			secondHandPaint.setStrokeCap(Paint.Cap.ROUND);
			secondHandPaint.setStrokeMiter(10);
			secondTailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The tail behind the center is 8 px thicker than the second hand itself.
			secondTailPaint.setStrokeWidth(secondHandWidth + 8);
			secondTailPaint.setAntiAlias(true);
			secondTailPaint.setStrokeMiter(11);
			secondTailPaint.setStrokeCap(Paint.Cap.ROUND);
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setARGB(255, 255, 255, 255);
			textSizeScale = 0.08148148f;
			titlePaint.setTextSize(c.getWidth() * textSizeScale);
			innerPaint = new Paint();
			innerPaint.setAntiAlias(true);
			innerPaint.setARGB(255, 255, 255, 255);
			titlePaint.setFakeBoldText(true);
			dateBoxPaint = new Paint();
			dateBoxPaint.setAntiAlias(true);
			dateBoxPaint.setARGB(255, 255, 255, 255);
			dateBoxPaint.setStyle(Paint.Style.STROKE);
			dateBoxPaint.setFakeBoldText(true);
			clockPaint = new Paint();
			clockPaint.setAntiAlias(true);
			clockPaint.setAlpha(255);
			// The typeface comes from applyClockStyle and is null until that first runs.
			clockPaint.setTypeface(typeface);
			textSizeScale = 0.07037037f;
			clockPaint.setTextSize(c.getWidth() * textSizeScale);
			clockPaint.setTextAlign(Paint.Align.CENTER);
			dateTextPaint = new Paint();
			dateTextPaint.setAntiAlias(true);
			dateTextPaint.setAlpha(255);
			dateTextPaint.setTextAlign(Paint.Align.CENTER);
			drawPaint = new Paint();
			drawPaint.setAntiAlias(true);
			drawPaint.setFakeBoldText(true);
			drawPaint.setARGB(255, 255, 255, 255);
			drawPaint.setFakeBoldText(true);
			// clockSize also scales the digital time, the date box and the inner text. Size 0 uses
			// the largest fractions of the width and size 2 the smallest.
			if (clockSize == 0) {
				textSizeScale = 0.07037037f;
				drawPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.05925926f;
				dateBoxPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.055555556f;
				innerPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.07037037f;
				dateTextPaint.setTextSize(c.getWidth() * textSizeScale);
			} else if (clockSize == 1) {
				textSizeScale = 0.05925926f;
				drawPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.05185185f;
				dateBoxPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.048148148f;
				innerPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.05925926f;
				dateTextPaint.setTextSize(c.getWidth() * textSizeScale);
			} else if (clockSize == 2) {
				textSizeScale = 0.03888889f;
				drawPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.033333335f;
				dateBoxPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.02962963f;
				innerPaint.setTextSize(c.getWidth() * textSizeScale);
				textSizeScale = 0.03888889f;
				dateTextPaint.setTextSize(c.getWidth() * textSizeScale);
			}
			// Masking to the low 24 bits and parsing the result as #RRGGBB forces full opacity,
			// whatever alpha the preference int carried. For example, 0x80FF0000 becomes
			// "#FF0000", which parses to 0xFFFF0000.
			dialPaint
					.setColor(Color.parseColor(String.format("#%06X", 0xFFFFFF
							& dialColor)));
			secondTailPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & secondHandColor)));
			hourHandPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & handsColor)));
			minuteHandPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & handsColor)));
			secondHandPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & secondHandColor)));
			drawPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & clockTextColor)));
			clockPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & textColor)));
			dateBoxPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & innerTextColor)));
			innerPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & innerTextColor)));
			dateTextPaint.setColor(Color.parseColor(String.format("#%06X",
					0xFFFFFF & innerTextColor)));
			rimPaint.setColor(Color.parseColor(String.format("#%06X", 0xFFFFFF
					& dialColor)));
			// Like the dial text, the title size is fixed in pixels only when the surface equals
			// the screen size.
			if (displayWidth == surfaceWidth && displayHeight == surfaceHeight) {
				if (clockSize == 0) {
					titlePaint.setTextSize(44);

				} else if (clockSize == 1) {
					titlePaint.setTextSize(17);
				} else if (clockSize == 2) {
					titlePaint.setTextSize(14);
				}
			}
			// Placement table. Larger verticalAlign values (0 to 3) move the center down, and
			// larger horizontalAlign values (0 to 2) move it right, each with per-size fractions.
			// Example: verticalAlign 1 with horizontalAlign 1 on a 1080×1920 canvas puts the
			// center at (540, 1920 / 2.4 = 800). Note that c.getHeight() / 2 is integer division.
			if (verticalAlign == 0 && horizontalAlign == 0) {
				if (clockSize == 0) {
					// For example, a 1080-wide canvas at size 0 gives 1080 − 1080 / 1.8 = 480,
					// left of the middle. Size 2 gives ≈ 309, further left, because smaller clocks
					// fit nearer the edge.
					centerX = c.getWidth() - c.getWidth() / 1.8f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 5.3f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 1.6f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 4.6f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 1.4f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 3.5f;
				}

			} else if (verticalAlign == 0 && horizontalAlign == 1) {
				if (clockSize == 0) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 5.2f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 4.5f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 3.5f;
				}
			} else if (verticalAlign == 0 && horizontalAlign == 2) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 2.3f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 5f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 2.6f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 4.6f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 3.4f;
					centerY = (c.getHeight() / 2) - c.getHeight() / 3.5f;
				}

			} else if (verticalAlign == 1 && horizontalAlign == 0) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 1.8f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 1.6f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 1.4f;
					centerY = c.getHeight() / 2.4f;
				}
			} else if (verticalAlign == 1 && horizontalAlign == 1) {
				if (clockSize == 0) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2.4f;
				}
			} else if (verticalAlign == 1 && horizontalAlign == 2) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 2.3f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 2.78f;
					centerY = c.getHeight() / 2.4f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 3.3f;
					centerY = c.getHeight() / 2.4f;
				}
			} else if (verticalAlign == 2 && horizontalAlign == 0) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 1.8f;
					centerY = c.getHeight() / 2;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 1.6f;
					centerY = c.getHeight() / 2;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 1.4f;
					centerY = c.getHeight() / 2;
				}
			} else if (verticalAlign == 2 && horizontalAlign == 1) {
				if (clockSize == 0) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2f;
				} else if (clockSize == 1) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2f;
				} else if (clockSize == 2) {
					centerX = c.getWidth() / 2f;
					centerY = c.getHeight() / 2f;
				}
			} else if (verticalAlign == 2 && horizontalAlign == 2) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 2.3f;
					centerY = c.getHeight() / 2;
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 2.78f;
					centerY = c.getHeight() / 2;
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 3.3f;
					centerY = c.getHeight() / 2;
				}
			} else if (verticalAlign == 3 && horizontalAlign == 0) {
				if (clockSize == 0) {
					centerX = c.getWidth() - c.getWidth() / 1.8f;
					centerY = (c.getHeight() - (c.getHeight() / 3.2f));
				} else if (clockSize == 1) {
					centerX = c.getWidth() - c.getWidth() / 1.58f;
					centerY = (c.getHeight() - (c.getHeight() / 3.2f));
				} else if (clockSize == 2) {
					centerX = c.getWidth() - c.getWidth() / 1.4f;
					centerY = c.getHeight() - (c.getHeight() / 3.8f);
				}
			} else if (verticalAlign == 3 && horizontalAlign == 1) {
				if (clockSize == 0) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() - (c.getHeight() / 3f));
				} else if (clockSize == 1) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() - (c.getHeight() / 3.2f));
				} else if (clockSize == 2) {
					centerX = c.getWidth() / 2f;
					centerY = (c.getHeight() - (c.getHeight() / 4.5f));
				}
			} else if (verticalAlign == 3 && horizontalAlign == 2) {
				if (clockSize == 0) {
					centerX = c.getWidth() - (c.getWidth() / 2.3f);
					centerY = c.getHeight() - (c.getHeight() / 3.2f);
				} else if (clockSize == 1) {
					centerX = c.getWidth() - (c.getWidth() / 2.7f);
					centerY = c.getHeight() - (c.getHeight() / 3.2f);
				} else if (clockSize == 2) {
					centerX = c.getWidth() - (c.getWidth() / 3.5f);
					centerY = c.getHeight() - (c.getHeight() / 3.5f);
				}
			}

			// Hand lengths; for example, S = 1080 at size 1 gives 216, 324 and 383.4 px.
			hourHandLength = (S * hourScale) / 100F;
			minuteHandLength = (S * minuteScale) / 100F;
			secondHandLength = (S * secondScale) / 100F;
			// The tick ring radius is a fraction of S / 2. At size 1 with S = 1080 it is (1 −
			// 5/19) × 540 ≈ 398 px, just outside the 383 px second hand. Major ticks are 5S/130 ≈
			// 41.5 px long and minor ticks 5S/280 ≈ 19.3 px.
			if (clockSize == 0) {
				tickRingRadius = (1 - (5 / 38f)) * (S / 2f);
				minorTickLength = (5 * S) / 280F;
				majorTickLength = (5 * S) / 130F;
			} else if (clockSize == 1) {
				tickRingRadius = (1 - (5 / 19f)) * (S / 2f);
				minorTickLength = (5 * S) / 280F;
				majorTickLength = (5 * S) / 130F;
			} else if (clockSize == 2) {
				tickRingRadius = (1 - (5 / 11f)) * (S / 2f);
				minorTickLength = (5 * S) / 280F;
				majorTickLength = (5 * S) / 130F;
			}
			// Angles feed sin for x and cos for y with screen y pointing down, so angle π points
			// straight up. The form π(1 − 2·h/12) makes hour 0 point up and hour 3 give π/2,
			// pointing straight right, so the hands turn clockwise. Minutes and seconds use 60 in
			// place of 12; for example, 15 s gives π/2.
			float hourAngle = (float) (Math.PI * (-2 * (hours / 12F) + 1));
			float minuteAngle = (float) ((-2 * (minutes / 60F) + 1) * Math.PI);
			float secondAngle = (float) (Math.PI * (-2 * (seconds / 60F) + 1));

			// Tick i sits at angle 2πi/60, measured the same way. So i = 0 points down (6
			// o'clock), i = 15 right, i = 30 up and i = 45 left. Every fifth tick is major: drawn
			// twice as wide and longer.
			for (int i = 0; i < 60; i++) {
				boolean isMajor = (i % 5 == 0);
				if (isMajor) {
					dialPaint.setStrokeWidth(2.0f * tickStrokeWidth);
				} else {
					dialPaint.setStrokeWidth(tickStrokeWidth);

				}
				float angle = (float) (2.0f * Math.PI * ((float) i / 60));
				// A tick runs from (ring radius − tick length) out to the ring, so its start point
				// is the inner end where the numeral is anchored.
				float startX = (float) (centerX + (Math.sin(angle) * (tickRingRadius - (isMajor ? 1
						* majorTickLength
						: minorTickLength))));
				float startY = (float) (centerY + (Math.cos(angle) * (tickRingRadius - (isMajor ? 1
						* majorTickLength
						: minorTickLength))));
				float endX = (float) (centerX + (Math.sin(angle) * tickRingRadius));
				float endY = (float) (centerY + (Math.cos(angle) * tickRingRadius));
				// With gradientMode 1, each tick gets its own gradient from dialColor to white
				// along its length. The raw preference int is used here, alpha byte included, not
				// the opaque color already set on the paint.
				if (gradientMode == 1) {
					tickGradient = new LinearGradient(startX, startY, endX, endY, dialColor,
							Color.WHITE, Shader.TileMode.MIRROR);
					dialPaint.setShader(tickGradient);
				}
				c.drawLine(startX, startY, endX, endY, dialPaint);
				// Labels for the major ticks from i = 5 on, in tick order. Because tick 0 is at
				// the bottom, i = 5 is 5 o'clock, i = 10 is 4 o'clock, and so on around to i = 55
				// at 7 o'clock. 6, 3, 12 and 9 are written inline.
				String[] numerals = { "5", "4", "2", "1", "11", "10", "8", "7" };
				// Each label is shifted from the tick's inner end by fractions of the canvas size
				// so it sits inside the ring. Size 2 uses its own offsets for the labels at 4, 3,
				// 2, 1, 12 and 11 o'clock; the rest match the other sizes.
				if (clockSize == 2) {
					if (i == 0) {
						c.drawText("6", startX - c.getWidth() * 0.0129629625f, startY
								- c.getHeight() * 0.009009009f, drawPaint);
					}
					if (i == 5) {
						c.drawText(numerals[0], startX - c.getWidth() * 0.018518519f, startY
								- c.getHeight() * 0.011261261f, drawPaint);
					}
					if (i == 10) {
						c.drawText(numerals[1], startX - c.getWidth() * 0.037037037f, startY
								- c.getHeight() * 0.0056306305f, drawPaint);
					}
					if (i == 15) {
						c.drawText("3", startX - c.getWidth() * 0.037037037f, startY
								+ (c.getHeight() * 0.014639639f), drawPaint);
					}
					if (i == 20) {
						c.drawText(numerals[2], startX - c.getWidth() * 0.037037037f, startY
								+ (c.getHeight() * 0.011261261f), drawPaint);
					}
					if (i == 25) {
						c.drawText(numerals[3], startX - c.getWidth() * 0.018518519f, startY
								+ (c.getHeight() * 0.028153153f), drawPaint);
					}
					if (i == 30) {
						c.drawText("12", startX - c.getWidth() * 0.018518519f, startY
								+ (c.getHeight() * 0.03153153f), drawPaint);
					}
					if (i == 35) {
						c.drawText(numerals[4], startX - c.getWidth() * 0.009259259f, startY
								+ (c.getHeight() * 0.024774775f), drawPaint);
					}
					if (i == 40) {
						c.drawText(numerals[5], startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.022522522f), drawPaint);
					}
					if (i == 45) {
						c.drawText("9", startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.013513514f), drawPaint);
					}
					if (i == 50) {
						c.drawText(numerals[6], startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.006756757f), drawPaint);
					}
					if (i == 55) {
						c.drawText(numerals[7], startX - c.getWidth() * 0.0037037036f, startY
								- c.getHeight() * 0.006756757f, drawPaint);
					}
				} else {
					if (i == 0) {
						c.drawText("6", startX - c.getWidth() * 0.0129629625f, startY
								- c.getHeight() * 0.009009009f, drawPaint);
					}
					if (i == 5) {
						c.drawText(numerals[0], startX - c.getWidth() * 0.018518519f, startY
								- c.getHeight() * 0.011261261f, drawPaint);
					}
					if (i == 10) {
						c.drawText(numerals[1], startX - c.getWidth() * 0.074074075f, startY
								+ (c.getHeight() * 0.007882883f), drawPaint);
					}
					if (i == 15) {
						c.drawText("3", startX - c.getWidth() * 0.055555556f, startY
								+ (c.getHeight() * 0.014639639f), drawPaint);
					}
					if (i == 20) {
						c.drawText(numerals[2], startX - c.getWidth() * 0.074074075f, startY
								+ (c.getHeight() * 0.011261261f), drawPaint);
					}
					if (i == 25) {
						c.drawText(numerals[3], startX - c.getWidth() * 0.06481481f, startY
								+ (c.getHeight() * 0.027027028f), drawPaint);
					}
					if (i == 30) {
						c.drawText("12", startX - c.getWidth() * 0.044444446f, startY
								+ (c.getHeight() * 0.045045044f), drawPaint);
					}
					if (i == 35) {
						c.drawText(numerals[4], startX - c.getWidth() * 0.024074074f, startY
								+ (c.getHeight() * 0.050675675f), drawPaint);
					}
					if (i == 40) {
						c.drawText(numerals[5], startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.022522522f), drawPaint);
					}
					if (i == 45) {
						c.drawText("9", startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.013513514f), drawPaint);
					}
					if (i == 50) {
						c.drawText(numerals[6], startX + (c.getWidth() * 0.014814815f), startY
								+ (c.getHeight() * 0.006756757f), drawPaint);
					}
					if (i == 55) {
						c.drawText(numerals[7], startX - c.getWidth() * 0.0037037036f, startY
								- c.getHeight() * 0.006756757f, drawPaint);
					}
				}
			}
			// Each hand runs from the center along its angle. The tail points the opposite way
			// (secondAngle + π) for a fixed 45 px, independent of canvas size.
			float hourX = (float) (centerX + (Math.sin(hourAngle) * hourHandLength));
			float hourY = (float) (centerY + (Math.cos(hourAngle) * hourHandLength));
			float minuteX = (float) (centerX + (Math.sin(minuteAngle) * minuteHandLength));
			float minuteY = (float) (centerY + (Math.cos(minuteAngle) * minuteHandLength));
			float secondX = (float) (centerX + (Math.sin(secondAngle) * secondHandLength));
			float secondY = (float) (centerY + (Math.cos(secondAngle) * secondHandLength));
			float tailX = (float) (centerX + (Math.sin(Math.PI + secondAngle) * 45));
			float tailY = (float) (centerY + (Math.cos(Math.PI + secondAngle) * 45));
			float shortTailX = (float) (centerX + (Math.sin(Math.PI + secondAngle) * 35));
			float shortTailY = (float) (centerY + (Math.cos(Math.PI + secondAngle) * 35));
			// Gradients fade from the hand color at the center to white at the tip and are built
			// every frame. They are attached to the paints only when gradientMode is 1.
			hourGradient = new LinearGradient(centerX, centerY, hourX, hourY,
					handsColor, Color.WHITE, Shader.TileMode.MIRROR);
			minuteGradient = new LinearGradient(centerX, centerY, minuteX, minuteY,
					handsColor, Color.WHITE, Shader.TileMode.MIRROR);
			secondGradient = new LinearGradient(centerX, centerY, secondX, secondY,
					secondHandColor, Color.WHITE, Shader.TileMode.MIRROR);
			secondTailGradient = new LinearGradient(centerX, centerY, tailX, tailY,
					secondHandColor, Color.WHITE, Shader.TileMode.MIRROR);
			if (gradientMode == 1) {
				hourHandPaint.setShader(hourGradient);
				minuteHandPaint.setShader(minuteGradient);
			}

			// setFlags replaces all of the paint's flags with anti-aliasing alone, which also
			// clears the dither flag set earlier.
			hourHandPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			c.drawLine(centerX, centerY, hourX, hourY, hourHandPaint);
			c.drawLine(centerX, centerY, minuteX, minuteY, minuteHandPaint);
			// draw seconds hand
			if (gradientMode == 1) {
				// The second hand, its tail and the rim all share gradients that follow the second
				// hand's direction.
				secondHandPaint.setShader(secondGradient);
				secondTailPaint.setShader(secondTailGradient);
				rimPaint.setShader(secondGradient);
			}

			// The second hand and its tail appear only when set_Seconds is on. The 320×480 check
			// compares the portrait-ordered screen size from onSurfaceChanged and selects the 35
			// px tail instead of the 45 px one.
			if (showSeconds) {
				if (displayWidth == 320 && displayHeight == 480) {
					c.drawLine(centerX, centerY, secondX, secondY, secondHandPaint);
					c.drawLine(shortTailX, shortTailY, centerX, centerY, secondTailPaint);
				} else {
					c.drawLine(centerX, centerY, secondX, secondY, secondHandPaint);
					c.drawLine(tailX, tailY, centerX, centerY, secondTailPaint);
				}
			}
			headerPaint = new Paint();
			headerPaint.setTextAlign((Paint.Align.CENTER));
			headerPaint.setTypeface(Typeface.DEFAULT_BOLD);
			float headerTextScale = 0.062962964f;
			headerPaint.setTextSize(c.getWidth() * headerTextScale);
			headerPaint.setARGB(211, 214, 152, 255);
			// centerImageX is half the canvas width using integer division. verticalOffset is one
			// fifth below the clock center; for example, centerY 800 gives 960.
			float centerImageX = c.getWidth() / 2;
			float verticalOffset = centerY + centerY / 5;
			this.now = Calendar.getInstance();
			days = new String[] { "SUN", "MON", "TUE", "WED", "THU", "FRI",
					"SAT" };
			months = new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
					"JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the −1. MONTH is already 0-based, so
			// January indexes "JAN".
			String dayName = days[this.now.get(Calendar.DAY_OF_WEEK) - 1];
			String monthName = months[this.now.get(Calendar.MONTH)];

			// The month name is drawn above the clock center, shifted left by about 5 % of the
			// width. How far above depends on alignment and size, as a fraction of centerY. For
			// example, centerY 800 with a divisor of 5 puts it 160 px higher.
			if (showMonth) {
				if (verticalAlign == 0 && horizontalAlign == 0) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 3f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 1) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 3f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 2) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 3f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 0) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f, innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.02f), centerY
								- centerY / 8f, innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 1) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.02f), centerY
								- centerY / 8f, innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 2) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 5f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 4f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.02f), centerY
								- centerY / 8f, innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 0) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 6f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 8f, innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05185185f),
								centerY - (centerY / 10f), innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 1) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 6f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f),
								(float) (centerY - centerY / 8.5
										+ (c.getHeight() * 0.014639639f)),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05185185f),
								centerY - (centerY / 11f), innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 2) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 6f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 7f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05185185f),
								centerY - (centerY / 11f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 0) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 7f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 8f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - (centerY / 15f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 1) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								(float) (centerY - centerY / 6.5), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 7f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - (centerY / 15f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 2) {
					if (clockSize == 0) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.046296295f),
								centerY - centerY / 7f, innerPaint);
					} else if (clockSize == 1) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.05f), centerY
								- centerY / 8f + (c.getHeight() * 0.014639639f),
								innerPaint);
					} else if (clockSize == 2) {
						c.drawText(monthName, centerX - (c.getWidth() * 0.053703703f),
								centerY - (centerY / 15f), innerPaint);
					}
				}
			}
			// The weekday is drawn left of the center at centerX − centerX/2 plus per-case
			// adjustments, slightly below the center line. Because the offset is a fraction of
			// centerX, the gap to the clock center shrinks when the clock sits near the left edge.
			if (showDay) {
				if (verticalAlign == 0 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.09259259f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(dayName,
								centerX - centerX / 2f
										+ (c.getWidth() * 0.18518518f), centerY
										+ (c.getHeight() * 0.009009009f),
								innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.074074075f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(dayName,
								centerX - centerX / 2f - c.getWidth()
										* 0.0222222f, centerY
										+ (c.getHeight() * 0.009009009f),
								innerPaint);
					} else {
						c.drawText(dayName,
								centerX - centerX / 2f - c.getWidth() * 0.022222f,
								centerY + (c.getHeight() * 0.009009009f),
								innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.09259259f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 4f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 3f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(dayName,
								centerX - centerX / 2f - (c.getWidth() * 0.037037037f),
								centerY + (c.getHeight() * 0.009009009f),
								innerPaint);
					} else {
						c.drawText(dayName,
								centerX - centerX / 2f - (c.getWidth() * 0.037037037f),
								centerY + (c.getHeight() * 0.009009009f),
								innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.09259259f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.16666667f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.055555556f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.055555556f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);

					} else {
						c.drawText(dayName, centerX - centerX / 2f, centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(dayName, centerX - centerX / 4f
								+ (c.getWidth() * 0.037037037f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					} else {
						c.drawText(dayName, centerX - centerX / 2f
								+ (c.getWidth() * 0.055555556f), centerY
								+ (c.getHeight() * 0.009009009f), innerPaint);
					}
				}
			}
			// 24-hour mode includes seconds ("14:05:09"). 12-hour mode shows hours, minutes and
			// the marker ("02:05 PM"). Both use the default locale.
			if (use24Hour) {
				sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
			} else {
				sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
			}
			// Two-digit day of the month shown in the date box, for example "07".
			dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
			String timeText = sdf.format(this.now.getTime());

			String date = dayFormat.format(this.now.getTime());
			// The digital time sits near verticalOffset, below the clock. Most cases position it
			// horizontally from the canvas middle (centerImageX) rather than from centerX.
			if (showDigitalTime) {
				if (verticalAlign == 0 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 3f
								- (c.getWidth() * 0.11111111f), verticalOffset
								+ (c.getHeight() * 0.022522522f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, centerImageX - centerImageX / 6f
								- (c.getWidth() * 0.14814815f), verticalOffset
								+ (c.getHeight() * 0.022522522f), innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 6f
								- (c.getWidth() * 0.11111111f), verticalOffset
								+ (c.getHeight() * 0.045045044f), innerPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 7f,
								verticalOffset + (c.getHeight() * 0.011261261f),
								innerPaint);
					} else {
						c.drawText(timeText, centerImageX - centerImageX / 5f,
								verticalOffset + (c.getHeight() * 0.033783782f),
								innerPaint);
					}

				} else if (verticalAlign == 0 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 6f
								+ (c.getWidth() * 0.16388889f), verticalOffset
								+ (c.getHeight() * 0.022522522f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, centerImageX - centerImageX / 6f
								+ (c.getWidth() * 0.09259259f), verticalOffset
								+ (c.getHeight() * 0.022522522f), innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 4f
								+ (c.getWidth() * 0.055555556f), verticalOffset
								+ (c.getHeight() * 0.045045044f), innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(
								timeText,
								(float) (((c.getWidth() / 2) - (c.getWidth() / 3.5))),
								verticalOffset - (c.getHeight() * 0.022522522f),
								innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText,
								((c.getWidth() / 2) - (c.getWidth() / 4.5f)),
								verticalOffset - (c.getHeight() * 0.001f),
								innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText,
								((c.getWidth() / 2) - (c.getWidth() / 5.5f)),
								verticalOffset - (c.getHeight() * 0.001f),
								innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 5.4),
								verticalOffset - (c.getHeight() * 0.022522522f),
								innerPaint);
					} else {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 5.5),
								verticalOffset, innerPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 3f
								+ (c.getWidth() * 0.2777778f), verticalOffset
								- (c.getHeight() * 0.037783783f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, centerImageX - centerImageX / 8f
								+ (c.getHeight() * 0.044783782f), verticalOffset,
								innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 4f
								+ (c.getHeight() * 0.033783782f), verticalOffset,
								innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 0) {
					if (clockSize == 2) {
						// This case places the time directly from the canvas size, ignoring
						// centerY. For a 1080×1920 canvas at size 2 it lands at about (232, 1097).
						c.drawText(timeText,
								(float) ((c.getWidth() / 2) - (c.getWidth() / 3.5)),
								(c.getHeight() / 2) + (c.getHeight() / 14),
								innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText,
								((c.getWidth() / 2) - (c.getWidth() / 4)),
								(c.getHeight() / 2) + (c.getHeight() / 9),
								innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, ((c.getWidth() / 2) - (c.getWidth() / 5)),
								(c.getHeight() / 2) + (c.getHeight() / 8),
								innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 5.4),
								verticalOffset - (c.getHeight() * 0.022522522f),
								innerPaint);
					} else {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 5.5),
								verticalOffset, innerPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 3f
								+ (c.getWidth() * 0.2777778f), verticalOffset
								- (c.getHeight() * 0.033783782f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, centerImageX - centerImageX / 8f
								+ (c.getHeight() * 0.033783782f), verticalOffset,
								innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 4f
								+ (c.getHeight() * 0.033783782f), verticalOffset,
								innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 2f
								- (c.getWidth() * 0.037037037f), verticalOffset
								- (c.getHeight() * 0.07882883f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText,
								centerImageX - centerImageX / 2f,
								verticalOffset - (c.getHeight() * 0.056306306f),
								innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 3f
								- (c.getWidth() * 0.018518519f), verticalOffset
								- (c.getHeight() * 0.022522522f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 6f,
								verticalOffset - (c.getHeight() * 0.07882883f),
								innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, centerImageX - centerImageX / 7f
								- (c.getWidth() * 0.018518519f), verticalOffset
								- (c.getHeight() * 0.048423424f), innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, centerImageX - centerImageX / 4f
								- (c.getWidth() * 0.018518519f), verticalOffset
								- (c.getHeight() * 0.014639639f), innerPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawText(timeText, centerImageX - centerImageX / 8f
								+ (c.getWidth() * 0.16666667f), verticalOffset
								- (c.getHeight() * 0.07882883f), innerPaint);
					} else if (clockSize == 1) {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 8.9)
								+ (c.getWidth() * 0.055555556f), verticalOffset
								- (c.getHeight() * 0.045045044f), innerPaint);
					} else if (clockSize == 0) {
						c.drawText(timeText, (float) (centerImageX - centerImageX / 6.2),
								verticalOffset - (c.getHeight() * 0.022522522f),
								innerPaint);
					}
				}
			}
			// The day number is drawn with dateTextPaint inside a rectangle stroked by dateBoxPaint.
			// Both sit right of the center at centerX plus a per-case fraction of centerX, and the
			// box straddles the center line vertically.
			if (showDate) {
				if (verticalAlign == 0 && horizontalAlign == 0) {
					if (clockSize == 2) {

						c.drawRect(
								(float) (centerX + centerX / 3.1 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.1)
										- (c.getWidth() * 0.024074074f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.9),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {

						c.drawRect(
								(float) (centerX + centerX / 3.0)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.0)
										- (c.getWidth() * 0.031481482f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.8),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {

						c.drawRect(
								(float) (centerX + centerX / 2.8 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 2.8 - (c.getWidth() * 0.027777778f)),
								centerY - (c.getHeight() * 0.028153153f),
								dateBoxPaint);

						c.drawText(date, (float) (centerX + centerX / 2.5),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}

				} else if (verticalAlign == 0 && horizontalAlign == 1) {
					if (clockSize == 2) {

						c.drawRect(
								(float) (centerX + centerX / 4.5 + (c.getWidth() * 0.044444446f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 4.5)
										- (c.getWidth() * 0.016666668f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 4.0),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {

						c.drawRect(
								(float) (centerX + centerX / 2.8)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 2.8)
										- (c.getWidth() * 0.027777778f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.7),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {

						c.drawRect(
								(float) (centerX + centerX / 2.7 + (c.getWidth() * 0.074074075f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 2.7
										- (c.getWidth() * 0.016666668f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.3),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 0 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 6.7 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 6.7)
										- (c.getWidth() * 0.024074074f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 6.3),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {

						c.drawRect(
								(float) (centerX + centerX / 3.5)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.5)
										- (c.getWidth() * 0.027777778f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.3),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {

						c.drawRect(
								(float) (centerX + centerX / 3.35 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 3.35
										- (c.getWidth() * 0.024074074f)), centerY
										- (c.getHeight() * 0.024774775f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.0),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawRect(
								centerX + centerX / 2f + (c.getWidth() * 0.04074074f),
								centerY + (c.getHeight() * 0.016891891f),
								centerX + centerX / 2f
										- (c.getWidth() * 0.018518519f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 1.8),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 1.9 + (c.getWidth() * 0.046296295f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 1.9
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 1.8),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.2 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 2.2
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.024774775f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.0),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 1) {
					if (clockSize == 2) {

						c.drawRect(
								(float) (centerX + centerX / 3.5 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.5)
										- (c.getWidth() * 0.02037037f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.3),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 3.8 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.8
										- (c.getWidth() * 0.044444446f)), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 4.0),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {

						c.drawRect(
								(float) (centerX + centerX / 2.35 + (c.getWidth() * 0.08148148f)),
								centerY + (c.getHeight() * 0.022522522f),
								(float) (centerX + centerX / 2.35
										- (c.getWidth() * 0.016666668f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.0),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 1 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 4.8 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 4.8)
										- (c.getWidth() * 0.016666668f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 4.5),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {

						c.drawRect(
								(float) (centerX + centerX / 3.3)
										+ (c.getWidth() * 0.055555556f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.3)
										- (c.getWidth() * 0.027777778f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);

						c.drawText(date, (float) (centerX + centerX / 3.1),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.49 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.02364865f),
								(float) (centerX + centerX / 2.49
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.3),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 0) {
					if (clockSize == 2) {

						c.drawRect(
								centerX + centerX / 2f + (c.getWidth() * 0.04074074f),
								centerY + (c.getHeight() * 0.016891891f),
								centerX + centerX / 2f
										- (c.getWidth() * 0.018518519f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 1.8),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 1.9 + (c.getWidth() * 0.046296295f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 1.9
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 1.8),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.2 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 2.2
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.024774775f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.0),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 3.5 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.5)
										- (c.getWidth() * 0.02037037f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.3),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 3.8 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.8
										- (c.getWidth() * 0.044444446f)), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 4.0),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.35 + (c.getWidth() * 0.08148148f)),
								centerY + (c.getHeight() * 0.022522522f),
								(float) (centerX + centerX / 2.35
										- (c.getWidth() * 0.016666668f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.0),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 2 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 4.8 + c.getWidth() * 0.037037037f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 4.8)
										- (c.getWidth() * 0.016666668f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 4.5),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 3.3)
										+ (c.getWidth() * 0.055555556f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.3)
										- (c.getWidth() * 0.027777778f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);

						c.drawText(date, (float) (centerX + centerX / 3.1),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.49 + (c.getWidth() * 0.06481481f)),
								centerY + (c.getHeight() * 0.02364865f),
								(float) (centerX + centerX / 2.49
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.3),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 0) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 2.65 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 2.65)
										- (c.getWidth() * 0.016666668f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);

						c.drawText(date, (float) (centerX + centerX / 2.4),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 2.35)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 2.35)
										- (c.getWidth() * 0.027777778f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.2),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.5 + (c.getWidth() * 0.06851852f)),
								centerY + (c.getHeight() * 0.024774775f),
								(float) (centerX + centerX / 2.5
										- (c.getWidth() * 0.02037037f)), centerY
										- (c.getHeight() * 0.027027028f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.19),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 1) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 3.5 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.5)
										- (c.getWidth() * 0.016666668f), centerY
										- (c.getHeight() * 0.016891891f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.2),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 2.555)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 2.5)
										- (c.getWidth() * 0.037037037f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.5),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.9 + (c.getWidth() * 0.06851852f)),
								centerY + (c.getHeight() * 0.0259009F),
								(float) (centerX + centerX / 2.9
										- (c.getWidth() * 0.027777778f)), centerY
										- (c.getHeight() * 0.028153153f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.6),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				} else if (verticalAlign == 3 && horizontalAlign == 2) {
					if (clockSize == 2) {
						c.drawRect(
								(float) (centerX + centerX / 6.5 + (c.getWidth() * 0.037037037f)),
								centerY + (c.getHeight() * 0.014639639f),
								(float) (centerX + centerX / 6.5)
										- (c.getWidth() * 0.024074074f), centerY
										- (c.getHeight() * 0.014639639f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 6.15),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 1) {
						c.drawRect(
								(float) (centerX + centerX / 3.5)
										+ (c.getWidth() * 0.048148148f),
								centerY + (c.getHeight() * 0.016891891f),
								(float) (centerX + centerX / 3.5)
										- (c.getWidth() * 0.033333335f), centerY
										- (c.getHeight() * 0.022522522f),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 3.4),
								centerY + (c.getHeight() * 0.009009009f),
								dateTextPaint);
					} else if (clockSize == 0) {
						c.drawRect(
								(float) (centerX + centerX / 2.74 + (c.getWidth() * 0.06851852f)),
								centerY + (c.getHeight() * 0.02364865f),
								(float) (centerX + centerX / 2.74
										- (c.getWidth() * 0.02037037f)), centerY
										- (c.getHeight() * 0.0259009F),
								dateBoxPaint);
						c.drawText(date, (float) (centerX + centerX / 2.45),
								centerY + (c.getHeight() * 0.012387387f),
								dateTextPaint);
					}
				}
			}
			// Center dot of radius 5S/400, which is 13.5 px for S = 1080. It is drawn with
			// dialPaint, which still carries the stroke width and, with gradients on, the shader
			// of the last tick.
			float dotRadius = (5 * S) / 400F;
			c.drawCircle(centerX, centerY, dotRadius, dialPaint);
		}

		/**
		 * Drives the frame loop: each DRAW_FRAME message runs advanceFrame, which queues the next
		 * one. A NullPointerException from a frame gets exactly one immediate retry; a second one
		 * propagates out of handleMessage.
		 */
		private Handler frameHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DRAW_FRAME:
					try {
						advanceFrame();
					} catch (NullPointerException e) {
						advanceFrame();
					}
					break;
				default:
					break;
				}
			}

		};
		/**
		 * Delay between frames, set to 30 ms in onCreate, which gives about 33 frames per second.
		 */
		private int frameDelayMs;

		/**
		 * Runs one frame. It counts the frame, spawns sprites on every fifth frame up to per-kind
		 * caps, draws the clock and the enabled sprites on a locked canvas, posts the canvas and
		 * queues itself again.
		 */
		private void advanceFrame() {
			frameCounter++;
			if (frameCounter >= 10000) {
				frameCounter = 0;
			}
			settingsTag = Analog_Clock_SettingsActivity.currentKey;
			// Spawning is timed by frameCounter % 5, one of each kind per 150 ms at 30 ms frames.
			// The caps are 2 birds, 2 small birds, 5 each of butterflies, insects and fireflies,
			// and 35 bubbles. Spawning happens even while that kind of sprite is hidden.
			if (birds.size() < 2 && (frameCounter % 5 == 0)) {
				activeBird = new BirdSprite(getResources(), surfaceWidth,
						surfaceHeight, birdRightIds);
				birds.add(activeBird);
			}
			if (smallBirds.size() < 2 && (frameCounter % 5 == 0)) {
				activeSmallBird = new LeftBirdSprite(getResources(),
						surfaceWidth, surfaceHeight, birdLeftIds);
				smallBirds.add(activeSmallBird);
			}
			if ((frameCounter % 5 == 0) && (butterflies.size() < 5)) {
				ButterflySprite butterfly = new ButterflySprite(
						getResources(), surfaceWidth, surfaceHeight);
				butterflies.add(butterfly);
			}

			if ((frameCounter % 5 == 0) && (insects.size() < 5)) {
				InsectSprite insect = new InsectSprite(getResources(),
						surfaceWidth, surfaceHeight);
				insects.add(insect);
			}
			if ((frameCounter % 5 == 0) && (fireflies.size() < 5)) {
				FireflySprite firefly = new FireflySprite(getResources(),
						surfaceWidth, surfaceHeight);
				fireflies.add(firefly);
			}
			if ((frameCounter % 5 == 0) && (bubbles.size() < 35)) {
				currentBubble = new BubbleSprite(bubbleBitmap,
						surfaceHeight, surfaceWidth);
				bubbles.add(currentBubble);
			}

			// An exception inside this block is printed; the canvas is still posted and the next
			// frame still queued, so one failed frame doesn't end the loop.
			Canvas canvas = null;
			try {
				// call drawClock method, this draws the clock
				SurfaceHolder surfaceHolder = getSurfaceHolder();
				// The canvas stays locked until unlockCanvasAndPost below, so everything drawn in
				// this block lands in one frame.
				canvas = surfaceHolder.lockCanvas();
				drawClock(canvas);
				if (showBubbles) {

					// At most the first 30 of up to 35 bubbles are moved and drawn. An active
					// bubble heads for touchX/touchY; the others take their own step.
					int visibleBubbleCount = Math.min(30, bubbles.size());
					for (int i = 0; i < visibleBubbleCount; i++) {
						BubbleSprite bubble = bubbles.get(i);
						if (bubble.isActive()) {
							bubble.moveTowards(touchX, touchY);
						} else {
							bubble.step(false);
						}
						bubble.draw(canvas);

					}
				}
				if (showBirds) {
					// min(1, size) limits drawing to the first bird in each list.
					int birdLimit = Math.min(1, birds.size());
					for (int i = 0; i < birdLimit; i++) {
						activeBird = birds.get(i);
						activeBird.step();
						activeBird.draw(canvas, bitmapPaint);
					}
					int smallBirdLimit = Math.min(1, smallBirds.size());
					for (int i = 0; i < smallBirdLimit; i++) {
						activeSmallBird = smallBirds.get(i);
						activeSmallBird.step();
						activeSmallBird.draw(canvas);
					}
				}
				if (showButterflies) {

					// indexOf with an Integer matches no ButterflySprite entry and returns −1, so
					// max(1, −1) = 1 and only the first butterfly is moved and drawn. The insect
					// and firefly loops below work the same way. Each list already holds one
					// sprite, because the very first frame (counter 0) spawned it before this
					// point.
					int butterflyLimit = Math.max(1,
							butterflies.indexOf(Integer.valueOf(1)));
					for (int i = 0; i < butterflyLimit; i++) {
						ButterflySprite butterfly = butterflies.get(i);
						if (butterfly.isActive()) {
							butterfly.moveTowards(touchX, touchY);
						} else {
							butterfly.step();
						}
						butterfly.draw(canvas);
					}

					int insectLimit = Math.max(1,
							insects.indexOf(Integer.valueOf(1)));
					for (int i = 0; i < insectLimit; i++) {
						InsectSprite insect = insects.get(i);
						if (insect.isActive()) {
							insect.moveTowards(touchX, touchY);
						} else {
							insect.step();
						}
						insect.draw(canvas);
					}

					int fireflyLimit = Math.max(1,
							fireflies.indexOf(Integer.valueOf(1)));
					for (int i = 0; i < fireflyLimit; i++) {
						FireflySprite firefly = fireflies.get(i);
						if (firefly.isActive()) {
							firefly.moveTowards(touchX, touchY);
						} else {
							firefly.step();
						}
						firefly.draw(canvas);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Posting shows the frame and releases the lock, which must happen before the next
				// lockCanvas.
				if (canvas != null) {
					getSurfaceHolder().unlockCanvasAndPost(canvas);
				}

				// Queues the next frame after frameDelayMs, in place of any other one already queued.
				// removeMessages(DRAW_FRAME) in onSurfaceDestroyed, in onDestroy and on hiding cancels it.
				frameHandler.removeMessages(DRAW_FRAME);
				frameHandler.sendEmptyMessageDelayed(DRAW_FRAME, frameDelayMs);// 发送消息
			}

		}

		/**
		 * The only message code frameHandler acts on.
		 */
		public static final int DRAW_FRAME = 0;

		/**
		 * 加载 照片 私有
		 */
		private void loadPhoto() {
			// Loads photoPath capped at the longer surface side, scales it with scaleToSurface and
			// recomputes the pan position. If loading returns null, the earlier galleryBitmap
			// stays and is only repositioned. Example: offsetX 0.5 with a 1080-wide surface and a
			// 2560-wide photo gives photoX = 0.5 × (1080 − 2560) = −740.
			if (photoPath != null) {

				Bitmap bitmap = BitmapLoader.decodeScaled(
						getApplicationContext(),
						photoPath,
						Math.max(surfaceWidth, surfaceHeight));
				if (bitmap != null) {
					galleryBitmap = scaleToSurface(bitmap);
				}
				if (galleryBitmap != null) {
					photoX = (int) (offsetX * (surfaceWidth - galleryBitmap
							.getWidth()));
					photoY = (int) (offsetY * (surfaceHeight - galleryBitmap
							.getHeight()));
				}
			}
		}

		/**
		 * Stores the path, asks the VM to collect garbage before the new bitmap is allocated, then
		 * loads it.
		 */
		private void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
			System.gc();
			loadPhoto();
		}

		/**
		 * Decodes PhotoClock.ClockFaces.backgroundRes scaled by computeScale, then halves both
		 * sides to make backgroundBitmap. Example: a 1000×2000 resource on a 1080×1920 screen
		 * scales by 2.16 to 2160×4320 and ends at 1080×2160. onVisibilityChanged calls this every
		 * time the wallpaper is shown, so the bitmap is rebuilt each time.
		 */
		private void loadBackground() {
			rawBackground = decodeScaledResource(getResources(),
					com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces.backgroundRes);
					// 更改缩放比例得到位图
			backgroundBitmap = Bitmap.createScaledBitmap(rawBackground,
					rawBackground.getWidth() / 2,
					(int) (rawBackground.getHeight() / 2.0f), true);
		}

		/**
		 * Reads the resource's size without decoding pixels, derives the target size with
		 * computeScale, decodes the full image and scales it. If scaling runs out of memory, it
		 * waits 500 ms and tries again, three tries in all, and then returns the decoded image
		 * unscaled, so it only ever returns a bitmap.
		 */
		Bitmap decodeScaledResource(Resources res, int resourceId) {
			// 只查询位图尺寸
			final Options opts = new Options();
			// inJustDecodeBounds fills only outWidth and outHeight, so this first pass allocates
			// no pixel memory.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resourceId, opts);
			final int height = opts.outHeight;
			final int width = opts.outWidth;
			// For example, a scale of 2.16 on 1000×2000 gives a 2160×4320 target, truncated to
			// whole pixels.
			float scale = computeScale(opts, width, height);
			final int targetWidth = (int) (width * scale);
			final int targetHeight = (int) (height * scale);
			final Options decodeOpts = new Options();
			decodeOpts.inDither = false;
			decodeOpts.inPurgeable = true;
			decodeOpts.inInputShareable = true;

			Bitmap loadedBitmap = BitmapFactory
					.decodeResource(res, resourceId, decodeOpts);
			// retry scaling while memory is short
			for (int tries = 0; tries < 3; tries++) {
				try {
					return Bitmap.createScaledBitmap(loadedBitmap, targetWidth,
							targetHeight, false);
				} catch (OutOfMemoryError error) {
					try {
						// The pause gives the VM a chance to free memory before the retry. An
						// interrupt only prints the memory error and the loop continues.
						Thread.sleep(500);
					} catch (InterruptedException ie) {
						error.printStackTrace();
					}
				}
			}
			return loadedBitmap;
		}

		/**
		 * Decodes the file, and on each OutOfMemoryError retries with inSampleSize one larger, up
		 * to 32. It returns null if the file can't be decoded or every attempt runs out of memory.
		 */
		Bitmap decodeSampledFile(final String file) {
			Bitmap loadedBitmap = null;
			Options options = new Options();
			// default value
			options.inSampleSize = 1;
			// on out of memory, retry with a larger sample size
			while (options.inSampleSize <= 32) {
				try {
					// decodeFile returns null rather than throwing for a missing or unreadable
					// file, which also ends the loop.
					loadedBitmap = BitmapFactory.decodeFile(file, options);
					break;
				} catch (OutOfMemoryError o) {
					options.inSampleSize++;
				}
			}
			return loadedBitmap;
		}

		/**
		 * Reloads the photo from the saved gallery path.
		 */
		void reloadPhoto() {
			setPhotoPath(galleryImagePath);
		}

		/**
		 * Maps the style preference "0" to "5" onto a typeface: three built-in faces and three
		 * bundled font assets. Any other value keeps the current typeface. clockPaint picks it up
		 * on the next drawClock.
		 */
		void applyClockStyle(String newStyle) {
			switch (newStyle) {
			case "0":
				typeface = Typeface.MONOSPACE;
				break;
			case "1":
				typeface = Typeface.SERIF;
				break;
			case "2":
				typeface = Typeface.DEFAULT_BOLD;
				break;
			case "3":
				typeface = Typeface.createFromAsset(getAssets(),
						"fonts/aramisi.ttf");
				break;
			case "4":
				typeface = Typeface.createFromAsset(getAssets(),
						"fonts/Chelives.ttf");
				break;
			case "5":
				typeface = Typeface.createFromAsset(getAssets(),
						"fonts/goodfish.ttf");
				break;
			default:
				break;
			}
		}

		/**
		 * Creates the sprite lists and the gesture detector, registers for preference changes and
		 * copies every setting into fields. It then decodes the bubble image and the custom and
		 * gallery images. No surface exists yet, so nothing is drawn here; the frame loop starts
		 * from onSurfaceCreated or onVisibilityChanged.
		 */
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			frameCounter = -1;
			butterflies = new ArrayList<ButterflySprite>();
			fireflies = new ArrayList<FireflySprite>();
			insects = new ArrayList<InsectSprite>();
			bubbles = new ArrayList<BubbleSprite>();
			frameCounter = -1;

			// 触摸值
			gestureDetector = new GestureDetector(this);
			// The engine is both the gesture listener and the double-tap listener, so the detector
			// delivers onDoubleTap to it. Touch targets start at −1.
			touchX = -1;
			touchY = -1;
			// The listener is registered before the reads so that later edits reach
			// onSharedPreferenceChanged. The defaults given here apply until a value has been
			// saved.
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(AnalogClockService.this);
			p.registerOnSharedPreferenceChangeListener(this);
			// The alignment, size and color keys read below feed the placement and paint tables in
			// drawClock on every frame.
			clockSize = p.getInt("clock_size_analog", 1);
			dialColor = p.getInt("dial_color", 0xFFFFFF);
			textColor = p.getInt("text_color", 0xFFFFFF);
			clockTextColor = p.getInt("clock_text_color", 0xFFFFFF);
			innerTextColor = p.getInt("inner_text_color", 0xFFFFFF);
			secondHandColor = p.getInt("sec_Color", 0xFFFFFF);
			use24Hour = p.getBoolean("set_Format_analog", false);
			showSeconds = p.getBoolean("set_Seconds", true);
			handsColor = p.getInt("hands_color", 0xFFFFFF);
			horizontalAlign = p.getInt("hor_align", 1);
			verticalAlign = p.getInt("ver_align_analog", 1);
			showDay = p.getBoolean("show_Day", true);
			showDate = p.getBoolean("show_Date", true);
			// 1 attaches the gradients to ticks and hands; any other value keeps solid colors.
			gradientMode = p.getInt("set_Gradient", 1);
			showDigitalTime = p.getBoolean("digital_Time", true);
			showMonth = p.getBoolean("set_Month", true);
			countdownValue = p.getString("countdown", "5");
			smoothMode = p.getString("smoothp", "1");
			doubleTapOpensPhoto = p.getBoolean("double_tap_photo", false);
			showBirds = p.getBoolean("show_Birds_digital2", true);
			showButterflies = p.getBoolean("show_Butterflies_digital2", true);
			showBubbles = p.getBoolean("show_Bubbles_digital2", false);
			bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.waterbubble);
			// Without this, onTouchEvent receives no touches on the wallpaper.
			setTouchEventsEnabled(true);
			frameDelayMs = 30;
			analogImagePath = p.getString("imagepath_analog", "0");
			// decodeFile returns null for a path that can't be decoded, such as the default. That
			// makes drawClock fall back to the bundled background.
			imageBitmap = BitmapFactory.decodeFile(analogImagePath);
			swipeMode = p.getInt("swipevalue_analog", 0);
			galleryImagePath = p.getString("galimagepath_analog", "0");
			// Decoded at the file's own size here. loadPhoto later replaces it with a copy scaled
			// to the surface.
			galleryBitmap = decodeSampledFile(galleryImagePath);
			p.getString("leaf_color", "1");
			p.getString("clock_color", "1");

			// Only stored here. onSurfaceCreated turns it into a typeface through applyClockStyle.
			clockStyle = p.getString("style", "0");

		}

		/**
		 * Cancels the queued frame and the preference listener before the engine is released.
		 */
		@Override
		public void onDestroy() {
			frameHandler.removeMessages(DRAW_FRAME);
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(AnalogClockService.this);
			p.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		/**
		 * When enabled, starts ClockLunch. FLAG_ACTIVITY_NEW_TASK is required because the start
		 * comes from a service context, not an activity. It returns true either way.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (doubleTapOpensPhoto) {
				Context context = getApplicationContext();
				Intent it = new Intent(context, ClockLunch.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 启动一个新的Activity
				startActivity(it);
			}

			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;

		}

		/**
		 * Returns true. The coordinates read here are not stored anywhere.
		 */
		@Override
		public boolean onDown(MotionEvent event) {

			event.getX();
			event.getY();

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;

		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Launcher offsets run from 0 to 1 across the home pages, and the photo's top-left moves
		 * linearly from 0 to (surface size − photo size). Example: xOffset 0.25 with a 1080-wide
		 * surface and a 2560-wide photo gives photoX = −370.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			offsetX = pageOffset = xOffset;
			offsetY = yOffset;
			if (galleryBitmap != null) {
				photoX = (int) (offsetX * (surfaceWidth - galleryBitmap
						.getWidth()));
				photoY = (int) (offsetY * (surfaceHeight - galleryBitmap
						.getHeight()));
			}
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				final float distanceX, final float distanceY) {
			return false;
		}

		/**
		 * Copies the one changed key into its field. drawClock and advanceFrame read the fields
		 * every frame, so a change shows on the next frame without a restart. "style" rebuilds the
		 * typeface, the two photo paths decode their photos and swipevalue_analog picks which one
		 * is drawn. Unlisted keys are ignored, and the defaults here can differ from those used in
		 * onCreate.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences p,
				String preference) {
			switch (preference) {
			case ("hands_color"):
				handsColor = p.getInt("hands_color", 0xFFFFFF);
				break;
			case ("clock_size_analog"):
				clockSize = p.getInt(preference, 0);
				break;
			case ("countdown"):
				countdownValue = p.getString(preference, "5");
				break;
			case ("dial_color"):
				dialColor = p.getInt(preference, 0xFFFFFF);
				break;
			case ("text_color"):
				textColor = p.getInt(preference, 0xFFFFFF);
				break;
			case ("clock_text_color"):
				clockTextColor = p.getInt(preference, 0xFFFFFF);
				break;
			case ("inner_text_color"):
				innerTextColor = p.getInt(preference, 0xFFFFFF);
				break;
			case ("sec_Color"):
				secondHandColor = p.getInt(preference, 0xFF0000);
				break;
			case ("set_Format_analog"):
				use24Hour = p.getBoolean(preference, false);
				break;
			case ("set_Seconds"):
				showSeconds = p.getBoolean(preference, true);
				break;
			case ("hor_align"):
				horizontalAlign = p.getInt(preference, 1);
				break;
			case ("ver_align_analog"):
				verticalAlign = p.getInt(preference, 1);
				break;
			case ("show_Day"):
				showDay = p.getBoolean(preference, true);
				break;
			case ("show_Date"):
				showDate = p.getBoolean(preference, true);
				break;
			case ("digital_Time"):
				showDigitalTime = p.getBoolean(preference, true);
				break;
			case ("set_Month"):
				showMonth = p.getBoolean(preference, true);
				break;
			case ("set_Gradient"):
				gradientMode = p.getInt(preference, 0);
				break;
			case ("style"):
				// The typeface is rebuilt at once so the next frame's clockPaint uses it.
				clockStyle = p.getString(preference, "0");
				applyClockStyle(clockStyle);
				break;
			case ("double_tap_photo"):
				doubleTapOpensPhoto = p.getBoolean(preference, false);
				break;
			case ("smoothp"):
				smoothMode = p.getString(preference, "1");
				break;
			case ("back_groundp"):
				p.getString(preference, "0");
				break;
			case ("show_Birds_digital2"):
				showBirds = p.getBoolean(preference, true);
				break;
			case ("show_Butterflies_digital2"):
				showButterflies = p.getBoolean(preference, true);
				break;
			case ("show_Bubbles_digital2"):
				showBubbles = p.getBoolean(preference, false);
				break;
			case ("imagepath_analog"):
				analogImagePath = p.getString(preference, "0");
				imageBitmap = BitmapFactory.decodeFile(analogImagePath);
				break;
			case ("swipevalue_analog"):
				swipeMode = p.getInt(preference, 0);
				break;
			case ("galimagepath_analog"):
				galleryImagePath = p.getString(preference, "0");
				reloadPhoto();
				break;

			}

		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		private boolean showSeconds;
		/**
		 * Read by drawClock on every frame. 1 attaches gradients to ticks, hands and rim.
		 */
		int gradientMode;

		/**
		 * Records the new frame and surface size and orders the sides so displayWidth is the
		 * shorter one; for example, a 1920×1080 surface gives 1080 and 1920. It then reloads the
		 * photo for that size: setPhotoPath already loads it, and the loadPhoto after it decodes it
		 * a second time.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format,
				int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			frameWidth = surfaceWidth = width;
			frameHeight = surfaceHeight = height;
			if (width < height) {
				displayHeight = height;
				displayWidth = width;
			} else {
				displayHeight = width;
				displayWidth = height;
			}
			setPhotoPath(galleryImagePath);
			loadPhoto();
		}

		/**
		 * Locks the canvas once, only to read the surface size that loadPhoto, the sprites and the
		 * touch region depend on. It then applies the typeface, loads the photo, posts the canvas
		 * and starts the frame loop. If lockCanvas fails or returns null, the loop is not started
		 * here and waits for onVisibilityChanged. Exceptions after locking are ignored and the
		 * canvas is still posted.
		 */
		@Override
		public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
			super.onSurfaceCreated(surfaceHolder);
			Canvas c = null;

			try {
				c = surfaceHolder.lockCanvas();
				surfaceHeight = c.getHeight();
				surfaceWidth = c.getWidth();
				applyClockStyle(clockStyle);
				setPhotoPath(galleryImagePath);
				loadPhoto();
			} catch (Exception e) {
			} finally {
				if (c != null) {
					try {
						surfaceHolder.unlockCanvasAndPost(c);
						// Starts the frame loop only once the size is known.
						frameHandler.sendEmptyMessage(DRAW_FRAME);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Cancels the queued frame so advanceFrame doesn't try to lock a surface that no longer
		 * exists.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			frameHandler.removeMessages(DRAW_FRAME);
		}

		/**
		 * Latches touched on the first press in the top half of the surface, then passes every
		 * event to the gesture detector, which raises onDoubleTap.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			int action = event.getAction();
			Point touched_point = new Point();
			touched_point.x = (int) event.getX();
			touched_point.y = (int) event.getY();

			// The top half of the surface: x from 0 to surfaceWidth, y from 0 to surfaceHeight /
			// 2.
			Region r = new Region(0, 0, surfaceWidth, surfaceHeight / 2);

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// The flag is only ever set here and never cleared.
				if (r.contains(touched_point.x, touched_point.y) && !touched) {
					touched = true;
				}
				break;
			default:
				break;
			}

			gestureDetector.onTouchEvent(event);

		}

		/**
		 * When shown, it registers the orientation sensor, queues a frame, reloads the photo and
		 * background and copies the time from TimeSource.current into savedDate. When hidden, it
		 * unregisters the sensor, requests garbage collection and removes the queued frame so
		 * nothing draws in the background.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				Sensor orientationSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				sensorManager.registerListener(sensorListener, orientationSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
				// sendEmptyMessage only queues the frame. It runs after this callback returns on
				// the same thread, by which time loadBackground below has set backgroundBitmap.
				frameHandler.sendEmptyMessage(DRAW_FRAME);
				reloadPhoto();
				loadBackground();
				savedCalendar = Calendar.getInstance();
				// Builds a Calendar from TimeSource.current's fields. Milliseconds keep the value
				// taken by getInstance.
				savedCalendar.set(TimeSource.current.year(),
						TimeSource.current.month(), TimeSource.current.day(),
						TimeSource.current.hour(), TimeSource.current.minute(),
						TimeSource.current.second());
				savedDate = savedCalendar.getTime();
			} else {
				sensorManager.unregisterListener(sensorListener);
				// Asks for a collection after the sensor is released and before the loop stops.
				// The bitmaps themselves stay referenced by the fields.
				System.gc();
				frameHandler.removeMessages(DRAW_FRAME);
			}
		}

		Calendar savedCalendar;
	}
}
