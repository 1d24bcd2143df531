/*
 * Gives the analog clock its own photo screen by reusing PhotoClockActivity's picking and cropping
 * flow with a different layout. It stores the chosen photo under the analog preference keys,
 * points the wallpaper at AnalogClockService, and opens the two analog settings screens.
 */
package com.fentario.photo.clock.livewallpaper.photo_analog_clock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.fentario.photo.clock.livewallpaper.AnalogClockService;
import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockActivity;
import com.fentario.photo.clock.livewallpaper.R;

/** The analog twin of the photo screen: the same pick and crop, saved for AnalogClockService. */
public class AnalogImageActivity extends PhotoClockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the parent's three-argument onCreate with this screen's layout and suffix, not the
		// one-argument version.
		onCreate(savedInstanceState, R.layout.analog_image_activity, ".sample_analog");
	}

	/**
	 * The public (View) signature is the form a layout's android:onClick needs.
	 */
	public void dialSettings(View view) {
		startActivity(new Intent(this, AnalogDialSettings.class));
	}

	public void clockSettings(View view) {
		startActivity(new Intent(this, Analog_Clock_SettingsActivity.class));
	}

	@Override
	protected void savePhoto(SharedPreferences.Editor editor) {
		// Both path keys get the same imagePath. Swipe value 0 is the panned mode; the service
		// test uses 1 for a photo stretched over the screen. apply saves in the background.
		editor.putString("imagepath_analog", imagePath).putString("galimagepath_analog", imagePath)
				.putInt("swipevalue_analog", 0).apply();
	}

	@Override
	protected Class<?> wallpaperService() {
		// Tells the shared flow which wallpaper service this screen belongs to.
		return AnalogClockService.class;
	}
}
