/*
 * List adapter for an image choice dialog: each row pairs an entry label with a fixed drawable
 * chosen by position and marks the row holding the stored selection.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.fentario.photo.clock.livewallpaper.R;

public class ImageChoiceAdapter extends ArrayAdapter<CharSequence> {
	private int checkedPosition = 0;
	private int []imageIds = null;

	public ImageChoiceAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, int [] imageIds, int checkedPosition) {
		super(context, textViewResourceId, objects);
		this.checkedPosition = checkedPosition;
		this.imageIds = imageIds;
	}

	/**
	 * A new row is inflated on every call without reusing convertView, and getContext() must be an
	 * Activity or the cast throws.
	 */
	@SuppressLint("ViewHolder") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflate custom layout for each item
	
	 View rowView=((Activity) getContext() ).getLayoutInflater().inflate(R.layout.p_radiobtn_list_item, parent, false);
	
		  
		ImageView imageView = (ImageView) rowView.findViewById(R.id.image1);
	
	
		
		// Positions 0 to 4 map to fixed drawables; any later position keeps whatever image the row
		// layout sets.
		if (position == 0) {
			imageView.setImageResource(R.drawable.snow);

		} else if (position == 1) {
			imageView.setImageResource(R.drawable.bubble_1);
		
			
		} else if (position == 2 ) {
			imageView.setImageResource(R.drawable.st4);
		
		}
		
		
		
		
		else if (position == 3 ) {
			imageView.setImageResource(R.drawable.rain);
		
		}
		
		
		else if (position == 4 ) {
			imageView.setImageResource( R.drawable.love);
		}
		
		CheckedTextView textView = (CheckedTextView) rowView
				.findViewById(R.id.check);
		textView.setText(getItem(position));
		
		// initialize radio button with the specified position
		if (position == checkedPosition) {
			// Only the row at checkedPosition is marked; a value matching no position leaves every
			// row as the layout defines it.
			textView.setChecked(true);
		}
		
	
		return rowView;
	}
}
