/*
 * Previews a digital clock over a chosen background and stores the clock and background choices
 * for a live wallpaper. The background is a gallery image cropped to the screen's aspect, a
 * bundled image, or a bundled image under a gradient or flat color overlay, and a seek bar can
 * blur it. A Timer posts to the main-thread Handler each second to refresh the AM/PM, day and date
 * text and to toggle the colon when blinking is on. Panels for size, alignment, date style, color
 * and brightness write to default SharedPreferences. When the set-wallpaper bounce ends,
 * ApplyWallpaperTask saves the images, and pendingAction picks the screen to open, possibly after
 * an interstitial ad.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photo.clock.livewallpaper.ColorSeekBar;
import com.fentario.photo.clock.livewallpaper.Digital_Clock_Service;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.selector.ColorAdapter;
import com.fentario.photo.clock.livewallpaper.selector.ColorVariantAdapter;
import com.fentario.photo.clock.livewallpaper.selector.Sections;
import com.fentario.photo.clock.livewallpaper.avl_loading_dialog.AVLoadingIndicatorView;
import com.fentario.photo.clock.livewallpaper.cropp.CropImage;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.custom_clock.TextClock;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DigitalImageActivity extends AppCompatActivity implements SharedPreferences
		.OnSharedPreferenceChangeListener, View.OnClickListener,
		Animation.AnimationListener, ColorAdapter.ColorPickListener,
		ColorVariantAdapter.ColorVariantPickListener {
	/**
	 * Default shared preferences of the app. onCreate registers this activity as a change
	 * listener, and all clock and background choices made here are read from and written to this
	 * store.
	 */
	SharedPreferences prefs;
	/**
	 * One editor taken in onCreate and reused for every write in this class. Each write ends with
	 * apply(), so values are saved asynchronously and none of the writes block the UI thread.
	 */
	SharedPreferences.Editor prefsEditor;

	/**
	 * Runs on the Timer's background thread, so it touches no views itself and only posts
	 * updateClockRunnable to the main-thread handler.
	 */
	private final TimerTask tickTask = new TimerTask() {
		@Override
		public void run() {
			handler.post(updateClockRunnable);
		}
	};
	/**
	 * Pattern for the date line, read on every tick by updateClockText. Replacing it from the date
	 * style listener changes the shown date from the next tick on, with no other refresh needed.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * Created while the activity is being constructed on the main thread, so it is bound to the
	 * main looper and every runnable posted to it may update views.
	 */
	final Handler handler = new Handler();
	final Runnable updateClockRunnable = new Runnable() {
		@Override
		public void run() {
			updateClockText();
		}
	};
	/**
	 * Destination of the byte copy of a picked gallery image and the path handed to the cropper;
	 * after a successful crop it is also the file decoded into selectedBitmap. Set in onCreate to
	 * external storage when mounted, otherwise to the app's files directory.
	 */
	private File sampleFile;
	/**
	 * The JPEG written by saveSampleJpeg; its absolute path is stored under "imagepath_digital".
	 */
	private File savedImageFile;
	/**
	 * The PNG written by saveClockPng; its absolute path is stored under "galimagepath_digital"
	 * only when a gallery image was chosen.
	 */
	private File clockPngFile;
	/**
	 * Screen size in pixels from onCreate, passed to the cropper as its aspect ratio so the crop
	 * matches the screen's shape.
	 */
	private int screenWidth;
	private int screenHeight;
	private Animation slideUpAnim;
	private Animation slideDownAnim;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	private Animation slideInAnim;
	private Animation slideOutAnim;
	/**
	 * 0 once a cropped gallery image is the background, 1 for a bundled background. It chooses
	 * which bitmap the blur seek bar works from and is saved under "swipevalue_digital" when the
	 * wallpaper is applied.
	 */
	private int backgroundSource;
	private LinearLayout backgroundsPanel;
	/**
	 * The decoded, cropped gallery image. It stays null until a crop succeeds, and while it is
	 * null the blur seek bar does nothing for backgroundSource 0 and ApplyWallpaperTask skips
	 * writing clock.png.
	 */
	private Bitmap selectedBitmap;
	private AVLoadingIndicatorView loadingIndicator;
	/**
	 * Rebuilt for each alignment choice; the MATCH_PARENT value set in onCreate is replaced when
	 * the saved alignment is restored.
	 */
	private RelativeLayout.LayoutParams clockLayoutParams;
	String hourString;
	String separatorString;
	String minuteString;
	String amPmString;
	String amPmString2;
	String secondsString;
	Calendar calendar;
	SimpleDateFormat hourFormat;
	SimpleDateFormat separatorFormat;
	SimpleDateFormat minuteFormat;
	SimpleDateFormat amPmFormat;
	SimpleDateFormat amPmFormatAlt;
	SimpleDateFormat secondsFormat;
	LinearLayout backgroundsOption;
	LinearLayout settingsOption;
	LinearLayout clockOptionsButton;
	LinearLayout colorOption;
	LinearLayout clockSizeOption;
	LinearLayout alignmentOption;
	private LinearLayout dateFormatOption;
	LinearLayout brightnessOption;
	TextView colorLabel;
	TextView clockSizeLabel;
	TextView alignmentLabel;
	TextView dateFormatLabel;
	TextView brightnessLabel;
	ImageView setWallpaperButton;
	RelativeLayout clockOptionsLayout;
	RelativeLayout applyBackgroundLayout;
	LinearLayout bottomLayout;
	TextClock hourMinuteClock;
	TextClock secondsClock;
	private TextView amPmText;
	private TextView dateText;
	private TextView dayText;
	ImageView applyBackgroundButton;
	ImageView backgroundImage;
	private LinearLayout bgSeekBarLayout;
	private SeekBar bgSeekBar;
	/**
	 * The bundled background bitmap last chosen. It is the base for the gradient and flat overlays
	 * and for blurring when backgroundSource is 1; it is recycled in onDestroy.
	 */
	private Bitmap defaultBackground;
	/**
	 * The latest result stored from blurBitmap. When non-null it wins over the other bitmaps in
	 * both save methods; moving the blur bar back to 0 sets it to null.
	 */
	private Bitmap processedBitmap;
	private LinearLayout blurOption;
	private LinearLayout colorPickerPanel;
	private CheckBox gradientCheckBox;
	private ColorSeekBar bgColorSeekBar;
	/**
	 * Color used by both overlay methods; it starts as opaque white and is replaced by colors from
	 * the background color bar.
	 */
	private int overlayColor = 0xffffffff;
	/**
	 * Width and height of referenceBitmap, used as the fixed size of the clock container in every
	 * alignment case.
	 */
	private int clockHeight;
	private int clockWidth;
	LinearLayout brightnessLayout;
	private LinearLayout clockSizeDialog;
	private LinearLayout formatDialog;
	private LinearLayout alignDialog;
	private String imagePath;
	/**
	 * Date style index as a string, "0" to "6", matching the value saved under
	 * "Date_style_digital".
	 */
	private String dateStyle;
	/**
	 * 0 large, 1 medium, 2 small, as saved under "clock_size_digital".
	 */
	private int clockSizeIndex;
	/**
	 * 0 flush top, 1 upper, 2 middle, 3 lower, 4 flush bottom, as saved under "ver_align_digital".
	 */
	private int alignIndex;
	LinearLayout colorSeekBarLayout;
	ColorSeekBar colorSeekBar;
	Button alignDialogOkButton;
	ImageButton alignDialogLocateButton;
	ImageButton formatDialogLocateButton;
	private RadioButton sizeLargeRadio;
	private RadioButton sizeMediumRadio;
	private RadioButton sizeSmallRadio;
	private RadioGroup clockSizeGroup;
	private RadioButton alignTop50Radio;
	private RadioButton alignTop100Radio;
	private RadioButton alignMiddleRadio;
	private RadioButton alignBottom50Radio;
	private RadioButton alignBottom100Radio;
	RadioButton dateStyle0Radio;
	RadioButton dateStyle1Radio;
	RadioButton dateStyle2Radio;
	RadioButton dateStyle3Radio;
	RadioButton dateStyle4Radio;
	RadioButton dateStyle5Radio;
	RadioButton dateStyle6Radio;
	RecyclerView backgroundList;
	private RadioGroup alignmentGroup;
	private RadioGroup dateStyleGroup;
	/**
	 * Text color of all seven clock views. A saved value of 0 is replaced by opaque white in
	 * onCreate.
	 */
	private int monTextColor = 0xffffffff;
	/**
	 * Value of the clock color bar, saved under "valueseek_digital" and fed back to the bar in
	 * onCreate to restore its position.
	 */
	private int colorValue;
	private boolean blinkEnabled = false;
	private boolean glowEnabled = false;
	private boolean use24Hour;
	private boolean secondsVisible;
	private boolean dateVisible;
	private boolean dayVisible;
	/**
	 * Bitmap decoded from a mipmap in onCreate. Its height and width size the clock container and
	 * give the margins, e.g. a 400 pixel tall bitmap puts the option dialogs 400 / 7 = 57 pixels
	 * above the bottom.
	 */
	private Bitmap referenceBitmap;
	private Animation bounceAnim;
	private RelativeLayout loadingLayout;
	/**
	 * Counts clock color callbacks; only callbacks after the first change the clock color.
	 */
	private int clockColorChangeCount;
	/**
	 * Counts overlay color callbacks across every listener installed by setupColorListener; the
	 * counter is never reset, so only the very first callback overall is skipped.
	 */
	private int overlayColorChangeCount;
	/**
	 * What applyPendingAction does once any ad is done: 1 opens the live wallpaper screen, 2
	 * display settings, 3 clock settings.
	 */
	private int pendingAction;
	private int selectedTextColor;
	private TextView minuteText;
	private TextView colonText;
	private LinearLayout clockContainer;
	/**
	 * Seeded with the current second in onCreate and incremented on each blinking tick; its parity
	 * picks whether the colon is shown.
	 */
	private int blinkCounter;
	private SimpleDateFormat dayNameFormat;
	/** Started in onCreate and cancelled in onDestroy. */
	private Timer timer;

	/**
	 * Draws originalBitmap onto a fresh ARGB_8888 bitmap of the same size, then paints a vertical
	 * gradient over it. Because it always starts from the bitmap it is given, repeated calls with
	 * defaultBackground do not stack overlays; the result is only shown, not stored in any field.
	 */
	private void applyGradientOverlay(Bitmap originalBitmap) {
		int bitmapWidth = originalBitmap.getWidth();
		int bitmapHeight = originalBitmap.getHeight();
		Bitmap gradientBitmap =
				Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gradientBitmap);
		canvas.drawBitmap(originalBitmap, 0, 0, null);
		Paint gradientPaint = new Paint();
		// The gradient runs from black at the bottom edge (y = height) to overlayColor at the top
		// edge (y = 0); CLAMP holds the end colors outside that span. The alpha of each color
		// decides how much of the image shows through.
		gradientPaint.setShader(new LinearGradient(0, bitmapHeight, 0, 0, Color.BLACK, overlayColor,
				Shader.TileMode.CLAMP));
		gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, gradientPaint);
		backgroundImage.setImageBitmap(gradientBitmap);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
	 * closes both.
	 */
	public static void copyStream(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Fills the whole copy with overlayColor over the drawn image. With a fully opaque color the
	 * image is covered entirely; only a color's alpha lets the picture show through.
	 */
	private void applyColorOverlay(Bitmap originalBitmap) {
		int bitmapWidth = originalBitmap.getWidth();
		int bitmapHeight = originalBitmap.getHeight();
		Bitmap colorBitmap =
				Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(colorBitmap);
		canvas.drawBitmap(originalBitmap, 0, 0, null);
		Paint colorPaint = new Paint();
		colorPaint.setColor(overlayColor);
		canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, colorPaint);
		backgroundImage.setImageBitmap(colorBitmap);
	}

	/**
	 * Index 0 starts the gallery pick (after asking for storage permission if it is missing),
	 * index 1 toggles the overlay color panel, and any other index loads that bundled background.
	 * backgroundSource is not changed for index 0; it becomes 0 only after a crop succeeds.
	 */
	private void selectBackgroundOption(int backgroundIndex) {
		if (backgroundIndex == 0) {
			if (colorPickerPanel.getVisibility() == View.VISIBLE) {
				colorPickerPanel.setVisibility(View.GONE);
			}
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// No pick is started here; once the permission is granted,
				// onRequestPermissionsResult starts the same pick for request code 1.
				com.fentario.photo.clock.livewallpaper.permission.PermissionHelper.requestStoragePermission(this);
			} else {
				// Request code 1 routes the result to the copy-then-crop branch of
				// onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore
						.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		} else if (backgroundIndex == 1) {
			// The overlay works on the current defaultBackground, so this branch keeps the bundled
			// image already loaded and only marks it as the source.
			backgroundSource = 1;
			if (colorPickerPanel.getVisibility() == View.GONE) {
				colorPickerPanel.setVisibility(View.VISIBLE);
				colorPickerPanel.startAnimation(slideUpAnim);
			} else if (colorPickerPanel.getVisibility() == View.VISIBLE) {
				colorPickerPanel.setVisibility(View.GONE);
			}
			// Installs a new overlay listener on each call; the previous one is replaced.
			setupColorListener();
		} else {
			backgroundSource = 1;
			if (colorPickerPanel.getVisibility() == View.VISIBLE) {
				colorPickerPanel.setVisibility(View.GONE);
			}
			// The index into the shared backgrounds array is the adapter position, so positions 0
			// and 1 never reach this decode.
			defaultBackground =
					BitmapFactory.decodeResource(getResources(), com.fentario.photo.clock
							.livewallpaper.PhotoClock.ClockFaces.backgrounds[backgroundIndex]);
			backgroundImage.setImageBitmap(defaultBackground);
		}
		// Resets the blur bar. If it was above 0 this runs its listener, which shows the unblurred
		// source and clears processedBitmap; if it was already 0 no callback fires.
		bgSeekBar.setProgress(0);
	}

	/**
	 * Called each second on the main thread through handler. The AM/PM, day and date text are
	 * reformatted from the current time; the hour-minute format is only reset here.
	 */
	private void updateClockText() {
		Date currentDate = new Date();
		amPmText.setText(amPmFormat.format(currentDate));
		dayText.setText(dayNameFormat.format(currentDate));
		dateText.setText(dateFormat.format(currentDate));
		secondsClock.setSecs("ss");
		// With blinking on, even counts use a space and odd counts a colon, so the colon shows
		// every other second: counter 10 gives "h mm", 11 gives "h:mm". The 24-hour pattern goes
		// through the same setFormat12Hour call and hides the AM/PM text.
		if (blinkEnabled) {
			if (blinkCounter % 2 == 0) {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			} else {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH:mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h:mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			}
			blinkCounter++;
		} else {
			if (use24Hour) {
				hourMinuteClock.setFormat12Hour("HH:mm");
				amPmText.setVisibility(View.INVISIBLE);
			} else {
				hourMinuteClock.setFormat12Hour("h:mm");
				amPmText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Writes the blurred bitmap if one exists, otherwise the gallery image, as a PNG. The quality
	 * value of 100 is ignored by the PNG encoder, which is lossless.
	 */
	private void saveClockPng() {
		Bitmap bitmapToSave = (processedBitmap != null) ? processedBitmap : selectedBitmap;
		// Resolves to ".PhotoClock/clock.png" at the root of external storage; the result of
		// mkdirs is not checked, so an existing directory is fine.
		File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory() + "/" +
				".PhotoClock/");
		mediaStorageDirectory.mkdirs();
		try {
			clockPngFile = new File(mediaStorageDirectory, "clock.png");
			FileOutputStream pngOutputStream = new FileOutputStream(clockPngFile);
			bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, pngOutputStream);
			pngOutputStream.close();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Request code 2 sends the cropped result to onActivityResult. The aspect extras are the raw
	 * screen dimensions, e.g. a 1080x1920 screen asks for a 1080:1920 crop.
	 */
	private void launchCropper() {
		Intent cropperIntent = new Intent(this, CropImage.class);
		cropperIntent.putExtra("image-path", sampleFile.getPath());
		cropperIntent.putExtra("scale", true);
		cropperIntent.putExtra("aspectX", screenWidth);
		cropperIntent.putExtra("aspectY", screenHeight);
		startActivityForResult(cropperIntent, 2);
	}

	/**
	 * The overlay style follows the gradient box at each color change: checked gives the gradient,
	 * unchecked the flat fill, both redrawn from defaultBackground.
	 */
	private void setupColorListener() {
		bgColorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
				overlayColorChangeCount++;
				if (overlayColorChangeCount > 1) {
					overlayColor = color;
					if (gradientCheckBox.isChecked()) {
						applyGradientOverlay(defaultBackground);
					} else {
						applyColorOverlay(defaultBackground);
					}
				}
			}

			@Override
			public void onColorFinished(int colorBarPosition, int alphaBarPosition, int color) {

			}
		});
	}

	/**
	 * Saves what the preview shows: the blurred bitmap if one exists, otherwise the bitmap of the
	 * image view's current drawable, which includes any overlay drawn onto it. The drawable must
	 * be a BitmapDrawable for the cast to succeed.
	 */
	private void saveSampleJpeg() {
		Bitmap bitmapToSave = (processedBitmap != null) ? processedBitmap
				: ((BitmapDrawable) backgroundImage.getDrawable()).getBitmap();
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// The JPEG is encoded into memory first and then written in one call, so an encoding step
		// never leaves a half-opened file behind.
		bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		FileOutputStream fileOutputStream = null;
		File externalStorageDirectory = Environment.getExternalStorageDirectory();
		// java.io.File drops the doubled and trailing separators, so this names the file
		// ".sample.jpg" at the root of external storage.
		savedImageFile = new File(externalStorageDirectory + File.separator + "/.sample.jpg/");
		try {
			// createNewFile returns false when the file exists; that is fine because the stream
			// below overwrites it.
			savedImageFile.createNewFile();
			fileOutputStream = new FileOutputStream(savedImageFile);
			fileOutputStream.write(byteArrayOutputStream.toByteArray());
		} catch (IOException exception) {
			exception.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException exception) {
					exception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs pendingAction either at once or after an interstitial ad is closed. The ad listener is
	 * set again on every call, so it always carries out the action chosen for this call.
	 */
	private void proceedAfterAd() {
		if (FirstActivity.interstitialAd != null) {
			FirstActivity.interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Closing an ad counts a click, restarts the shared exit timer and loads a
					// fresh ad before the action runs.
					FirstActivity.clickCount++;
					FirstActivity.exitTimer.start();
					AdRequest adRequest = new AdRequest
							.Builder()
							.addTestDevice(getString(R.string.device_id))
							.build();
					FirstActivity.interstitialAd.loadAd(adRequest);
					applyPendingAction();
				}
			});
		}
		// An ad is due on the first click before the timer finishes, or on any later click after
		// it finishes. Example: first tap, timerFinished false and clickCount 0, shows the ad;
		// after it closes clickCount is 1 and the timer restarts, so taps until it finishes skip
		// the ad.
		if (!FirstActivity.timerFinished && FirstActivity.clickCount == 0
				|| FirstActivity.timerFinished && FirstActivity.clickCount > 0) {
			// An ad that is due but not yet loaded does not hold the action back.
			if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded()) {
				FirstActivity.interstitialAd.show();
			} else {
				applyPendingAction();
			}
		} else {
			applyPendingAction();
		}
	}

	/**
	 * Values other than 1, 2 and 3 do nothing.
	 */
	private void applyPendingAction() {
		switch (pendingAction) {
			case 1:
				Intent wallpaperChangeIntent = new Intent();
				// From API 16 the live wallpaper screen can be opened straight on this app's
				// service, built from the package and canonical name of Digital_Clock_Service;
				// older versions get the general chooser plus a custom toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					wallpaperChangeIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					String packageName = Digital_Clock_Service.class.getPackage().getName();
					String serviceClassName = Digital_Clock_Service.class.getCanonicalName();
					wallpaperChangeIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(packageName, serviceClassName));
				} else {
					wallpaperChangeIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					View customToastLayout = getLayoutInflater().inflate(R.layout.my_toast, (ViewGroup)
							findViewById(R.id.custom_toast_layout));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast customToast = new Toast(getApplicationContext());
							customToast.setDuration(Toast.LENGTH_SHORT);
							customToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
							customToast.setView(customToastLayout);
							customToast.show();
						}
					});
				}
				// Request code 0 has no branch in onActivityResult, so the picker's result is not
				// handled here.
				startActivityForResult(wallpaperChangeIntent, 0);
				break;
			case 2:
				startActivity(new Intent(this, DisplaySettingsActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, Digital_Clock_SettingsActivity.class));
				break;
		}
	}

	// Stack blur on a scaled copy: a horizontal pass into per-channel arrays, then a vertical pass back into the pixels.
	public Bitmap blurBitmap(Bitmap originalBitmap, float scaleFactor, int blurRadius) {
		// The source is scaled by scaleFactor with rounding before blurring, e.g. 1080x1920 at 0.3
		// becomes 324x576, which cuts the work by about 11 times and widens the visible blur when
		// the result is stretched back.
		Bitmap scaledBitmap =
				Bitmap.createScaledBitmap(originalBitmap, Math.round(originalBitmap.getWidth() * scaleFactor),
						Math.round(originalBitmap.getHeight() *
								scaleFactor), false);
		// The field holds this unblurred scaled copy until the caller stores the return value over
		// it.
		processedBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
		// A radius of 0, the blur bar at its start, gives null, and the callers store that null in
		// processedBitmap.
		if (blurRadius < 1) {
			return null;
		} else {
			int imageWidth = processedBitmap.getWidth();
			int imageHeight = processedBitmap.getHeight();
			int[] imagePixels = new int[imageWidth * imageHeight];
			Log.e("pix", imageWidth + " " + imageHeight + " " +
					imagePixels.length);
			processedBitmap.getPixels(imagePixels, 0, imageWidth, 0, 0, imageWidth,
					imageHeight);
			// Last column and row index, used to clamp reads at the image edges so edge pixels
			// repeat.
			int endX = imageWidth - 1;
			int endY = imageHeight - 1;
			int totalPixels = imageWidth * imageHeight;
			// Window size 2r + 1, e.g. 7 for radius 3.
			int blurSize = blurRadius + blurRadius + 1;
			int[] redValues = new int[totalPixels];
			int[] greenValues = new int[totalPixels];
			int[] blueValues = new int[totalPixels];
			int[] clampedOffsets = new int[Math.max(imageWidth, imageHeight)];
			// The + binds tighter than >>, so this is (blurSize + 1) / 2 = r + 1, squared next. It
			// equals the sum of the triangle weights: for radius 3 the weights 1,2,3,4,3,2,1 add
			// up to 16 = 4 squared.
			int divisor = blurSize + 1 >> 1;
			divisor *= divisor;
			// Lookup table replacing a division per channel per pixel: quick[s] = s / divisor. A
			// weighted sum is at most 255 times divisor, which stays inside the 256 times divisor
			// entries.
			int[] quick = new int[divisor * 256];
			for (int i = 0; i < 256 * divisor; i++) quick[i] = i / divisor;
			// Circular buffer holding the RGB of each pixel in the current window, reused for
			// every row and column.
			int[][] stack = new int[blurSize][3];
			int radiusPlus1 = blurRadius + 1;
			int rowOffset = 0;
			int pixelIndex = 0;
			// Horizontal pass: each row is blurred into the three channel arrays; alpha is not
			// touched here.
			for (int y = 0; y < imageHeight; y++) {
				int redSum = 0, greenSum = 0, blueSum = 0;
				int redInSum = 0, greenInSum = 0, blueInSum = 0;
				int redOutSum = 0, greenOutSum = 0, blueOutSum = 0;
				// Primes the window for x = 0. Offsets left of the edge clamp to pixel 0, each
				// pixel gets weight r + 1 - |i|, and pixels right of center go to the incoming sum
				// while the center and left ones go to the outgoing sum.
				for (int i = -blurRadius; i <= blurRadius; i++) {
					int pixel = imagePixels[Math.min(endX, Math.max(i, 0)) + pixelIndex];
					int[] stackEntry = stack[i + blurRadius];
					stackEntry[0] = (pixel & 0xff0000) >> 16;
					stackEntry[1] = (pixel & 0x00ff00) >> 8;
					stackEntry[2] = (pixel & 0x0000ff);
					int weight = radiusPlus1 - Math.abs(i);
					redSum += stackEntry[0] * weight;
					greenSum += stackEntry[1] * weight;
					blueSum += stackEntry[2] * weight;
					if (i > 0) {
						redInSum += stackEntry[0];
						greenInSum += stackEntry[1];
						blueInSum += stackEntry[2];
					} else {
						redOutSum += stackEntry[0];
						greenOutSum += stackEntry[1];
						blueOutSum += stackEntry[2];
					}
				}
				// The pointer starts on the window's center entry.
				int stackPointer = blurRadius;
				// Each step writes the current averages, then slides the window one pixel: the
				// outgoing sum is removed, the oldest entry is replaced by the pixel entering at
				// the right, and the new center moves from the incoming to the outgoing half. This
				// keeps the cost per pixel constant whatever the radius.
				for (int x = 0; x < imageWidth; x++) {
					redValues[pixelIndex] = quick[redSum];
					greenValues[pixelIndex] = quick[greenSum];
					blueValues[pixelIndex] = quick[blueSum];
					redSum -= redOutSum;
					greenSum -= greenOutSum;
					blueSum -= blueOutSum;
					// The entry r places behind the pointer is the leftmost, oldest one, which
					// leaves the window on this step.
					int[] stackEntry = stack[(stackPointer - blurRadius + blurSize) % blurSize];
					redOutSum -= stackEntry[0];
					greenOutSum -= stackEntry[1];
					blueOutSum -= stackEntry[2];
					if (y == 0) {
						// The clamped column of the entering pixel depends only on x, so it is
						// computed on the first row and reused for all later rows.
						clampedOffsets[x] = Math.min(x + blurRadius + 1, endX);
					}
					int pixel = imagePixels[clampedOffsets[x] + rowOffset];
					stackEntry[0] = (pixel & 0xff0000) >> 16;
					stackEntry[1] = (pixel & 0x00ff00) >> 8;
					stackEntry[2] = (pixel & 0x0000ff);
					redInSum += stackEntry[0];
					greenInSum += stackEntry[1];
					blueInSum += stackEntry[2];
					redSum += redInSum;
					greenSum += greenInSum;
					blueSum += blueInSum;
					stackPointer = (stackPointer + 1) % blurSize;
					stackEntry = stack[stackPointer % blurSize];
					redOutSum += stackEntry[0];
					greenOutSum += stackEntry[1];
					blueOutSum += stackEntry[2];
					redInSum -= stackEntry[0];
					greenInSum -= stackEntry[1];
					blueInSum -= stackEntry[2];
					pixelIndex++;
				}
				rowOffset += imageWidth;
			}
			// Vertical pass: each column of the channel arrays is blurred and written back into
			// the pixels.
			for (int x = 0; x < imageWidth; x++) {
				int redSum = 0, greenSum = 0, blueSum = 0;
				int redInSum = 0, greenInSum = 0, blueInSum = 0;
				int redOutSum = 0, greenOutSum = 0, blueOutSum = 0;
				// Starts r rows above the top; the max with 0 below clamps those reads to row 0.
				int rowStart = -blurRadius * imageWidth;
				for (int i = -blurRadius; i <= blurRadius; i++) {
					int sourceIndex = Math.max(0, rowStart) + x;
					int[] stackEntry = stack[i + blurRadius];
					stackEntry[0] = redValues[sourceIndex];
					stackEntry[1] = greenValues[sourceIndex];
					stackEntry[2] = blueValues[sourceIndex];
					int weight = radiusPlus1 - Math.abs(i);
					redSum += redValues[sourceIndex] * weight;
					greenSum += greenValues[sourceIndex] * weight;
					blueSum += blueValues[sourceIndex] * weight;
					if (i > 0) {
						redInSum += stackEntry[0];
						greenInSum += stackEntry[1];
						blueInSum += stackEntry[2];
					} else {
						redOutSum += stackEntry[0];
						greenOutSum += stackEntry[1];
						blueOutSum += stackEntry[2];
					}
					// The row offset stops advancing once i reaches the last row index, so when
					// the image has fewer rows than the window reaches, the priming reads repeat
					// the bottom row instead of leaving the image.
					if (i < endY) {
						rowStart += imageWidth;
					}
				}
				int targetIndex = x;
				int stackPointer = blurRadius;
				for (int y = 0; y < imageHeight; y++) {
					// The original alpha byte is kept and the blurred red, green and blue are
					// packed under it.
					imagePixels[targetIndex] = (0xff000000 & imagePixels[targetIndex])
							| (quick[redSum] << 16)
							| (quick[greenSum] << 8)
							| quick[blueSum];
					redSum -= redOutSum;
					greenSum -= greenOutSum;
					blueSum -= blueOutSum;
					int[] stackEntry = stack[(stackPointer - blurRadius + blurSize) % blurSize];
					redOutSum -= stackEntry[0];
					greenOutSum -= stackEntry[1];
					blueOutSum -= stackEntry[2];
					if (x == 0) {
						// Reuses the offset array, now as row start offsets for the entering
						// pixel, computed in column 0 and kept for the other columns; the
						// horizontal values it held are no longer needed.
						clampedOffsets[y] = Math.min(y + radiusPlus1, endY) * imageWidth;
					}
					int sourceIndex = clampedOffsets[y] + x;
					stackEntry[0] = redValues[sourceIndex];
					stackEntry[1] = greenValues[sourceIndex];
					stackEntry[2] = blueValues[sourceIndex];
					redInSum += stackEntry[0];
					greenInSum += stackEntry[1];
					blueInSum += stackEntry[2];
					redSum += redInSum;
					greenSum += greenInSum;
					blueSum += blueInSum;
					stackPointer = (stackPointer + 1) % blurSize;
					stackEntry = stack[stackPointer];
					redOutSum += stackEntry[0];
					greenOutSum += stackEntry[1];
					blueOutSum += stackEntry[2];
					redInSum -= stackEntry[0];
					greenInSum -= stackEntry[1];
					blueInSum -= stackEntry[2];
					targetIndex += imageWidth;
				}
			}
			Log.e("pix", imageWidth + " " + imageHeight + " " +
					imagePixels.length);
			// The blurred pixels go back into the mutable copy, which is also what processedBitmap
			// holds.
			processedBitmap.setPixels(imagePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
			return processedBitmap;
		}
	}

	@Override
	public void onColorPicked2(int position) {

	}

	@Override
	public void onColorPicked(int position) {
		// The list position is the background index: 0 gallery, 1 color overlay, any other value a
		// bundled background.
		selectBackgroundOption(position);
	}

	/**
	 * Shows or hides the size dialog and closes the other option panels first, so at most one of
	 * these panels is open at a time. The radio listener is only installed here, so restoring the
	 * saved size in onCreate does not write preferences.
	 */
	public void showClockSizeOptions() {
		RelativeLayout.LayoutParams marginLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps the dialog one seventh of the reference bitmap's height above the bottom edge.
		marginLayout.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
		clockSizeDialog.setLayoutParams(marginLayout);
		marginLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (brightnessLayout.getVisibility() == View.VISIBLE) {
			brightnessLayout.setVisibility(View.INVISIBLE);
			brightnessLayout.startAnimation(fadeInAnim);
		}
		if (formatDialog.getVisibility() == View.VISIBLE) {
			formatDialog.setVisibility(View.INVISIBLE);
			formatDialog.startAnimation(slideOutAnim);
		}
		if (alignDialog.getVisibility() == View.VISIBLE) {
			alignDialog.setVisibility(View.INVISIBLE);
			alignDialog.startAnimation(slideOutAnim);
		}
		if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
			colorSeekBarLayout.setVisibility(View.INVISIBLE);
			colorSeekBarLayout.startAnimation(fadeInAnim);
		}
		if (clockSizeDialog.getVisibility() == View.INVISIBLE) {
			clockSizeDialog.setVisibility(View.VISIBLE);
			clockSizeDialog.startAnimation(slideInAnim);
		} else {
			clockSizeDialog.setVisibility(View.INVISIBLE);
			clockSizeDialog.startAnimation(slideOutAnim);
		}
		// Only the field is refreshed here; the radio buttons were already checked from this value
		// in onCreate.
		clockSizeIndex = prefs.getInt("clock_size_digital", clockSizeIndex);
		clockSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isLargeChecked = sizeLargeRadio.isChecked();
				boolean isMediumChecked = sizeMediumRadio.isChecked();
				boolean isSmallChecked = sizeSmallRadio.isChecked();
				// Each size sets the hour, colon and minute text and a smaller size for seconds,
				// AM/PM, date and day, in sp: large 75/20, medium 70/18, small 60/16. The index is
				// then saved.
				if (isLargeChecked) {
					clockSizeIndex = 0;
					sizeLargeRadio.setChecked(true);
					hourMinuteClock.setTextSize(75f);
					colonText.setTextSize(75f);
					minuteText.setTextSize(75f);
					secondsClock.setTextSize(20f);
					amPmText.setTextSize(20f);
					dateText.setTextSize(20f);
					dayText.setTextSize(20f);
				} else if (isMediumChecked) {
					clockSizeIndex = 1;
					sizeMediumRadio.setChecked(true);
					hourMinuteClock.setTextSize(70f);
					colonText.setTextSize(70f);
					minuteText.setTextSize(70f);
					secondsClock.setTextSize(18f);
					amPmText.setTextSize(18f);
					dateText.setTextSize(18f);
					dayText.setTextSize(18f);
				} else if (isSmallChecked) {
					clockSizeIndex = 2;
					sizeSmallRadio.setChecked(true);
					hourMinuteClock.setTextSize(60f);
					colonText.setTextSize(60f);
					minuteText.setTextSize(60f);
					secondsClock.setTextSize(16f);
					amPmText.setTextSize(16f);
					dateText.setTextSize(16f);
					dayText.setTextSize(16f);
				}
				prefsEditor.putInt("clock_size_digital", clockSizeIndex).apply();
			}
		});
	}

	/**
	 * Shows or hides the date style dialog after closing the other panels. Its radio listener is
	 * installed here and not in onCreate, so restoring the saved style does not write preferences.
	 */
	public void showDateFormatOptions() {
		RelativeLayout.LayoutParams marginLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		marginLayout.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
		formatDialog.setLayoutParams(marginLayout);
		marginLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (brightnessLayout.getVisibility() == View.VISIBLE) {
			brightnessLayout.setVisibility(View.INVISIBLE);
			brightnessLayout.startAnimation(fadeInAnim);
		}
		if (alignDialog.getVisibility() == View.VISIBLE) {
			alignDialog.setVisibility(View.INVISIBLE);
			alignDialog.startAnimation(slideOutAnim);
		}
		if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
			colorSeekBarLayout.setVisibility(View.INVISIBLE);
			colorSeekBarLayout.startAnimation(fadeInAnim);
		}
		if (clockSizeDialog.getVisibility() == View.VISIBLE) {
			clockSizeDialog.setVisibility(View.INVISIBLE);
			clockSizeDialog.startAnimation(slideOutAnim);
		}
		if (formatDialog.getVisibility() == View.INVISIBLE) {
			formatDialog.setVisibility(View.VISIBLE);
			formatDialog.startAnimation(slideInAnim);
		} else {
			formatDialog.setVisibility(View.INVISIBLE);
			formatDialog.startAnimation(slideOutAnim);
		}
		// Refreshes the field only; the radio and dateFormat were already restored from this key
		// in onCreate.
		dateStyle = prefs.getString("Date_style_digital", dateStyle);
		formatDialogLocateButton.setTranslationX(formatDialog.getWidth() / 2.65f);
		dateStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isDateStyle0Checked = dateStyle0Radio.isChecked();
				boolean isDateStyle1Checked = dateStyle1Radio.isChecked();
				boolean isDateStyle2Checked = dateStyle2Radio.isChecked();
				boolean isDateStyle3Checked = dateStyle3Radio.isChecked();
				boolean isDateStyle4Checked = dateStyle4Radio.isChecked();
				boolean isDateStyle5Checked = dateStyle5Radio.isChecked();
				boolean isDateStyle6Checked = dateStyle6Radio.isChecked();
				// checkedId is overwritten with the style index 0 to 6, which is what gets saved
				// as a string; the new dateFormat shows from the next timer tick.
				if (isDateStyle0Checked) {
					checkedId = 0;
					dateStyle0Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
				} else if (isDateStyle1Checked) {
					dateStyle1Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
					checkedId = 1;
				} else if (isDateStyle2Checked) {
					checkedId = 2;
					dateStyle2Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("dd   MMM   yyyy", Locale.getDefault());
				} else if (isDateStyle3Checked) {
					checkedId = 3;
					dateStyle3Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("MMM   dd, yyyy", Locale.getDefault());
				} else if (isDateStyle4Checked) {
					checkedId = 4;
					dateStyle4Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault());
				} else if (isDateStyle5Checked) {
					checkedId = 5;
					dateStyle5Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("MM / dd / yyyy", Locale.getDefault());
				} else if (isDateStyle6Checked) {
					checkedId = 6;
					dateStyle6Radio.setChecked(true);
					dateFormat = new SimpleDateFormat("MM -dd -yyyy", Locale.getDefault());
				}
				prefsEditor.putString("Date_style_digital", String.valueOf(checkedId)).apply();
			}
		});
	}

	/**
	 * Shows or hides the alignment dialog after closing the other panels. Each choice replaces the
	 * clock container's layout params with a fixed clockWidth by clockHeight box and saves the
	 * index.
	 */
	public void showAlignmentOptions() {
		RelativeLayout.LayoutParams marginLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		marginLayout.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
		alignDialog.setLayoutParams(marginLayout);
		marginLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (brightnessLayout.getVisibility() == View.VISIBLE) {
			brightnessLayout.setVisibility(View.INVISIBLE);
			brightnessLayout.startAnimation(fadeInAnim);
		}
		if (formatDialog.getVisibility() == View.VISIBLE) {
			formatDialog.setVisibility(View.INVISIBLE);
			formatDialog.startAnimation(slideOutAnim);
		}
		if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
			colorSeekBarLayout.setVisibility(View.INVISIBLE);
			colorSeekBarLayout.startAnimation(fadeInAnim);
		}
		if (clockSizeDialog.getVisibility() == View.VISIBLE) {
			clockSizeDialog.setVisibility(View.INVISIBLE);
			clockSizeDialog.startAnimation(slideOutAnim);
		}
		if (alignDialog.getVisibility() == View.INVISIBLE) {
			alignDialog.setVisibility(View.VISIBLE);
			alignDialog.startAnimation(slideInAnim);
		} else {
			alignDialog.setVisibility(View.INVISIBLE);
			alignDialog.startAnimation(slideOutAnim);
		}
		// Before the dialog is first laid out its measured width is 0, so the button is not
		// shifted on that call.
		alignDialogLocateButton.setTranslationX(alignDialog.getMeasuredWidth() / 7);
		alignIndex = prefs.getInt("ver_align_digital", alignIndex);
		alignmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isTop50Checked = alignTop50Radio.isChecked();
				boolean isTop100Checked = alignTop100Radio.isChecked();
				boolean isMiddleChecked = alignMiddleRadio.isChecked();
				boolean isBottom50Checked = alignBottom50Radio.isChecked();
				boolean isBottom100Checked = alignBottom100Radio.isChecked();
				// With a 600x400 reference bitmap, upper puts the box 100 pixels below the top
				// with a 150 pixel right margin, middle uses 66 and 100, and lower keeps 100 to
				// the right and 66 from the bottom; flush top and bottom use no margins.
				if (isTop100Checked) {
					alignIndex = 0;
					alignTop100Radio.setChecked(true);
					clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
					clockLayoutParams.setMargins(0, 0, 0, 0);
					clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					clockContainer.setLayoutParams(clockLayoutParams);
				} else if (isTop50Checked) {
					alignIndex = 1;
					alignTop50Radio.setChecked(true);
					clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
					clockLayoutParams.setMargins(0,
							referenceBitmap.getHeight() / 4,
							referenceBitmap.getWidth() / 4, 0);
					clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					clockContainer.setLayoutParams(clockLayoutParams);
				} else if (isMiddleChecked) {
					alignIndex = 2;
					alignMiddleRadio.setChecked(true);
					clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
					clockLayoutParams.setMargins(0,
							referenceBitmap.getHeight() / 6,
							referenceBitmap.getWidth() / 6, 0);
					clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					clockContainer.setLayoutParams(clockLayoutParams);
				} else if (isBottom50Checked) {
					alignIndex = 3;
					alignBottom50Radio.setChecked(true);
					clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
					clockLayoutParams.setMargins(0, 0,
							referenceBitmap.getWidth() / 6,
							referenceBitmap.getHeight() / 6);
					clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					clockContainer.setLayoutParams(clockLayoutParams);
				} else if (isBottom100Checked) {
					alignIndex = 4;
					alignBottom100Radio.setChecked(true);
					clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
					clockLayoutParams.setMargins(0, 0, 0, 0);
					clockContainer.setLayoutParams(clockLayoutParams);
					clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				prefsEditor.putInt("ver_align_digital", alignIndex).apply();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the gallery pick; a cancelled pick or a missing result intent leaves the
		// current background untouched.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data !=
				null) {
			try {
				// The picked image is copied byte for byte into sampleFile, which is the path the
				// cropper is given. Any failure here shows a message, and the cropper is then not
				// opened.
				InputStream inputStream =
						getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(sampleFile);
				try {
					copyStream(inputStream, fileOutputStream);
				} finally {
					fileOutputStream.close();
					inputStream.close();
				}
				launchCropper();
			} catch (Exception exception) {
				Toast.makeText(this, "The picked image could not be read.", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK
				&& data.getStringExtra("image-path") != null) {
			// The returned extra is only checked for presence; the bitmap is always decoded from
			// sampleFile.
			imagePath = sampleFile.getPath();
			// backgroundSource 0 means the gallery image is the base for blurring and saving; a
			// cancelled pick or crop leaves the background that was shown.
			backgroundSource = 0;
			try {
				// An OutOfMemoryError from decoding is swallowed, leaving the previous bitmap on
				// screen.
				selectedBitmap = BitmapFactory.decodeFile(imagePath);
				backgroundImage.setImageBitmap(selectedBitmap);
			} catch (OutOfMemoryError error) {
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only bounceAnim has this activity as its listener, so this runs when the set-wallpaper
		// bounce finishes. execute gets an empty String array as its parameters.
		new ApplyWallpaperTask().execute(new String[0]);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Each press closes only the first open panel in this order: blur bar, date style, color,
	 * size, alignment, brightness, clock options, backgrounds. Closing a dialog also resets its
	 * label to white; the activity finishes only when none is open.
	 */
	@Override
	public void onBackPressed() {
		if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
			bgSeekBarLayout.startAnimation(fadeInAnim);
			bgSeekBarLayout.setVisibility(View.INVISIBLE);
		} else if (formatDialog.getVisibility() == View.VISIBLE) {
			formatDialog.setVisibility(View.INVISIBLE);
			formatDialog.startAnimation(slideOutAnim);
			dateFormatLabel.setTextColor(0xffffffff);
		} else if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
			colorSeekBarLayout.setVisibility(View.INVISIBLE);
			colorSeekBarLayout.startAnimation(fadeInAnim);
			colorLabel.setTextColor(0xffffffff);
		} else if (clockSizeDialog.getVisibility() == View.VISIBLE) {
			clockSizeDialog.setVisibility(View.INVISIBLE);
			clockSizeDialog.startAnimation(slideOutAnim);
			clockSizeLabel.setTextColor(0xffffffff);
		} else if (alignDialog.getVisibility() == View.VISIBLE) {
			alignDialog.setVisibility(View.INVISIBLE);
			alignDialog.startAnimation(slideOutAnim);
			alignmentLabel.setTextColor(0xffffffff);
		} else if (brightnessLayout.getVisibility() == View.VISIBLE) {
			brightnessLayout.setVisibility(View.INVISIBLE);
			brightnessLayout.startAnimation(fadeInAnim);
			brightnessLabel.setTextColor(0xffffffff);
		} else if (clockOptionsLayout.getVisibility() == View.VISIBLE) {
			clockOptionsLayout.setVisibility(View.INVISIBLE);
			clockOptionsLayout.startAnimation(slideDownAnim);
			// Leaving clock options or backgrounds brings the bottom bar back, since opening
			// either hid it.
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(slideUpAnim);
		} else if (backgroundsPanel.getVisibility() == View.VISIBLE) {
			backgroundsPanel.setVisibility(View.INVISIBLE);
			backgroundsPanel.startAnimation(slideDownAnim);
			applyBackgroundLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.startAnimation(slideUpAnim);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Icon and text label share an action, so both ids of a pair run the same code.
		switch (v.getId()) {
			case R.id.digital_backgrounds:
				if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
					bgSeekBarLayout.startAnimation(fadeInAnim);
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
				}
				// Opening the backgrounds panel also shows the apply button and hides the bottom
				// bar; tapping again only slides the panel down.
				if (backgroundsPanel.getVisibility() == View.INVISIBLE) {
					backgroundsPanel.setVisibility(View.VISIBLE);
					backgroundsPanel.startAnimation(slideUpAnim);
					applyBackgroundLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.INVISIBLE);
					bottomLayout.startAnimation(slideDownAnim);
				} else {
					backgroundsPanel.setVisibility(View.INVISIBLE);
					backgroundsPanel.startAnimation(slideDownAnim);
				}
				break;
			case R.id.digital_settings:
				if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
					bgSeekBarLayout.startAnimation(fadeInAnim);
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
				}
				// The settings screen opens through the ad flow once any due ad is closed.
				pendingAction = 3;
				proceedAfterAd();
				break;
			case R.id.applybg_digital:
				// The chosen background is already on screen; this only closes the panel and
				// restores the bottom bar.
				if (backgroundsPanel.getVisibility() == View.VISIBLE) {
					backgroundsPanel.setVisibility(View.INVISIBLE);
					backgroundsPanel.startAnimation(slideDownAnim);
					applyBackgroundLayout.setVisibility(View.INVISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayout.startAnimation(slideUpAnim);
				}
				break;
			case R.id.digital_setwall:
				if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
					bgSeekBarLayout.startAnimation(fadeInAnim);
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
				}
				// Only the bounce starts here; onAnimationEnd then runs the wallpaper task.
				setWallpaperButton.startAnimation(bounceAnim);
				break;
			case R.id.clock_options:
				if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
					colorSeekBarLayout.setVisibility(View.INVISIBLE);
					colorSeekBarLayout.startAnimation(fadeInAnim);
				}
				if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
					bgSeekBarLayout.startAnimation(fadeInAnim);
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
				}
				// This button only opens the options panel; back closes it.
				if (clockOptionsLayout.getVisibility() == View.INVISIBLE) {
					clockOptionsLayout.setVisibility(View.VISIBLE);
					clockOptionsLayout.startAnimation(slideUpAnim);
				}
				if (backgroundsPanel.getVisibility() == View.VISIBLE) {
					backgroundsPanel.setVisibility(View.INVISIBLE);
					backgroundsPanel.startAnimation(slideDownAnim);
				}
				bottomLayout.setVisibility(View.INVISIBLE);
				bottomLayout.startAnimation(slideDownAnim);
				break;
			case R.id.dateformat:
				showDateFormatOptions();
				break;
			case R.id.dateformat_text:
				showDateFormatOptions();
				break;
			case R.id.clockalignment:
				showAlignmentOptions();
				break;
			case R.id.clockalignment_text:
				showAlignmentOptions();
				break;
			case R.id.clocksize_text:
				showClockSizeOptions();
				break;
			case R.id.clocksize:
				showClockSizeOptions();
				break;
			case R.id.clockbrightness:
				RelativeLayout.LayoutParams layoutParamsBrightness =
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsBrightness.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
				layoutParamsBrightness.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (formatDialog.getVisibility() == View.VISIBLE) {
					formatDialog.setVisibility(View.INVISIBLE);
					formatDialog.startAnimation(slideOutAnim);
				}
				if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
					colorSeekBarLayout.setVisibility(View.INVISIBLE);
					colorSeekBarLayout.startAnimation(fadeInAnim);
				}
				if (clockSizeDialog.getVisibility() == View.VISIBLE) {
					clockSizeDialog.setVisibility(View.INVISIBLE);
					clockSizeDialog.startAnimation(slideOutAnim);
				}
				if (alignDialog.getVisibility() == View.VISIBLE) {
					alignDialog.setVisibility(View.INVISIBLE);
					alignDialog.startAnimation(slideOutAnim);
				}
				// Opening brightness resets the other option labels to white; closing it resets
				// its own.
				if (brightnessLayout.getVisibility() == View.INVISIBLE) {
					brightnessLayout.setVisibility(View.VISIBLE);
					brightnessLayout.startAnimation(fadeOutAnim);
					colorLabel.setTextColor(0xffffffff);
					clockSizeLabel.setTextColor(0xffffffff);
					dateFormatLabel.setTextColor(0xffffffff);
					alignmentLabel.setTextColor(0xffffffff);
				} else {
					brightnessLayout.setVisibility(View.INVISIBLE);
					brightnessLayout.startAnimation(fadeInAnim);
					brightnessLabel.setTextColor(0xffffffff);
				}
				break;
			case R.id.clockbrightness_text:
				RelativeLayout.LayoutParams layoutParamsBrightness2 =
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsBrightness2.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
				layoutParamsBrightness2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (formatDialog.getVisibility() == View.VISIBLE) {
					formatDialog.setVisibility(View.INVISIBLE);
					formatDialog.startAnimation(slideOutAnim);
				}
				if (colorSeekBarLayout.getVisibility() == View.VISIBLE) {
					colorSeekBarLayout.setVisibility(View.INVISIBLE);
					colorSeekBarLayout.startAnimation(fadeInAnim);
				}
				if (clockSizeDialog.getVisibility() == View.VISIBLE) {
					clockSizeDialog.setVisibility(View.INVISIBLE);
					clockSizeDialog.startAnimation(slideOutAnim);
				}
				if (alignDialog.getVisibility() == View.VISIBLE) {
					alignDialog.setVisibility(View.INVISIBLE);
					alignDialog.startAnimation(slideOutAnim);
				}
				if (brightnessLayout.getVisibility() == View.INVISIBLE) {
					brightnessLayout.setVisibility(View.VISIBLE);
					brightnessLayout.startAnimation(fadeOutAnim);
					colorLabel.setTextColor(0xffffffff);
					clockSizeLabel.setTextColor(0xffffffff);
					dateFormatLabel.setTextColor(0xffffffff);
					alignmentLabel.setTextColor(0xffffffff);
				} else {
					brightnessLayout.setVisibility(View.INVISIBLE);
					brightnessLayout.startAnimation(fadeInAnim);
					brightnessLabel.setTextColor(0xffffffff);
				}
				break;
			case R.id.clockcolor:
				RelativeLayout.LayoutParams layoutParamsColor =
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsColor.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
				layoutParamsColor.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (brightnessLayout.getVisibility() == View.VISIBLE) {
					brightnessLayout.setVisibility(View.INVISIBLE);
					brightnessLayout.startAnimation(fadeInAnim);
				}
				if (formatDialog.getVisibility() == View.VISIBLE) {
					formatDialog.setVisibility(View.INVISIBLE);
					formatDialog.startAnimation(slideOutAnim);
				}
				if (clockSizeDialog.getVisibility() == View.VISIBLE) {
					clockSizeDialog.setVisibility(View.INVISIBLE);
					clockSizeDialog.startAnimation(slideOutAnim);
				}
				if (alignDialog.getVisibility() == View.VISIBLE) {
					alignDialog.setVisibility(View.INVISIBLE);
					alignDialog.startAnimation(slideOutAnim);
				}
				// Opening the color bar resets the other option labels to white; closing it resets
				// its own.
				if (colorSeekBarLayout.getVisibility() == View.INVISIBLE) {
					colorSeekBarLayout.setVisibility(View.VISIBLE);
					colorSeekBarLayout.startAnimation(fadeOutAnim);
					brightnessLabel.setTextColor(0xffffffff);
					clockSizeLabel.setTextColor(0xffffffff);
					dateFormatLabel.setTextColor(0xffffffff);
					alignmentLabel.setTextColor(0xffffffff);
				} else {
					colorSeekBarLayout.setVisibility(View.INVISIBLE);
					colorSeekBarLayout.startAnimation(fadeInAnim);
					colorLabel.setTextColor(0xffffffff);
				}
				break;
			case R.id.clockcolor_text:
				RelativeLayout.LayoutParams layoutParamsColor2 =
						new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsColor2.setMargins(0, 0, 0, referenceBitmap.getHeight() / 7);
				layoutParamsColor2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (brightnessLayout.getVisibility() == View.VISIBLE) {
					brightnessLayout.setVisibility(View.INVISIBLE);
					brightnessLayout.startAnimation(fadeInAnim);
				}
				if (formatDialog.getVisibility() == View.VISIBLE) {
					formatDialog.setVisibility(View.INVISIBLE);
					formatDialog.startAnimation(slideOutAnim);
				}
				if (clockSizeDialog.getVisibility() == View.VISIBLE) {
					clockSizeDialog.setVisibility(View.INVISIBLE);
					clockSizeDialog.startAnimation(slideOutAnim);
				}
				if (alignDialog.getVisibility() == View.VISIBLE) {
					alignDialog.setVisibility(View.INVISIBLE);
					alignDialog.startAnimation(slideOutAnim);
				}
				if (colorSeekBarLayout.getVisibility() == View.INVISIBLE) {
					colorSeekBarLayout.setVisibility(View.VISIBLE);
					colorSeekBarLayout.startAnimation(fadeOutAnim);
					brightnessLabel.setTextColor(0xffffffff);
					clockSizeLabel.setTextColor(0xffffffff);
					dateFormatLabel.setTextColor(0xffffffff);
					alignmentLabel.setTextColor(0xffffffff);
				} else {
					colorSeekBarLayout.setVisibility(View.INVISIBLE);
					colorSeekBarLayout.startAnimation(fadeInAnim);
					colorLabel.setTextColor(0xffffffff);
				}
				break;
			case R.id.bgblur_digital:
				// Toggles the blur bar without changing the image; blurring happens in the bar's
				// listener.
				if (bgSeekBarLayout.getVisibility() == View.INVISIBLE) {
					bgSeekBarLayout.startAnimation(fadeOutAnim);
					bgSeekBarLayout.setVisibility(View.VISIBLE);
				} else {
					bgSeekBarLayout.startAnimation(fadeInAnim);
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.display_options:
				if (bgSeekBarLayout.getVisibility() == View.VISIBLE) {
					bgSeekBarLayout.setVisibility(View.INVISIBLE);
					bgSeekBarLayout.startAnimation(fadeInAnim);
				}
				// Display settings opens through the ad flow once any due ad is closed.
				pendingAction = 2;
				proceedAfterAd();
				break;
		}
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs fullscreen, which the screen-sized crop aspect is based on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.digital_image_layout);
		blurOption = (LinearLayout) findViewById(R.id.bgblur_digital);
		blurOption.setOnClickListener(this);
		alignDialogLocateButton = (ImageButton) findViewById(R.id.clock_align_dialog_locate);
		formatDialogLocateButton = (ImageButton) findViewById(R.id.clock_format_dialog_locate);
		alignDialogOkButton = (Button) findViewById(R.id.clock_align_dialog_ok);
		Button formatDialogOkButton = (Button) findViewById(R.id.clock_format_dialog_ok);
		clockSizeGroup = (RadioGroup) findViewById(R.id.radio_group_digital);
		sizeLargeRadio = (RadioButton) clockSizeGroup.findViewById(R.id.radio_large_digital);
		sizeMediumRadio = (RadioButton) clockSizeGroup.findViewById(R.id.radio_medium_digital);
		sizeSmallRadio = (RadioButton) clockSizeGroup.findViewById(R.id.radio_small_digital);
		clockSizeDialog = (LinearLayout) findViewById(R.id.clocksize_layout_digital);
		alignmentGroup = (RadioGroup) findViewById(R.id.radio_group_alignment);
		alignTop50Radio = (RadioButton) alignmentGroup.findViewById(R.id.radio_top50);
		alignTop100Radio = (RadioButton) alignmentGroup.findViewById(R.id.radio_top100);
		alignBottom50Radio = (RadioButton) alignmentGroup.findViewById(R.id.radio_bottom50);
		alignBottom100Radio = (RadioButton) alignmentGroup.findViewById(R.id.radio_bottom100);
		alignMiddleRadio = (RadioButton) alignmentGroup.findViewById(R.id.radio_middle_align);
		alignDialog = (LinearLayout) findViewById(R.id.clock_align_dialog);
		formatDialog = (LinearLayout) findViewById(R.id.clock_format_dialog);
		dateStyleGroup = (RadioGroup) findViewById(R.id.format_radio_group);
		dateStyle0Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format1);
		dateStyle1Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format2);
		dateStyle2Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format3);
		dateStyle3Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format4);
		dateStyle4Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format5);
		dateStyle5Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format6);
		dateStyle6Radio = (RadioButton) dateStyleGroup.findViewById(R.id.format7);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenHeight = displayMetrics.heightPixels;
		screenWidth = displayMetrics.widthPixels;
		alignDialogOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alignDialog.setVisibility(View.INVISIBLE);
				alignDialog.startAnimation(slideOutAnim);
			}
		});
		// java.io.File drops the leading and trailing separators, so the copy goes to ".sample"
		// under external storage, or under the app's files directory when external storage is not
		// mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			sampleFile = new File(Environment.getExternalStorageDirectory(), "/.sample/");
		} else {
			sampleFile = new File(getFilesDir(), "/.sample/");
		}
		formatDialogOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				formatDialog.setVisibility(View.INVISIBLE);
				formatDialog.startAnimation(slideOutAnim);
			}
		});
		slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
		slideOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
		colorSeekBarLayout = (LinearLayout) findViewById(R.id.color_seekbar_layout);
		colorSeekBar = (ColorSeekBar) findViewById(R.id.color_seekbar);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayoutsetwall_digital);
		loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.rotateimage_digital);
		applyBackgroundButton = (ImageView) findViewById(R.id.applybg_digital);
		applyBackgroundButton.setOnClickListener(this);
		DisplayMetrics displayMetricsInfo = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetricsInfo);
		// Must run before any handler below, all of which read prefs or write through prefsEditor.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		prefsEditor = prefs.edit();
		bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
		bounceAnim.setAnimationListener(this);
		bgSeekBarLayout = (LinearLayout) findViewById(R.id.bgseekbarlayout_digital);
		bgSeekBar = (SeekBar) findViewById(R.id.bgseekbar_digital);
		// Progress is the blur radius, applied to a 0.3 scaled copy of the current source:
		// defaultBackground for source 1, selectedBitmap for source 0 when one exists. At 0 the
		// unblurred source is shown and processedBitmap ends up null.
		bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (backgroundSource == 1) {
					processedBitmap = blurBitmap(defaultBackground, 0.3f, bgSeekBar.getProgress());
				} else {
					if (selectedBitmap != null) {
						processedBitmap = blurBitmap(selectedBitmap, 0.3f, bgSeekBar.getProgress());
					}
				}
				if (bgSeekBar.getProgress() == 0) {
					if (backgroundSource == 1) {
						backgroundImage.setImageBitmap(defaultBackground);
					} else {
						if (selectedBitmap != null) {
							backgroundImage.setImageBitmap(selectedBitmap);
						}
					}
				} else {
					if (backgroundSource == 1) {
						processedBitmap = blurBitmap(defaultBackground,
								0.3f, bgSeekBar.getProgress());
						backgroundImage.setImageBitmap(processedBitmap);
					} else {
						if (selectedBitmap != null) {
							processedBitmap = blurBitmap(selectedBitmap, 0.3f,
									bgSeekBar.getProgress());
							backgroundImage.setImageBitmap(processedBitmap);
						}
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha1);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha2);
		slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.layout_up);
		slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.layout_down);
		backgroundsPanel = (LinearLayout) findViewById(R.id.digital_backgroundlayout);
		setWallpaperButton = (ImageView) findViewById(R.id.digital_setwall);
		backgroundsOption = (LinearLayout) findViewById(R.id.digital_backgrounds);
		settingsOption = (LinearLayout) findViewById(R.id.digital_settings);
		clockOptionsButton = (LinearLayout) findViewById(R.id.clock_options);
		clockSizeOption = (LinearLayout) findViewById(R.id.clocksize);
		clockSizeLabel = (TextView) findViewById(R.id.clocksize_text);
		alignmentOption = (LinearLayout) findViewById(R.id.clockalignment);
		alignmentLabel = (TextView) findViewById(R.id.clockalignment_text);
		dateFormatOption = (LinearLayout) findViewById(R.id.dateformat);
		dateFormatLabel = (TextView) findViewById(R.id.dateformat_text);
		LinearLayout displaySettingsOption = (LinearLayout) findViewById(R.id.display_options);
		clockOptionsLayout = (RelativeLayout) findViewById(R.id.clockoptions_layout);
		applyBackgroundLayout = (RelativeLayout) findViewById(R.id.applyRelativebg_digital);
		bottomLayout = (LinearLayout) findViewById(R.id.digital_bottomlayout);
		brightnessOption = (LinearLayout) findViewById(R.id.clockbrightness);
		brightnessLabel = (TextView) findViewById(R.id.clockbrightness_text);
		colorOption = (LinearLayout) findViewById(R.id.clockcolor);
		colorLabel = (TextView) findViewById(R.id.clockcolor_text);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		clockContainer = (LinearLayout) findViewById(R.id.clockLayout);
		hourMinuteClock = (TextClock) findViewById(R.id.clock);
		colonText = (TextView) findViewById(R.id.clockdots);
		minuteText = (TextView) findViewById(R.id.clockmin);
		amPmText = (TextView) findViewById(R.id.clockampm);
		secondsClock = (TextClock) findViewById(R.id.clocksec);
		dateText = (TextView) findViewById(R.id.date);
		dayText = (TextView) findViewById(R.id.day);
		// Initial glow with each view's layout color; onResume replaces or removes it from the
		// saved glow setting.
		hourMinuteClock.setShadowLayer(15, 2, 2, hourMinuteClock.getCurrentTextColor());
		colonText.setShadowLayer(15, 2, 2, colonText.getCurrentTextColor());
		minuteText.setShadowLayer(15, 2, 2, minuteText.getCurrentTextColor());
		brightnessLayout = (LinearLayout) findViewById(R.id.brightness_seekbar_layout);
		SeekBar brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
		// Brightness defaults to 100, full opacity.
		int savedSeekBarPosition = prefs.getInt("seekBar_digital", 100);
		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float currentProgress = seekBar.getProgress();
				// Opacity never drops below 0.3; from 30 up it is progress / 100, e.g. 55 gives
				// 0.55. The raw progress is saved both as the float "speed" and as the int
				// "seekBar_digital".
				if (progress < 30) {
					hourMinuteClock.setAlpha(0.3f);
					colonText.setAlpha(0.3f);
					minuteText.setAlpha(0.3f);
					secondsClock.setAlpha(0.3f);
					amPmText.setAlpha(0.3f);
					dateText.setAlpha(0.3f);
					dayText.setAlpha(0.3f);
				} else {
					hourMinuteClock.setAlpha(progress / 100.0f);
					colonText.setAlpha(progress / 100.0f);
					minuteText.setAlpha(progress / 100.0f);
					secondsClock.setAlpha(progress / 100.0f);
					amPmText.setAlpha(progress / 100.0f);
					dateText.setAlpha(progress / 100.0f);
					dayText.setAlpha(progress / 100.0f);
				}
				prefsEditor.putFloat("speed", currentProgress);
				prefsEditor.putInt("seekBar_digital", progress);
				prefsEditor.apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Set after the listener, so the preview clock opens at the saved brightness.
		brightnessSeekBar.setProgress(savedSeekBarPosition);
		backgroundsOption.setOnClickListener(this);
		settingsOption.setOnClickListener(this);
		setWallpaperButton.setOnClickListener(this);
		clockOptionsButton.setOnClickListener(this);
		colorOption.setOnClickListener(this);
		clockSizeOption.setOnClickListener(this);
		alignmentOption.setOnClickListener(this);
		brightnessOption.setOnClickListener(this);
		dateFormatOption.setOnClickListener(this);
		colorLabel.setOnClickListener(this);
		clockSizeLabel.setOnClickListener(this);
		alignmentLabel.setOnClickListener(this);
		brightnessLabel.setOnClickListener(this);
		dateFormatLabel.setOnClickListener(this);
		displaySettingsOption.setOnClickListener(this);
		calendar = Calendar.getInstance();
		hourFormat = new SimpleDateFormat("hh", Locale.getDefault());
		separatorFormat = new SimpleDateFormat(":", Locale.getDefault());
		minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
		amPmFormat = new SimpleDateFormat(" a", Locale.getDefault());
		amPmFormatAlt = new SimpleDateFormat(" a", Locale.getDefault());
		secondsFormat = new SimpleDateFormat(" ss", Locale.getDefault());
		hourString = hourFormat.format(calendar.getTime());
		separatorString = separatorFormat.format(calendar.getTime());
		minuteString = minuteFormat.format(calendar.getTime());
		amPmString = amPmFormat.format(calendar.getTime());
		amPmString2 = amPmFormatAlt.format(calendar.getTime());
		secondsString = secondsFormat.format(calendar.getTime());
		// Full day name for the day line; dateFormat starts at style 0 and is replaced below by
		// the saved style.
		dayNameFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
		// Decoded before the alignment restore below, which needs its size.
		referenceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.p_clock1);
		clockWidth = referenceBitmap.getWidth();
		clockHeight = referenceBitmap.getHeight();
		clockLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Ticks every 1000 ms from now, cancelled in onDestroy. Fixed-rate scheduling runs late
		// ticks in quick succession, so after a stall the colon may toggle several times at once.
		timer = new Timer();
		// Seeding with the current second ties the colon's blink phase to the clock, e.g. opening
		// at second 37 shows the colon on the first blinking tick.
		blinkCounter = Calendar.getInstance().get(Calendar.SECOND);
		timer.scheduleAtFixedRate(tickTask, 0, 1000);
		monTextColor = prefs.getInt("mon_text_color_digital", 0xffffffff);
		if (monTextColor == 0) {
			monTextColor = 0xffffffff;
		}
		colorValue = prefs.getInt("valueseek_digital", 0xffffffff);
		// Restores the bar's position before its listener is attached.
		colorSeekBar.setColor(colorValue);
		colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
			@Override
			public void onColorChanged(int colorBarPosition, int alphaBarPosition, int color) {
				clockColorChangeCount++;
				// Every callback after the first applies the color to all seven clock views. With
				// glow on the shadow takes the new color too, and both the bar value and the text
				// color are saved.
				if (clockColorChangeCount > 1) {
					selectedTextColor = color;
					colorSeekBar.setColor(color);
					monTextColor = selectedTextColor;
					colorValue = colorSeekBar.getColor();
					hourMinuteClock.setTextColor(selectedTextColor);
					colonText.setTextColor(selectedTextColor);
					minuteText.setTextColor(selectedTextColor);
					secondsClock.setTextColor(selectedTextColor);
					amPmText.setTextColor(selectedTextColor);
					dateText.setTextColor(selectedTextColor);
					dayText.setTextColor(selectedTextColor);
					if (glowEnabled) {
						hourMinuteClock.setShadowLayer(15, 2, 2, selectedTextColor);
						colonText.setShadowLayer(15, 2, 2, selectedTextColor);
						minuteText.setShadowLayer(15, 2, 2, selectedTextColor);
						secondsClock.setShadowLayer(15, 2, 2, selectedTextColor);
						amPmText.setShadowLayer(15, 2, 2, selectedTextColor);
					} else {
						hourMinuteClock.setShadowLayer(0, 0, 0, 0);
						colonText.setShadowLayer(0, 0, 0, 0);
						minuteText.setShadowLayer(0, 0, 0, 0);
						secondsClock.setShadowLayer(0, 0, 0, 0);
						amPmText.setShadowLayer(0, 0, 0, 0);
					}
					prefsEditor.putInt("valueseek_digital", colorValue).apply();
					prefsEditor.putInt("mon_text_color_digital", monTextColor).apply();
				}
			}

			@Override
			public void onColorFinished(int colorBarPosition, int alphaBarPosition, int color) {

			}
		});
		// Applies the saved or default white color to all seven views before the first tick.
		hourMinuteClock.setTextColor(monTextColor);
		colonText.setTextColor(monTextColor);
		minuteText.setTextColor(monTextColor);
		secondsClock.setTextColor(monTextColor);
		amPmText.setTextColor(monTextColor);
		dateText.setTextColor(monTextColor);
		dayText.setTextColor(monTextColor);
		// Default is medium; a value outside 0 to 2 checks no radio and keeps the layout's text
		// sizes. The alignment and date radios are likewise checked before their listeners exist,
		// so restoring writes nothing.
		clockSizeIndex = prefs.getInt("clock_size_digital", 1);
		switch (clockSizeIndex) {
			case 0:
				sizeLargeRadio.setChecked(true);
				hourMinuteClock.setTextSize(75f);
				colonText.setTextSize(75f);
				minuteText.setTextSize(75f);
				secondsClock.setTextSize(20f);
				amPmText.setTextSize(20f);
				dateText.setTextSize(20f);
				dayText.setTextSize(20f);
				break;
			case 1:
				sizeMediumRadio.setChecked(true);
				hourMinuteClock.setTextSize(70f);
				colonText.setTextSize(70f);
				minuteText.setTextSize(70f);
				secondsClock.setTextSize(18f);
				amPmText.setTextSize(18f);
				dateText.setTextSize(18f);
				dayText.setTextSize(18f);
				break;
			case 2:
				sizeSmallRadio.setChecked(true);
				hourMinuteClock.setTextSize(60f);
				colonText.setTextSize(60f);
				minuteText.setTextSize(60f);
				secondsClock.setTextSize(16f);
				amPmText.setTextSize(16f);
				dateText.setTextSize(16f);
				dayText.setTextSize(16f);
				break;
		}
		// Default is middle; the same margins as in showAlignmentOptions are applied to the clock
		// container.
		alignIndex = prefs.getInt("ver_align_digital", 2);
		switch (alignIndex) {
			case 0:
				alignTop100Radio.setChecked(true);
				clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
				clockLayoutParams.setMargins(0, 0, 0, 0);
				clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				clockContainer.setLayoutParams(clockLayoutParams);
				break;
			case 1:
				alignTop50Radio.setChecked(true);
				clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
				clockLayoutParams.setMargins(0,
						referenceBitmap.getHeight() / 4,
						referenceBitmap.getWidth() / 4, 0);
				clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				clockContainer.setLayoutParams(clockLayoutParams);
				break;
			case 2:
				alignMiddleRadio.setChecked(true);
				clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
				clockLayoutParams.setMargins(0,
						referenceBitmap.getHeight() / 6,
						referenceBitmap.getWidth() / 6, 0);
				clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				clockContainer.setLayoutParams(clockLayoutParams);
				break;
			case 3:
				alignBottom50Radio.setChecked(true);
				clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
				clockLayoutParams.setMargins(0, 0,
						referenceBitmap.getWidth() / 6,
						referenceBitmap.getHeight() / 6);
				clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				clockContainer.setLayoutParams(clockLayoutParams);
				break;
			case 4:
				alignBottom100Radio.setChecked(true);
				clockLayoutParams = new RelativeLayout.LayoutParams(clockWidth, clockHeight);
				clockLayoutParams.setMargins(0, 0, 0, 0);
				clockContainer.setLayoutParams(clockLayoutParams);
				clockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
		}
		// blinkEnabled and use24Hour are first read from preferences in onResume; with their
		// initial false values this picks "h:mm" with AM/PM shown.
		if (blinkEnabled) {
			if (blinkCounter % 2 == 0) {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			} else {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH:mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h:mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			}
			blinkCounter++;
		} else {
			if (use24Hour) {
				hourMinuteClock.setFormat12Hour("HH:mm");
				amPmText.setVisibility(View.INVISIBLE);
			} else {
				hourMinuteClock.setFormat12Hour("h:mm");
				amPmText.setVisibility(View.VISIBLE);
			}
		}
		// Default is style 0; an unknown string leaves the dateFormat set earlier in this method.
		dateStyle = prefs.getString("Date_style_digital", "0");
		switch (dateStyle) {
			case "0":
				dateStyle0Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("dd   MMMM   yyyy", Locale.getDefault());
				break;
			case "1":
				dateStyle1Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
				break;
			case "2":
				dateStyle2Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("dd   MMM   yyyy", Locale.getDefault());
				break;
			case "3":
				dateStyle3Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("MMM   dd, yyyy", Locale.getDefault());
				break;
			case "4":
				dateStyle4Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault());
				break;
			case "5":
				dateStyle5Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("MM / dd / yyyy", Locale.getDefault());
				break;
			case "6":
				dateStyle6Radio.setChecked(true);
				dateFormat = new SimpleDateFormat("MM -dd -yyyy", Locale.getDefault());
				break;
		}
		colorPickerPanel = (LinearLayout) findViewById(R.id.colorseekarlinear_digital);
		// Must run after colorPickerPanel and bgSeekBar are found, since it reads both; it shows
		// bundled background 2 and makes it the source.
		selectBackgroundOption(2);
		backgroundList = (RecyclerView) findViewById(R.id.bgs_digital_recycleview);
		LinearLayoutManager bgsLinearLayoutManager = new LinearLayoutManager(this);
		bgsLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		backgroundList.setLayoutManager(bgsLinearLayoutManager);
		ColorVariantAdapter adapter = new ColorVariantAdapter(this,
				com.fentario.photo.clock.livewallpaper.PhotoClock.ClockFaces.backgrounds, Sections.Section.BACKGROUNDS, 2);
		backgroundList.setAdapter(adapter);
		// Starts in gradient mode; toggling redraws defaultBackground with the current
		// overlayColor in the newly chosen style.
		gradientCheckBox = (CheckBox) findViewById(R.id.bg_gradient_digital);
		gradientCheckBox.setChecked(true);
		gradientCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (gradientCheckBox.isChecked()) {
					applyGradientOverlay(defaultBackground);
				} else {
					applyColorOverlay(defaultBackground);
				}
			}
		});
		// Its listener is attached only when background option 1 is chosen.
		bgColorSeekBar = (ColorSeekBar) findViewById(R.id.bgcolorseekbar_digital);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from posting clock updates to the handler.
		timer.cancel();
		// The bundled background is no longer shown after this, so it is recycled and the
		// reference dropped.
		defaultBackground.recycle();
		defaultBackground = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 is the storage request; an empty result array counts as a denial.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "Storage Permission granted.", Toast.LENGTH_SHORT).show();
					// Starts the same gallery pick that selectBackgroundOption starts when the
					// permission is already held.
					startActivityForResult(new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
				} else {
					Toast.makeText(this, "Storage Permission denied.", Toast.LENGTH_SHORT).show();
				}
				return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the display settings on every resume, so changes made in a settings screen show
		// as soon as this activity returns.
		blinkEnabled = prefs.getBoolean("show_Blinking_digital", false);
		use24Hour = prefs.getBoolean("set_Format_digital", false);
		if (blinkEnabled) {
			if (blinkCounter % 2 == 0) {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			} else {
				if (use24Hour) {
					hourMinuteClock.setFormat12Hour("HH:mm");
					amPmText.setVisibility(View.INVISIBLE);
				} else {
					hourMinuteClock.setFormat12Hour("h:mm");
					amPmText.setVisibility(View.VISIBLE);
				}
			}
			blinkCounter++;
		} else {
			if (use24Hour) {
				hourMinuteClock.setFormat12Hour("HH:mm");
				amPmText.setVisibility(View.INVISIBLE);
			} else {
				hourMinuteClock.setFormat12Hour("h:mm");
				amPmText.setVisibility(View.VISIBLE);
			}
		}
		glowEnabled = prefs.getBoolean("show_Glow_digital", false);
		// Glow takes each view's current text color; without glow the shadow is removed.
		if (glowEnabled) {
			hourMinuteClock.setShadowLayer(15, 2, 2, hourMinuteClock.getCurrentTextColor());
			colonText.setShadowLayer(15, 2, 2, colonText.getCurrentTextColor());
			minuteText.setShadowLayer(15, 2, 2, minuteText.getCurrentTextColor());
			secondsClock.setShadowLayer(15, 2, 2, secondsClock.getCurrentTextColor());
			amPmText.setShadowLayer(15, 2, 2, amPmText.getCurrentTextColor());
		} else {
			hourMinuteClock.setShadowLayer(0, 0, 0, 0);
			colonText.setShadowLayer(0, 0, 0, 0);
			minuteText.setShadowLayer(0, 0, 0, 0);
			secondsClock.setShadowLayer(0, 0, 0, 0);
			amPmText.setShadowLayer(0, 0, 0, 0);
		}
		// Hidden views use INVISIBLE rather than GONE, so the clock layout keeps their space.
		secondsVisible = prefs.getBoolean("set_Seconds_digital", true);
		if (secondsVisible) {
			secondsClock.setVisibility(View.VISIBLE);
		} else {
			secondsClock.setVisibility(View.INVISIBLE);
		}
		dayVisible = prefs.getBoolean("show_Day_digital", true);
		if (dayVisible) {
			dayText.setVisibility(View.VISIBLE);
		} else {
			dayText.setVisibility(View.INVISIBLE);
		}
		dateVisible = prefs.getBoolean("show_Daydate_digital", true);
		if (dateVisible) {
			dateText.setVisibility(View.VISIBLE);
		} else {
			dateText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only fields are updated here. Blinking and 24-hour take effect on the next tick, glow on
		// the next color change or resume, and visibility on the next resume; the size, alignment,
		// style and color fields do not change the views from here.
		switch (key) {
			case "set_Format_digital":
				use24Hour = prefs.getBoolean("set_Format_digital", false);
				break;
			case "show_Glow_digital":
				glowEnabled = prefs.getBoolean(key, false);
				break;
			case "show_Blinking_digital":
				blinkEnabled = prefs.getBoolean(key, false);
				break;
			case "clock_size_digital":
				clockSizeIndex = prefs.getInt(key, 1);
				break;
			case "ver_align_digital":
				alignIndex = prefs.getInt(key, 2);
				break;
			case "Date_style_digital":
				dateStyle = prefs.getString(key, "0");
				break;
			case "mon_text_color_digital":
				monTextColor = prefs.getInt(key, 0xffffff);
				break;
			case "set_Seconds_digital":
				secondsVisible = prefs.getBoolean(key, true);
				break;
			case "show_Day_digital":
				dayVisible = prefs.getBoolean(key, true);
				break;
			case "show_Daydate_digital":
				dateVisible = prefs.getBoolean(key, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the current background images and their paths in the background, then hands the
	 * wallpaper action to the UI thread.
	 */
	private class ApplyWallpaperTask extends AsyncTask {
		protected String saveAndApply(String... params) {
			// clock.png is written only when a gallery image exists; the sample JPEG is written in
			// every case.
			if (selectedBitmap != null) {
				saveClockPng();
				prefsEditor.putString("galimagepath_digital",
						clockPngFile.getAbsolutePath()).apply();
			}
			saveSampleJpeg();
			prefsEditor.putString("imagepath_digital", savedImageFile.getAbsolutePath()).apply();
			prefsEditor.putInt("swipevalue_digital", backgroundSource).apply();
			// Set before posting so that proceedAfterAd, and the ad close handler, open the live
			// wallpaper screen.
			pendingAction = 1;
			// proceedAfterAd shows an ad or starts an activity, so it is posted to the UI thread
			// instead of running on the worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					proceedAfterAd();
				}
			});
			return null;
		}

		protected void onApplyFinished(String result) {
		}

		protected void publishApplyProgress(Void... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute receives a String array that becomes the parameter array itself, so this
			// cast holds; saveAndApply then returns null.
			return saveAndApply((String[]) params);
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			publishApplyProgress((Void[]) values);
		}

		@Override
		protected void onPostExecute(Object result) {
			onApplyFinished((String) result);
		}

		@Override
		protected void onPreExecute() {

		}
	}
}
