/*
 * A launcher activity that resets the shared ad and exit-timer statics, starts loading an
 * interstitial ad, and starts an AdsSyncTask. It then alternates between ClockLunch and
 * ExitActivity1, finishing when ExitActivity1 returns RESULT_OK and showing ClockLunch again
 * otherwise.
 */
package com.fentario.photo.clock.livewallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.fentario.photo.clock.livewallpaper.exit.AdLoadListener;
import com.fentario.photo.clock.livewallpaper.exit.AdsSyncTask;
import com.fentario.photo.clock.livewallpaper.exit.ExitActivity1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FirstActivity extends Activity implements AdLoadListener {
    public static InterstitialAd interstitialAd;
    public static int clickCount;
    public static boolean timerFinished;
    public static CountDownTimer exitTimer;
    public static String appNameKey = "app", imageNameKey = "img", imagePathKey = "apppath",
            playStoreLinkKey = "packgename", versionKey = "version";
    public static String appNumbersUrl, appsVersionUrl;
    /**
     * Set to true by onExitAdsUpdated; volatile makes that write visible to isAdReady on any
     * thread.
     */
    private static volatile boolean adReady;

    public static boolean isAdReady() {
        return adReady;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickCount = 0;
        timerFinished = false;
        adReady = false;
        // Runs thirty seconds, ticking each second; only onFinish acts, by setting timerFinished.
        exitTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                timerFinished = true;
            }
        };
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        // addTestDevice marks requests from the device id in R.string.device_id as test requests.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build());
        appNumbersUrl = getString(R.string.ads_server) + "/appsnumbers.json";
        appsVersionUrl = getString(R.string.ads_server) + "/appsversion.json";
        new AdsSyncTask(getApplicationContext(), this).start();
        startActivityForResult(new Intent(this, ClockLunch.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is ClockLunch returning, with any result, and it leads to ExitActivity1 as
        // request 2. Any other request code is read as the exit screen's answer.
        if (requestCode == 1) {
            startActivityForResult(new Intent(this, ExitActivity1.class), 2);
        } else if (resultCode == RESULT_OK) {
            finish();
        } else {
            startActivityForResult(new Intent(this, ClockLunch.class), 1);
        }
    }

    public void onExitAdsUpdated() {
        adReady = true;
    }

    public void onMainAdsUpdated() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
