/*
 * Shows the modern clock's preference screen under an ad banner and handles leaving it. Both the
 * on-screen back image and the system back key set exitCode and go through showAdThenExit. That
 * method either shows the shared interstitial, whose close callback exits, or exits at once.
 * exitSettings then either relaunches ClockLunch in a cleared task or just finishes. Toggling
 * animations_photo_modern adds or removes two preferences from a category, and the date and time
 * dialogs write the picked values into DateUtil.dateTime.
 */
package com.fentario.photo.clock.livewallpaper.ModernClock;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.DrawableIds;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.PhotoClock.DateUtil;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.ImageListPreference;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.SeekBarDialogPreference;
import com.fentario.photo.clock.livewallpaper.PhotoClock.serviceanimations.UdinicPreferenceCategory;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

@SuppressLint("InlinedApi")
public class ModernClockSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Html.ImageGetter {
    public static int bubbleNumber = 10;
    public static String deviceId = "";
    CheckBoxPreference animationsPref;
    SharedPreferences prefs;
    SeekBarDialogPreference bubbleNumberPref;
    ImageView backButton;
    /**
     * Decides what exitSettings does: 1 relaunches ClockLunch, 901 finishes, and any other value,
     * including the initial 0, does nothing.
     */
    private int exitCode;
    private ImageListPreference heartDirectionPref;
    UdinicPreferenceCategory loveCategory;
    public Handler finishHandler;
    /**
     * The calendar is captured once when the activity object is created, so the dialogs open on
     * that moment rather than on the time they are shown.
     */
    final Calendar calendar = Calendar.getInstance();

    private void bindPreferences() {
    }

    @Override
    public Drawable getDrawable(String source) {
        return null;
    }

    private void loadSettings() {
    }

    /**
     * Each call installs a fresh listener on the shared interstitial. On close, it counts the
     * view, restarts the exit timer, preloads the next ad, and exits according to the current
     * exitCode.
     */
    private void showAdThenExit() {

        if (FirstActivity.interstitialAd != null) {
            FirstActivity.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    FirstActivity.clickCount++;
                    FirstActivity.exitTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    FirstActivity.interstitialAd.loadAd(adRequest);
                    exitSettings();
                }
            });
        }


        // The ad shows on the first exit while timerFinished is false, or after the timer has
        // finished once at least one ad has been closed. Example: first exit, count 0 and timer
        // running, shows the ad; closing it sets count to 1, so the next exit before the timer
        // finishes leaves immediately.
        if ((FirstActivity.timerFinished == false && FirstActivity.clickCount == 0) || (FirstActivity.timerFinished == true && FirstActivity.clickCount > 0)) {
            // When no ad is loaded, the screen exits at once rather than waiting for a close
            // callback that never comes.
            if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded()) {
                FirstActivity.interstitialAd.show();
            } else {
                exitSettings();
            }
        } else {
            exitSettings();
        }


    }

    private void exitSettings() {

        switch (exitCode) {
            case 1:
                Intent intent = new Intent(getApplicationContext(),
                        ClockLunch.class);
                // Clearing the task makes ClockLunch the only activity, and finish then closes
                // this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            case 901:// back button pressed
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this screen closes only through exitSettings.
        exitCode = 901;
        showAdThenExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The preferences are built from XML first. setContentView then supplies the layout that
        // the adView and back-button lookups below depend on.
        addPreferencesFromResource(R.xml.modern_setting);
        setContentView(R.layout.setting_modern);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(getString(R.string.device_id)).build();

        // The banner ad is always requested but hidden when shouldShowAds returns false.
        adView.loadAd(adRequest);
        if (!DrawableIds.shouldShowAds(this.getApplicationContext()))
            adView.setVisibility(View.GONE);

        // A message with what == 0 finishes this activity. The Handler is created in onCreate, so
        // messages run on the main thread.
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        ModernClockSettings.this.finish();
                        break;

                    default:
                        break;
                }

            }

        };
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        backButton = (ImageView) findViewById(R.id.bckbtnonclock);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(this);
        loadSettings();
        updateSummaries();

        this.animationsPref = (CheckBoxPreference) findPreference("animations_photo_modern");

        this.heartDirectionPref = (ImageListPreference) findPreference("Heart_direction_photo_modern");
        this.bubbleNumberPref = (SeekBarDialogPreference) findPreference("bubblenumber_photo_modern");
        this.loveCategory = (UdinicPreferenceCategory) findPreference("love_key_modern");
        // Sets the initial visibility of the two animation preferences from the checkbox,
        // defaulting to true, by the same rule onSharedPreferenceChanged applies later.
        if (prefs.getBoolean("animations_photo_modern", true)) {
            loveCategory.addPreference(this.heartDirectionPref);
            loveCategory.addPreference(bubbleNumberPref);
        } else {
            loveCategory.removePreference(this.heartDirectionPref);
            loveCategory.removePreference(bubbleNumberPref);
        }
        bindPreferences();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitCode = 1;
                showAdThenExit();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 3 and 4 give the date and time pickers; any other id gets null.
        switch (id) {
            case 3:
                // The picked values go into DateUtil.dateTime; they are not stored in
                // preferences.
                return new DatePickerDialog(ModernClockSettings.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The month index from DatePicker is zero-based and is passed on
                        // unchanged.
                        DateUtil.dateTime.setYear(year);
                        DateUtil.dateTime.setMonth(monthOfYear);
                        DateUtil.dateTime.setDayOfMonth(dayOfMonth);

                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));

            case 4:
                // Seconds are reset to 0 on each pick, and the final false argument gives a
                // 12-hour picker.
                return new TimePickerDialog(ModernClockSettings.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker,
                                          int hourOfDay, int minute) {
                        DateUtil.dateTime.setHour(hourOfDay);
                        DateUtil.dateTime.setMinute(minute);
                        DateUtil.dateTime.setSecond(0);
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

        }

        return null;
    }

    @Override
    protected void onDestroy() {
        // Only the default preferences listener is removed here.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reacts only to the animations key, adding or removing the heart-direction and bubble-count
     * preferences. Exceptions thrown while doing so are swallowed.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        boolean animationsChanged, animationsOn;
        animationsChanged = key.equals("animations_photo_modern");

        try {
            if (animationsChanged) {
                animationsOn = sharedPreferences.getBoolean("animations_photo_modern", true);

                if (animationsOn) {
                    loveCategory.addPreference(heartDirectionPref);
                    loveCategory.addPreference(bubbleNumberPref);
                } else {
                    loveCategory.removePreference(heartDirectionPref);
                    loveCategory.removePreference(bubbleNumberPref);
                }
            }
        } catch (Exception ex) {
        }


    }

    @SuppressLint("ShowToast")
    private void updateSummaries() {


    }

}
