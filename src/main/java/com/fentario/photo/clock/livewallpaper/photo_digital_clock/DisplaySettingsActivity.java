/*
 * Settings screen for six on/off display options of the digital clock, each kept as a boolean in
 * the default SharedPreferences. Tapping an option row flips its checkbox, copies the new value
 * into a field and saves it under that option's key. onResume reloads every key, so the boxes
 * match what is stored. A Timer, started once from onResume and cancelled in onDestroy, posts to a
 * main-thread Handler every second to reapply the 12- or 24-hour pattern on the TextClock preview.
 * Back and the toolbar home arrow both leave through exitWithAd, which uses the interstitial state
 * kept in FirstActivity's static fields.
 */
package com.fentario.photo.clock.livewallpaper.photo_digital_clock;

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

/*
 * Class to have control on the time text settings like time format glow etc.
 */
public class DisplaySettingsActivity extends AppCompatActivity  implements View.OnClickListener {

	SharedPreferences prefs;
	/**
	 * One editor is created in onCreate and reused for every toggle; each apply writes only the
	 * key just changed.
	 */
	SharedPreferences.Editor prefsEditor;
	private boolean glowOn;
	/**
	 * format24Hour is loaded only in onResume, not in onCreate, and it is the value the one-second
	 * tick reads.
	 */
	private boolean secondsOn, format24Hour;
	private boolean blinkingOn;
	private boolean dayOn;
	private boolean dateOn;
	
	CardView cardLayout1;
	CardView cardLayout2;
	CardView cardLayout3;	
	CardView cardLayout4;
	CardView cardLayout5;
	CardView cardLayout6;
	
	CheckBox blinkingCheckBox;
	 CheckBox glowCheckBox;
	 CheckBox formatCheckBox;
	 CheckBox secondsCheckBox;
	 CheckBox dayCheckBox;
	 CheckBox dateCheckBox;
	 
