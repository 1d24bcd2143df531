/*
 * Preference screen for the digital clock, built from an XML preference resource inside a custom
 * layout that holds a banner ad and a back image. Both exits, the system back key and the back
 * image, store a code in nextAction and then call showAdAndProceed. That method may first show the
 * interstitial held in FirstActivity's static fields. openNextScreen then acts on the code, either
 * at once or later from the ad's close callback. The ad counter, timer and timer flag in
 * FirstActivity are shared with other screens, so this screen both reads and advances them.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentario.photo.clock.livewallpaper.ClockLunch;
import com.fentario.photo.clock.livewallpaper.DrawableIds;
import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/*
 * Class for managing the setting screen options. 
 */

@SuppressLint("InlinedApi")
public class Digital_Clock_SettingsActivity extends PreferenceActivity {
    
	ImageView backButton;
	/**
	 * Read by openNextScreen: 1 restarts ClockLunch in a cleared task, 901 only finishes, and any
	 * other value does nothing. It must be set before showAdAndProceed, because the close callback
	 * reads it later.
	 */
	private int nextAction;
	@Override
	public void onBackPressed() {
		nextAction = 901;
		showAdAndProceed();
	}
    private void showAdAndProceed() {
        if(FirstActivity.interstitialAd!= null) {
            // The listener is replaced on every call. Closing the ad then counts the show,
            // restarts the shared timer, requests the next ad and continues with this screen's
            // pending action.
            FirstActivity.interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    FirstActivity.clickCount++;
                    FirstActivity.exitTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
                    FirstActivity.interstitialAd.loadAd(adRequest);
                    openNextScreen();
                }
            });
        }
        	// Showing is allowed for the very first ad while the timer flag is off, or after at
        	// least one ad once the flag is on. For example, flag off with clickCount 1 goes
        	// straight to openNextScreen.
        	if((!FirstActivity.timerFinished && FirstActivity.clickCount == 0) || (FirstActivity.timerFinished && FirstActivity.clickCount >0)) {
        		if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded()) {
                    	FirstActivity.interstitialAd.show();
                        
                } else {
                        // No ad (opened from the wallpaper picker) or one that has not finished
                        // loading does not hold up navigation; the screen moves on at once.
                        openNextScreen();
                }
        	} else {
        		openNextScreen();
        	}
    }

    private void openNextScreen() {
        switch(nextAction){

            case 1:
            	   Intent myIntent = new Intent(getApplicationContext(),ClockLunch.class);
   	                // Clearing the task leaves ClockLunch as the only activity, so back from it
   	                // cannot return here; finish also ends this instance.
   	                myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
   	                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
   	                startActivity(myIntent);
   	                finish();
            	break;
            case 901:
            	finish();
                break;

            default:
                break;
        }
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState ) ;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
     
       
		 addPreferencesFromResource(R.xml.digital_clock_wallpaper_setting);
		 setContentView(R.layout.digital_preference_main);
		// Load the banner ad
		 	AdView mAdView = (AdView) findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.device_id))
	        .build() ;  
	        mAdView.loadAd(adRequest);
	        
	        // The ad request is still sent; a false result from shouldShowAds only hides the
	        // banner.
	        if((!DrawableIds.shouldShowAds(getApplicationContext())))
	        	mAdView.setVisibility(View.GONE);
	        	
	        
	        backButton = (ImageView) findViewById(R.id.bckbtnonclock);
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The back image relaunches ClockLunch instead of just closing, unlike the
					// system back key, which uses code 901.
					nextAction = 1;
					showAdAndProceed();
				}
			});
	    
	}
	
	
}
