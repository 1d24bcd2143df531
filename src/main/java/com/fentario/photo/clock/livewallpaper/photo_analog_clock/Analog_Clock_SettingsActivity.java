/*
 * Shows the analog clock wallpaper preferences from an XML resource inside a custom layout with a
 * banner ad and a back button. Both exits record an exitAction code (1 from the back button, 901
 * from system back) and call showAdAndProceed. That method applies the same FirstActivity counter
 * rule as the dial settings screen before performExitAction either starts ClockLunch in a fresh
 * task or finishes. The activity is registered as a preference-change listener from onCreate to
 * onDestroy. Its date and time dialogs write the picked values into DateUtil.dateTime.
 */
package com.fentario.photo.clock.livewallpaper.photo_analog_clock;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.DrawableIds;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.PhotoClock.DateUtil;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

@SuppressLint({ "InlinedApi" })

public class Analog_Clock_SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    // Set just before showAdAndProceed so that performExitAction knows which exit was requested,
    // even when it runs later from the ad listener. The initial 0 matches no case.
    private int exitAction;
    ImageView backButton;
    // Read once when the activity is constructed, so the dialogs open at that moment rather than
    // at the current time.
    final Calendar calendar = Calendar.getInstance();
    public static String currentKey = "";

    // Shows the interstitial ad when it is due, otherwise runs the exit action directly
    private void showAdAndProceed()
    {
        if (FirstActivity.interstitialAd != null)
        {
            FirstActivity.interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();
                    FirstActivity.clickCount++;
                    FirstActivity.exitTimer.start();
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.device_id))
                            .build();
                    FirstActivity.interstitialAd.loadAd(adRequest);
                    performExitAction();
                }
            });
        }

        // The same rule as the dial settings screen: the ad branch runs only for timer not
        // finished with clickCount 0, or timer finished with clickCount above 0. For example,
        // timerFinished true with clickCount 0 runs the exit action directly.
        if ((!FirstActivity.timerFinished && FirstActivity.clickCount == 0) || (FirstActivity.timerFinished && FirstActivity.clickCount > 0))
        {
            // With no ad, or one not loaded, the exit runs here. Otherwise only show() is called,
            // and performExitAction is left to the listener set above.
            if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded())
                FirstActivity.interstitialAd.show();
            else
                performExitAction();
        }
        else
            performExitAction();
    }

    // 1 opens the launcher screen, 901 closes this screen
    private void performExitAction()
    {
        // Any other code, such as the default 0, does nothing.
        switch (exitAction)
        {
            case 1:
                Intent intent = new Intent(getApplicationContext(), ClockLunch.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task before ClockLunch
                // starts, so this screen does not stay underneath it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case 901:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // System back finishes this screen instead of starting ClockLunch.
        exitAction = 901;
        showAdAndProceed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The preferences are added before setContentView, so preference_main_clock must contain
        // the ListView with id android:list that PreferenceActivity fills.
        addPreferencesFromResource(R.xml.analog_clock_wallpaper_setting);
        setContentView(R.layout.preference_main_clock);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.device_id))
                .build();
        mAdView.loadAd(adRequest);

        if(!DrawableIds.shouldShowAds(getApplicationContext()))
            mAdView.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(R.id.bckbtn);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered on the default preferences here and unregistered from the same preferences in
        // onDestroy, which keeps the listener scoped to this activity's lifetime.
        prefs.registerOnSharedPreferenceChangeListener(this);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitAction = 1;
                showAdAndProceed();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {

    }


    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;

        // Ids 3 and 4 select the date or time dialog; any other id returns null.
        switch (id)
        {
            case 3:

                dialog = new DatePickerDialog(this, new DateSetListener(), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                break;


            case 4:

                // is24HourView is false, so the picker shows AM/PM.
                dialog = new TimePickerDialog(this, new TimeSetListener(), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), false);
                break;

        }
        return dialog;
    }


    class DateSetListener implements DatePickerDialog.OnDateSetListener
    {
        public DateSetListener()
        {
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth)
        {
            // DatePicker reports monthOfYear zero-based (January is 0), and the value is passed on
            // unchanged.
            DateUtil.dateTime.setYear(year);
            DateUtil.dateTime.setMonth(monthOfYear);
            DateUtil.dateTime.setDayOfMonth(dayOfMonth);
        }
    }

    class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        public TimeSetListener() {
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // hourOfDay arrives as 0–23 whatever the picker displays. Seconds are reset to 0 so
            // the stored time falls on a whole minute.
            DateUtil.dateTime.setHour(hourOfDay);
            DateUtil.dateTime.setMinute(minute);
            DateUtil.dateTime.setSecond(0);
        }
    }
}
