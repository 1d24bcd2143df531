package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.fentario.photo.clock.livewallpaper.R;

/**
 * A list preference whose dialog rows show an image beside each entry; the images come from a
 * string array of file paths named by a custom attribute.
 */
public class ImageListPreference extends ListPreference {
	
	private int []imageIds = null;
	
	public ImageListPreference(Context context) {
		super(context);
	}

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// utilize custom attrs to get image path string array resource. The name of images (file name), should contain the same order as names in android:entries array 
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);
		// Reads the resource id at the last index the styled array holds, so the image array must
		// be the last attribute set on the element.
		int arrayResId = a.getResourceId(a.getIndexCount() - 1, -1);
		String []imagePaths = context.getResources().getStringArray(arrayResId);
		
		imageIds = new int[imagePaths.length];
		
		String id;
		// parse string array with image path to get image resource name and its resource id.
		for (int i = 0; i < imagePaths.length; i++) {
			// Keeps the text between the first '/' and the last '.', e.g. "drawable/snow.png"
			// gives "drawable/snow"; a path with no '.' makes lastIndexOf return -1 and substring
			// throw.
			id = imagePaths[i].substring(imagePaths[i].indexOf('/') + 1, imagePaths[i].lastIndexOf('.'));
			// Yields 0 when no resource matches the parsed name.
			imageIds[i] = context.getResources().getIdentifier(id, null, context.getPackageName());
		}
		a.recycle();
	}

	/**
	 * Redefines prepare dialog method for setting a custom adapter for the list.
	 */
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		// find default value in shared preference
		SharedPreferences sharedPreferences = getSharedPreferences();
		// Falls back to "1" when nothing is stored under this key yet.
		String value = sharedPreferences.getString(getKey(), "1");
		// find checked position into entry values
		int checkedPosition = findIndexOfValue(value);
		// init an adapter for displaying standard res resource view in preference dialog and set the the current checked position
		ImageChoiceAdapter adapter = new ImageChoiceAdapter(getContext(), R.layout.p_single_list_item, getEntries(), imageIds, checkedPosition);
		// The adapter must be set before the superclass call.
		builder.setAdapter(adapter, this);
		
		super.onPrepareDialogBuilder(builder);
	}
}
