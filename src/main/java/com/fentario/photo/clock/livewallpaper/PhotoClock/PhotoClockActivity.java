/*
 * A photo picker for the clock wallpaper. pick asks for storage permission if needed and opens the
 * gallery; the chosen image is copied to workFile and sent to CropImage with the screen's size as
 * the aspect, and the crop is moved beside sampleFile and previewed. setLiveWallpaper then moves
 * the crop onto sampleFile, stores its path through savePhoto, and opens the live-wallpaper
 * chooser for wallpaperService(). The three-argument onCreate, savePhoto and wallpaperService are
 * protected, so a subclass can change the layout, the file name, the preference key and the
 * service.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.fentario.photo.clock.livewallpaper.ClockService;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.cropp.CropImage;
import com.fentario.photo.clock.livewallpaper.permission.PermissionHelper;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.DigitalImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoClockActivity extends AppCompatActivity {
	private File sampleFile, workFile;
	protected String imagePath;
	private ImageView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, R.layout.photo_clock_activity, ".sample_photo");
	}

	/**
	 * Shows the layout (its photo view is photo_clock_image) and crops into its own working file;
	 * a saved crop moves to a file of its own, which Apply moves to sampleName, the file the wallpaper reads.
	 */
	protected void onCreate(Bundle savedInstanceState, int layout, String sampleName) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		photoView = (ImageView) findViewById(R.id.photo_clock_image);
		// Uses the external storage root when it is mounted and app-private storage otherwise; a
		// dotted name such as .sample_photo makes a hidden file.
		sampleFile = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : getFilesDir(), sampleName);
		// The gallery copy goes to a sibling file with the _work suffix, so it never overwrites
		// the applied photo.
		workFile = new File(sampleFile.getPath() + "_work");
	}

	public void pick(View view) {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			PermissionHelper.requestStoragePermission(this);
		} else {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The gallery reopens only for request code 1 when the first permission was granted.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			try {
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream outputStream = new FileOutputStream(workFile);
				// The image is copied into a file because CropImage is given a file path rather
				// than the content Uri.
				DigitalImageActivity.copyStream(inputStream, outputStream);
				outputStream.close();
				inputStream.close();
			} catch (IOException exception) {
				exception.printStackTrace();
				return;
			}
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Intent cropIntent = new Intent(this, CropImage.class);
			cropIntent.putExtra("image-path", workFile.getPath());
			cropIntent.putExtra("scale", true);
			// The screen's pixel size is passed as the crop aspect, for example 1080 and 1920.
			cropIntent.putExtra("aspectX", metrics.widthPixels);
			cropIntent.putExtra("aspectY", metrics.heightPixels);
			startActivityForResult(cropIntent, 2);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// The result is moved to a _crop file, so sampleFile, which the wallpaper reads, stays
			// unchanged until Apply.
			imagePath = sampleFile.getPath() + "_crop";
			new File(data.getStringExtra("image-path")).renameTo(new File(imagePath));
			photoView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		}
	}

	public void setLiveWallpaper(View view) {
		// Without a new crop, the chooser opens with no file moved and no preference written.
		if (imagePath != null) {
			new File(imagePath).renameTo(sampleFile);
			// The stored path is always sampleFile's, so later picks reuse one fixed path.
			imagePath = sampleFile.getPath();
			savePhoto(PreferenceManager.getDefaultSharedPreferences(this).edit());
		}
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, wallpaperService()));
		startActivity(intent);
	}

	protected void savePhoto(SharedPreferences.Editor editor) {
		// Writes the path under the mytotal_images key; apply saves it asynchronously.
		editor.putString("mytotal_images", imagePath).apply();
	}

	protected Class<?> wallpaperService() {
		return ClockService.class;
	}
}