     /**
      * Assigned in onResume rather than onCreate. onClick and the timer tick both use it, which
      * works because onResume runs before the first click and before the timer is created.
      */
     TextClock digitalClockText;
     private Toolbar toolbar;
     /**
      * Null until the first onResume. It is then kept across pause and resume and only cancelled
      * in onDestroy.
      */
     private Timer clockTimer;
			@Override
			@SuppressLint("CommitPrefEdits")
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState); 
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.display_settings);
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
	        	
	        prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    	prefsEditor = prefs.edit();
	    	
	        toolbar = (Toolbar) findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);
	         setTitle("Digital clock Settings");
	         toolbar.setTitleTextColor(Color.WHITE);
	       getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
	        // SRC_ATOP tints the stock back arrow white to match the white title text.
	        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white),PorterDuff.Mode.SRC_ATOP);
	       
	       getSupportActionBar().setHomeAsUpIndicator(upArrow);
		
	        // The six row views get the click listener, not the checkboxes. onClick maps view1 to
	        // view6 onto blinking, glow, format, seconds, day and date.
	        View view1 = findViewById(R.id.view1);
	       
	        View view2 = findViewById(R.id.view2);
	        View view3 = findViewById(R.id.view3);
	        View view4 = findViewById(R.id.view4);
	        View view5 = findViewById(R.id.view5);
	      
	        View view6 = findViewById(R.id.view6);
	        
            
	        cardLayout1 = (CardView) findViewById(R.id.layout1);
	        cardLayout2 = (CardView) findViewById(R.id.layout2);
	        cardLayout3 = (CardView) findViewById(R.id.layout3);
	     
	        cardLayout4 = (CardView) findViewById(R.id.layout4);
	        cardLayout5 = (CardView) findViewById(R.id.layout5);
	        cardLayout6 = (CardView) findViewById(R.id.layout6);
	     
	        
	        blinkingCheckBox = (CheckBox) findViewById(R.id.blinkingckb);
	        glowCheckBox = (CheckBox) findViewById(R.id.textglowckb);
	        formatCheckBox = (CheckBox) findViewById(R.id.formatckb);
	        secondsCheckBox = (CheckBox) findViewById(R.id.showsecsckb);
	        dayCheckBox = (CheckBox) findViewById(R.id.showdayckb);
	        dateCheckBox  = (CheckBox) findViewById(R.id.showdateckb);
	        
	        // Defaults: blinking and glow off; seconds, day and date on. They must match the
	        // defaults used in onResume, or the boxes would change on the first resume.
	        blinkingOn = prefs.getBoolean("show_Blinking_digital", false);
	        blinkingCheckBox.setChecked(blinkingOn);
	        glowOn = prefs.getBoolean("show_Glow_digital", false);
	        glowCheckBox.setChecked(glowOn);
	        secondsOn = prefs.getBoolean("set_Seconds_digital", true);
	        secondsCheckBox.setChecked(secondsOn);
	        dayOn = prefs.getBoolean("show_Day_digital", true);
	        dayCheckBox.setChecked(dayOn);
	        dateOn = prefs.getBoolean("show_Daydate_digital", true);
	        dateCheckBox.setChecked(dateOn);	      
            
	        view1.setOnClickListener(this);
	        view2.setOnClickListener(this);
	        view3.setOnClickListener(this);
	        view4.setOnClickListener(this);
	        view5.setOnClickListener(this);
	        view6.setOnClickListener(this);
	      
	    }	
	
		/**
		 * Called from the timer once a second. It picks the 24-hour pattern or
		 * the 12-hour pattern with an AM/PM marker, and passes either one through setFormat12Hour.
		 */
		private void updateTimeFormat() {
	    	
	    	if(format24Hour){
	    		digitalClockText.setFormat12Hour("HH:mm");	    		
	    	}
	    	
	    	else{
	    		digitalClockText.setFormat12Hour("hh:mm a");
	    	}
	    	
		}
		   /**
		    * The home arrow is routed through onBackPressed so it takes the same ad path as the
		    * back key.
		    */
		   @Override
		    public boolean onOptionsItemSelected(MenuItem item) {
		        switch (item.getItemId()) {
	        		
	        		case android.R.id.home:
	        			onBackPressed();
	        			break;
		        }
		    
		        return super.onOptionsItemSelected(item);
		    }
		    
		    
		    /**
		     * Runs on the Timer's own thread, so it only posts to the handler and leaves all view
		     * work to the main thread.
		     */
		    private final TimerTask clockTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(updateClockRunnable);
				}
			};
			/**
			 * Created during activity construction on the main thread, so with no Looper given it
			 * posts to the main looper.
			 */
			final Handler handler = new Handler();
			final Runnable updateClockRunnable = new Runnable() {
				public void run() {
					
					updateTimeFormat();
					
				}
			};
			
	 @Override
	 protected void onResume() {
		 super.onResume();
		   	
			blinkingOn = prefs.getBoolean("show_Blinking_digital", false);
	        blinkingCheckBox.setChecked(blinkingOn);
		 // The only place format24Hour is read from storage; true means the 24-hour pattern, as in
		 // DigitalImageActivity and Digital_Clock_Service; it defaults to the 12-hour one.
		 format24Hour = prefs.getBoolean("set_Format_digital", false);
	     formatCheckBox.setChecked(format24Hour);
	     glowOn = prefs.getBoolean("show_Glow_digital", false);
	     glowCheckBox.setChecked(glowOn);
	     secondsOn = prefs.getBoolean("set_Seconds_digital", true);
	     secondsCheckBox.setChecked(secondsOn);
	     dayOn = prefs.getBoolean("show_Day_digital", true);
	     dayCheckBox.setChecked(dayOn);
	     dateOn = prefs.getBoolean("show_Daydate_digital", true);
	     dateCheckBox.setChecked(dateOn);
		 
		 // Looked up before the timer starts, so the first tick, which has zero delay, finds it
		 // already set.
		 digitalClockText = (TextClock) findViewById(R.id.digital_clock_subtext);
		 
		// a TimerTask can be scheduled only once
		if (clockTimer == null) {
			// The null check keeps a single Timer for the activity's lifetime. Later resumes reuse
			// it, and it keeps ticking while the activity is paused.
			clockTimer = new Timer();
			// The first run comes after 0 ms, then one every 1000 ms at a fixed rate.
			clockTimer.scheduleAtFixedRate(clockTask, 0,
					1000L);
		}

	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 if (clockTimer != null) {
			 // Cancelling stops further ticks, but a runnable already posted to the handler may
			 // still run once.
			 clockTimer.cancel();
		 }
	 }
	 
	 
	 private void closeActivity(){
	    	finish();
	    }
	 /**
	  * Uses the same ad gate as the other settings screen. When the interstitial is shown,
	  * closeActivity is called from its close callback; otherwise the activity finishes at once.
	  */
	 private void exitWithAd() {
	    	
	        if(FirstActivity.interstitialAd!= null) {
	            FirstActivity.interstitialAd.setAdListener(new AdListener(){
	                @Override
	                public void onAdClosed() {
	                    super.onAdClosed();
	                    FirstActivity.clickCount++;
	                    FirstActivity.exitTimer.start();
	                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.device_id)).build();
	                    FirstActivity.interstitialAd.loadAd(adRequest);
	                    closeActivity();
	                }
	            });
	        }
	            // Allowed when the timer flag is off and nothing has been shown yet, or when the
	            // flag is on and at least one ad has been shown. Flag on with clickCount 0 closes
	            // directly.
	            if((!FirstActivity.timerFinished && FirstActivity.clickCount == 0) || (FirstActivity.timerFinished && FirstActivity.clickCount >0)) {
	            	if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded()) {
	                    FirstActivity.interstitialAd.show();
	                } else {
	                    closeActivity();
	                }
	            } else {
	            	closeActivity();
	            } 
	                
	    }
		 
		@Override
		public void onBackPressed() {
			exitWithAd();
		}
		@Override
		public void onClick(View v) {
			
			// Each case decides from the checkbox's current state rather than the field, flips
			// both, then saves with apply, which returns before the write reaches disk.
			switch (v.getId()) {
			case R.id.view1:
				
				if (blinkingCheckBox.isChecked()) {
					
					blinkingOn = false;
					
					blinkingCheckBox.setChecked(false);
				} else {
					blinkingOn = true;
					blinkingCheckBox.setChecked(true);
				}
				
				prefsEditor
				.putBoolean("show_Blinking_digital", blinkingOn)
				.apply();
				
				break;
				
			case R.id.view2:
				
				if (glowCheckBox.isChecked()) {
					
					glowOn = false;					
					glowCheckBox.setChecked(false);
				} else {
					glowOn = true;				
					glowCheckBox.setChecked(true);
				}
				
				prefsEditor
				.putBoolean("show_Glow_digital", glowOn)
				.apply();
				
				break;
				
				
              case R.id.view3:
				
				if (formatCheckBox.isChecked()) {
					
					format24Hour = false;
					// Unlike the other options, the format change is pushed to the preview at once
					// instead of waiting for the next tick. The tick then reapplies the same
					// pattern from format24Hour.
					digitalClockText.setFormat12Hour("hh:mm a");
					formatCheckBox.setChecked(false);
				} else {
					format24Hour =true;
					digitalClockText.setFormat12Hour("HH:mm");
					formatCheckBox.setChecked(true);
				}
				
				prefsEditor
				.putBoolean("set_Format_digital", format24Hour)
				.apply();
				
				break;
				
              case R.id.view4:

              	if (secondsCheckBox.isChecked()) {
              		
              		secondsOn = false;
              		secondsCheckBox.setChecked(false);
              	} else {
              		secondsOn = true;
              		secondsCheckBox.setChecked(true);
              	}
              	
              	prefsEditor
              	.putBoolean("set_Seconds_digital", secondsOn)
              	.apply();
              	break;
              	
              case R.id.view5:
            	  
            	  if (dayCheckBox.isChecked()) {
            		  dayOn = false;
            		  
                		dayCheckBox.setChecked(false);
            		  
            	  } else {
                 		dayOn = true;
                		dayCheckBox.setChecked(true);
                 		
                 	} 
						
                prefsEditor
                	.putBoolean("show_Day_digital", dayOn)
                	.apply();
                	break;
			
              case R.id.view6:
            	  
            	  if (dateCheckBox.isChecked()) {
            		  
            		  dateOn = false;
            		  dateCheckBox.setChecked(false);
            	  } else {
            		  dateOn = true;
            		  dateCheckBox.setChecked(true);
            	  }
            	  
            	
                  prefsEditor
                  	.putBoolean("show_Daydate_digital", dateOn)
                  	.apply();        
                  	
                  	break;
            	
			}
		}
	 
	 
}
