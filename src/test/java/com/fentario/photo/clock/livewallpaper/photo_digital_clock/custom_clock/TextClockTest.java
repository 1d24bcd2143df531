/*
 * Checks that TextClock shows the current time in the exact pattern given to setFormat12Hour,
 * while the system TIME_12_24 setting is "12", and that setSecs switches the text to the seconds
 * alone. Each expected string comes from SimpleDateFormat on the same pattern.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock.custom_clock;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TextClockTest {
    /** It shows the current time in the pattern it is given at once, whatever the system's 12/24-hour setting. */
    @Test
    public void showsTheGivenPattern() {
        // "12" selects 12-hour mode, so an HH:mm result shows the given pattern wins over the
        // system choice.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        TextClock clock = new TextClock(RuntimeEnvironment.getApplication(), null);
        clock.setFormat12Hour("HH:mm");
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), clock.getText().toString());
        clock.setFormat12Hour("h:mm a");
        assertEquals(new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date()), clock.getText().toString());
        clock.setSecs("ss");
        // The seconds alone must be two digits from 00 to 59, such as 07.
        assertTrue(clock.getText().toString().matches("[0-5]\\d"));
    }
}
