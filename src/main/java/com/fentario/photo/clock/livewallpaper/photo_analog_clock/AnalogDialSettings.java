/*
 * Lets the user toggle five analog-dial display options (seconds, 24-hour format, digital time,
 * day, month), each stored as a boolean in the default SharedPreferences. onCreate reads every key
 * with its default and copies it into a field and its CheckBox. It also wires the five row views
 * to onClick, which flips the field, the box and the stored value together. A Timer posts
 * refreshRunnable to the main-thread handler once a second so updateClockFormat can change the
 * TextClock on the UI thread. Back and the toolbar home button both go through exitWithAd, which
 * checks FirstActivity's shared static state before the screen finishes.
 */
package com.fentario.photo.clock.livewallpaper.photo_analog_clock;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.fentario.photo.clock.livewallpaper.DrawableIds;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.custom_clock.TextClock;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class AnalogDialSettings extends AppCompatActivity implements View.OnClickListener
{
    View monthRow;
    CardView secondsCard, dayCard, digitalCard, formatCard, monthCard;
    View dayRow;
    SharedPreferences prefs;
    View formatRow;
    CheckBox secondsCheckBox;
    CheckBox digitalCheckBox;
    CheckBox dayCheckBox;
    CheckBox monthCheckBox;
    private TextClock subtextClock;
    /**
     * Hold the stored option values; onCreate and onClick keep each field, its CheckBox and its
     * preference key in step.
     */
    private boolean showSeconds, showDay, use24Hour, digitalTime, showMonth;
    /**
     * Created once in onCreate and reused by every toggle; each toggle ends with apply(), which
     * writes asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    CheckBox formatCheckBox;
    View secondsRow, digitalTimeRow;
    private Toolbar toolbar;
    private Timer timer;

    /**
     * Chooses the TextClock pattern from use24Hour alone. It runs once a second through
     * refreshRunnable, so the pattern picked here is the one the clock keeps showing.
     */
    private void updateClockFormat()
    {
        if(use24Hour)
            subtextClock.setFormat12Hour("HH:mm:ss");
        else
            subtextClock.setFormat12Hour("hh:mm a");
    }

    // Shows the interstitial ad when it is due, otherwise leaves the screen directly
    private void exitWithAd()
    {
        // The listener is attached only when FirstActivity holds an ad instance. Its callback
        // increments the shared clickCount, starts exitTimer, builds a new request with the
        // device_id string resource, loads it and then finishes this screen.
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
                    finishSettings();
                }
            });
        }
        // The ad branch is taken in two states: the timer has not finished and clickCount is 0, or
        // the timer has finished and clickCount is above 0. For example, timerFinished false with
        // clickCount 1 matches neither, so the screen finishes at once.
        if ((!FirstActivity.timerFinished && FirstActivity.clickCount == 0)|| (FirstActivity.timerFinished && FirstActivity.clickCount > 0))
        {
            // With no ad, or one not loaded, the screen finishes here. Otherwise this path only
            // calls show() and does not call finishSettings itself; the other caller is the
            // listener set above.
            if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded())
                FirstActivity.interstitialAd.show();
            else
                finishSettings();
        }
        else
            finishSettings();
    }

    private void finishSettings()
    {
        finish();
    }

    /**
     * Replaces the default back behaviour so the activity closes only through exitWithAd.
     */
    @Override
    public void onBackPressed()
    {
        exitWithAd();
    }

    /**
     * Runs on the Timer's background thread, so it only posts to handler instead of touching
     * views.
     */
    private final TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {handler.post(refreshRunnable);}
    };

    /**
     * Created during construction on the main thread, so everything posted to it runs on the UI
     * thread.
     */
    final Handler handler = new Handler();
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {updateClockFormat();}
    };



    @Override
    public void onClick(View v)
    {
        // Each case reads the CheckBox state rather than the field, sets both to the opposite
        // value and saves it, so a tap anywhere on a row toggles that option. For example, a
        // checked seconds box becomes unchecked and set_Seconds is stored as false.
        switch (v.getId())
        {

            case R.id.view1_analog:
                if (secondsCheckBox.isChecked())
                {
                    showSeconds = false;
                    secondsCheckBox.setChecked(false);
                }
                else
                {
                    showSeconds = true;
                    secondsCheckBox.setChecked(true);
                }

                prefsEditor.putBoolean("set_Seconds", showSeconds).apply();
                break;

            // Besides saving, this case changes the clock pattern at once, as updateClockFormat
            // does: checked gives HH:mm:ss, unchecked gives hh:mm a.
            case R.id.view2_analog:
                if (formatCheckBox.isChecked())
                {
                    use24Hour = false;
                    formatCheckBox.setChecked(false);
                    subtextClock.setFormat12Hour("hh:mm a");
                }
                else
                {
                    use24Hour = true;
                    formatCheckBox.setChecked(true);
                    subtextClock.setFormat12Hour("HH:mm:ss");
                }

                prefsEditor.putBoolean("set_Format_analog", use24Hour).apply();
                break;

            case R.id.view3_analog:
                if (digitalCheckBox.isChecked())
                {
                    digitalTime = false;
                    digitalCheckBox.setChecked(false);
                }
                else
                {
                    digitalTime = true;
                    digitalCheckBox.setChecked(true);
                }

                prefsEditor.putBoolean("digital_Time", digitalTime).apply();
                break;

            case R.id.view4_analog:
                if (dayCheckBox.isChecked())
                {
                    showDay = false;
                    dayCheckBox.setChecked(false);
                }
                else
                {
                    showDay = true;
                    dayCheckBox.setChecked(true);
                }

                prefsEditor.putBoolean("show_Day", showDay).apply();
                break;

            case R.id.view5_analog:
                if (monthCheckBox.isChecked())
                {
                    showMonth = false;
                    monthCheckBox.setChecked(false);
                }
                else
                {
                    showMonth = true;
                    monthCheckBox.setChecked(true);
                }

                prefsEditor.putBoolean("set_Month", showMonth).apply();
                break;

        }
    }


    /**
     * The lint suppression covers the editor created below, which is not committed here; each
     * toggle in onClick applies its own change.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.analog_dial_settings);

        // The banner request always loads; shouldShowAds only decides whether the view is hidden.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.device_id))
                .build();
        mAdView.loadAd(adRequest);

        if(!DrawableIds.shouldShowAds(getApplicationContext()))
            mAdView.setVisibility(View.GONE);

        // Setting the Custom Toolbar
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        setTitle("Analog Dial Settings");
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // prefsEditor must exist before any row can be tapped, because onClick uses it without a
        // check.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        secondsCard = (CardView) findViewById(R.id.layout1_analog);
        formatCard = (CardView) findViewById(R.id.layout2_analog);
        digitalCard = (CardView) findViewById(R.id.layout3_analog);
        dayCard = (CardView) findViewById(R.id.layout4_analog);
        monthCard = (CardView) findViewById(R.id.layout5_analog);

        secondsCheckBox = (CheckBox) findViewById(R.id.showseconds_ckb);
        formatCheckBox = (CheckBox) findViewById(R.id.setformat_ckb);
        digitalCheckBox = (CheckBox) findViewById(R.id.showdigital_ckb);
        dayCheckBox = (CheckBox) findViewById(R.id.showday_ckb);
        monthCheckBox = (CheckBox) findViewById(R.id.showmonth_ckb);
        subtextClock = (TextClock) findViewById(R.id.Clock_subtext);

        secondsRow = findViewById(R.id.view1_analog);
        formatRow = findViewById(R.id.view2_analog);
        digitalTimeRow = findViewById(R.id.view3_analog);
        dayRow = findViewById(R.id.view4_analog);
        monthRow = findViewById(R.id.view5_analog);

        secondsRow.setOnClickListener(this);
        formatRow.setOnClickListener(this);
        digitalTimeRow.setOnClickListener(this);
        dayRow.setOnClickListener(this);
        monthRow.setOnClickListener(this);

        // These defaults apply only when a key has never been written: every option is on except
        // the 24-hour format.
        showSeconds = prefs.getBoolean("set_Seconds", true);
        secondsCheckBox.setChecked(showSeconds);

        use24Hour = prefs.getBoolean("set_Format_analog", false);
        formatCheckBox.setChecked(use24Hour);

        digitalTime = prefs.getBoolean("digital_Time", true);
        digitalCheckBox.setChecked(digitalTime);

        showDay = prefs.getBoolean("show_Day", true);
        dayCheckBox.setChecked(showDay);

        showMonth = prefs.getBoolean("set_Month", true);
        monthCheckBox.setChecked(showMonth);

        // The first tick runs immediately and then repeats every 1000 ms, so the clock pattern is
        // set before the first second passes.
        timer = new Timer();
        timer.scheduleAtFixedRate(tickTask, 0, 1000);
    }

    @Override
    protected void onDestroy()
    {
        timer.cancel();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's home arrow goes through onBackPressed so it takes the same path as the
        // back key; the super call still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
