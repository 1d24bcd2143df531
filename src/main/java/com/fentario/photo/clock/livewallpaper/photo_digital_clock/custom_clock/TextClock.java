package com.fentario.photo.clock.livewallpaper.photo_digital_clock.custom_clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A TextView that shows the current time in the pattern it is given; callers set the pattern
 * again each second to refresh it.
 */
public class TextClock extends TextView {

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFormat12Hour(CharSequence format) {
        setText(new SimpleDateFormat(format.toString(), Locale.getDefault()).format(new Date()));
    }

    public void setSecs(String format) {
        setFormat12Hour(format);
    }
}
