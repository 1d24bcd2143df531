/*
 * Preference category header restyled in code: the title view from the parent class is recolored,
 * enlarged and stretched across the row.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UdinicPreferenceCategory extends PreferenceCategory {

	public UdinicPreferenceCategory(Context context) {
		super(context);
	}

	public UdinicPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public UdinicPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		
			// The cast requires the inherited category layout to produce a TextView as its root.
			TextView view = (TextView) super.onCreateView(parent);
			view.setTextColor(Color.parseColor("#f92a76"));
			view.setGravity(Gravity.TOP);
			// setTextSize with no unit uses scaled pixels, so 19 follows the user's font scale.
			view.setTextSize(19);
			// Width matches the parent and height wraps the text.
			view.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams ( android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			        android.view.ViewGroup.LayoutParams.WRAP_CONTENT )));
			view.setGravity(Gravity.TOP);
			return view;
	}
}
