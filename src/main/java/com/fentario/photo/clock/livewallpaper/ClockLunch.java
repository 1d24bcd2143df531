/*
 * Shows the app's launcher screen with buttons for settings, more apps, rating, and the photo,
 * digital and analog clock screens. A click starts a shared bounce animation on the tapped button,
 * clears the others and records a numeric action code. The actual action runs only when that
 * animation ends, through onAnimationEnd. Screen-opening actions may first show a shared
 * interstitial ad whose state lives in static fields of FirstActivity. During creation the screen
 * also loads a native ad into a placeholder, stores the display size in the application object,
 * and asks for storage permissions when either one is missing.
 */
package com.fentario.photo.clock.livewallpaper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentario.photo.clock.livewallpaper.ModernClock.Clock_Settings;
import com.fentario.photo.clock.livewallpaper.PhotoClock.PhotoClockActivity;
import com.fentario.photo.clock.livewallpaper.photo_analog_clock.AnalogImageActivity;
import com.fentario.photo.clock.livewallpaper.photo_digital_clock.DigitalImageActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class ClockLunch extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, Animation.AnimationListener {
    /**
     * A single animation instance is shared by all buttons, and this activity is its listener.
     * Whichever button was tapped last decides what onAnimationEnd does.
     */
    Animation bounceAnimation;
    Dialog permissionDialog;
    ImageView moreButton;
    ImageView rateButton;
    ImageView settingButton;
    FrameLayout adPlaceholder;
    RelativeLayout halfAdLayout;
    TextView adLoadingView;
    TextView adAttributionView;
    /**
     * Action codes: 2 settings, 3 more apps, 4 rate, 5 photo clock, 6 digital clock, 7 analog
     * clock. A value of 0 means nothing has been chosen, and onAnimationEnd ignores it.
     */
    int selectedAction = 0;
    private MyApplication myApplication;
    private ImageView analogButton;
    private ImageView digitalButton;
    private ImageView photoButton;
    /**
     * Selects the dialog wording and whether declining shows a toast. Value 1 adds the toast;
     * onCreate sets 0.
     */
    int permissionMode = 0;

    /**
     * If the system says a rationale should be shown for either storage permission, a custom
     * dialog explains the request first. Otherwise both permissions are requested at once with
     * request code 0.
     */
    private void checkStoragePermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            this.permissionDialog = new Dialog(this);
            // No title, so the dialog shows only its own layout.
            this.permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.permissionDialog.setContentView(R.layout.permissions_dialog);
            TextView notnow = (TextView) this.permissionDialog.findViewById(R.id.notnow);
            TextView dialogtext = (TextView) this.permissionDialog.findViewById(R.id.dialogtext);
            if (this.permissionMode == 0) {
                dialogtext.setText("To Save images and get Photos on your device, allow Love Photo Frames to Access photos");
            } else {
                dialogtext.setText("To Get Photos from your device, allow Love Photo Frames to Access photos");
            }
            TextView continuee = (TextView) this.permissionDialog.findViewById(R.id.continue1);
            notnow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The toast appears only in permission mode 1. In either mode the dialog just
                    // closes and no request is made.
                    if (ClockLunch.this.permissionMode == 1) {
                        Toast.makeText(ClockLunch.this.getApplicationContext(), "Sorry.. Images cannot be retrieved, please allow storage permission in app settings, to see images", Toast.LENGTH_LONG).show();
                    }
                    ClockLunch.this.permissionDialog.dismiss();
                }
            });
            continuee.setOnClickListener(new View.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(View v) {
                    // Asks for both permissions together with the same request code 0 as the
                    // direct path. The dialog is dismissed right after, while the system prompt
                    // takes over.
                    ActivityCompat.requestPermissions(ClockLunch.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    ClockLunch.this.permissionDialog.dismiss();
                }
            });
            this.permissionDialog.show();
            return;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return;
        }
    }

    /**
     * Registers each asset view with the ad view before filling it. setNativeAd is called last, so
     * the ad view already knows all its assets when the ad is bound.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        // Only the first image is shown. An empty list leaves the image view as it was inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        if (nativeAppInstallAd.getPrice() == null) {
            // A missing price or rating is made INVISIBLE, which hides the view but keeps its
            // space in the layout. VISIBLE shows it again.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
        // Once an ad is bound, the attribution label is shown and the loading text is removed with
        // GONE.
        this.adAttributionView.setVisibility(View.VISIBLE);
        this.adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Same sequence as the install-ad version, but for content ads: logo and advertiser take the
     * place of icon, price and stars.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        // With no logo, the view is made invisible but keeps its place.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        this.adAttributionView.setVisibility(View.VISIBLE);
        this.adLoadingView.setVisibility(View.GONE);
    }

    /**
     * Called only for action codes 2, 5, 6 and 7. Each call installs a new close listener, and
     * that listener reads selectedAction when the ad closes, so it opens whatever was selected
     * then.
     */
    private void showAdThenNavigate() {
        if (FirstActivity.interstitialAd != null) {
            FirstActivity.interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    // After the ad closes, the shared click count goes up, the shared timer
                    // restarts, and the next interstitial is requested. Then the chosen screen
                    // opens.
                    FirstActivity.clickCount++;
                    FirstActivity.exitTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(ClockLunch.this.getString(R.string.device_id)).build();
                    FirstActivity.interstitialAd.loadAd(adRequest);
                    ClockLunch.this.navigateToSelection();
                }
            });
        }
        // The interstitial is only offered for certain click count / timer states; otherwise navigate directly.
        if (!FirstActivity.timerFinished && FirstActivity.clickCount == 0 || FirstActivity.timerFinished && FirstActivity.clickCount > 0) {
            // No ad (a process started by a wallpaper) or one that has not loaded yet never
            // blocks navigation; the screen opens directly.
            if (FirstActivity.interstitialAd != null && FirstActivity.interstitialAd.isLoaded()) {
                FirstActivity.interstitialAd.show();
            } else {
                navigateToSelection();
            }
        } else {
            navigateToSelection();
        }
    }

    /**
     * Maps the action code to a target activity. Codes without a case, such as 3 and 4, start
     * nothing, but the fade transition is still applied.
     */
    private void navigateToSelection() {
        switch (this.selectedAction) {
            case 2:
                startActivity(new Intent(getApplicationContext(), Clock_Settings.class));
                break;
            case 5:
                startActivity(new Intent(this, PhotoClockActivity.class));
                break;
            case 6:
                startActivity(new Intent(this, DigitalImageActivity.class));
                break;
            case 7:
                startActivity(new Intent(this, AnalogImageActivity.class));
                break;
        }
        overridePendingTransition(R.anim.fade_rm, R.anim.fade1_rm1);
    }

    /**
     * Requests a native ad that may come back as either an install ad or a content ad. Whichever
     * loader fires inflates its own layout, fills it, and replaces everything inside the
     * placeholder.
     */
    private void setupAds() {
        this.adAttributionView = (TextView) findViewById(R.id.adattrid);
        this.adLoadingView = (TextView) findViewById(R.id.adload);
        this.adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_content_unit_id));
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) ClockLunch.this.getLayoutInflater().inflate(R.layout.ad_app_install, null);
                ClockLunch.this.populateAppInstallAd(appInstallAd, adView);
                ClockLunch.this.adPlaceholder.removeAllViews();
                ClockLunch.this.adPlaceholder.addView(adView);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) ClockLunch.this.getLayoutInflater().inflate(R.layout.ad_content, null);
                ClockLunch.this.populateContentAd(contentAd, adView);
                ClockLunch.this.adPlaceholder.removeAllViews();
                ClockLunch.this.adPlaceholder.addView(adView);
            }
        });
        adLoaderBuilder.withAdListener(new AdListener() {
            // A failed load changes nothing, so the loading text keeps whatever visibility the
            // connectivity check gave it.
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
        // The ad request above is already sent by this point. This check only decides the views:
        // with no active or connecting network, both the loading text and the placeholder are
        // removed from the layout.
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            this.adLoadingView.setVisibility(View.GONE);
            this.adPlaceholder.setVisibility(View.GONE);
            return;
        }
        this.adLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * getPackageInfo throws when the app package is not installed. That exception, or a failure to
     * start the view intent, both end in the short "not found" toast.
     */
    public void openFacebookPage(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345")));
        } catch (Exception e) {
            Toast.makeText(context, "No Facebook app found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The View parameter matches the signature Android requires for click handlers declared in a
     * layout. Setting code 7 here makes the end of the bounce open the analog clock screen.
     */
    public void analog(View view) {
        this.selectedAction = 7;
        this.analogButton.startAnimation(this.bounceAnimation);
        this.settingButton.clearAnimation();
        this.moreButton.clearAnimation();
        this.photoButton.clearAnimation();
        this.digitalButton.clearAnimation();
        this.rateButton.clearAnimation();
    }

    /**
     * Same pattern as analog, with code 6 for the digital clock screen.
     */
    public void digital(View view) {
        this.selectedAction = 6;
        this.digitalButton.startAnimation(this.bounceAnimation);
        this.settingButton.clearAnimation();
        this.moreButton.clearAnimation();
        this.photoButton.clearAnimation();
        this.analogButton.clearAnimation();
        this.rateButton.clearAnimation();
    }

    /**
     * Runs after the bounce finishes, so the user sees the animation before anything opens. Codes
     * 3 and 4 open store pages directly without an ad; the other handled codes go through the
     * interstitial check.
     */
    public void onAnimationEnd(Animation animation) {
        if (this.selectedAction == 2) {
            showAdThenNavigate();
        } else if (this.selectedAction == 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en"));
            startActivity(intent);
        } else if (this.selectedAction == 4) {
            Uri uri = Uri.parse("market://details?id=com.fentario.photo.clock.livewallpaper");
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
            myAppLinkToMarket.setData(uri);
            startActivity(myAppLinkToMarket);
        } else if (this.selectedAction == 5) {
            showAdThenNavigate();
        } else if (this.selectedAction == 6) {
            showAdThenNavigate();
        } else if (this.selectedAction == 7) {
            showAdThenNavigate();
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onBackPressed() {
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.clocklunch_new);
        // Must run after setContentView, because it looks up the ad views in the inflated layout.
        setupAds();
        this.halfAdLayout = (RelativeLayout) findViewById(R.id.half_ad);
        // When the DrawableIds check passes, the main page gets a white background. Otherwise the
        // half-ad area is removed from the layout.
        if (DrawableIds.shouldShowAds(getApplicationContext())) {
            ((LinearLayout) findViewById(R.id.main_page)).setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            this.halfAdLayout.setVisibility(View.GONE);
        }
        this.settingButton = (ImageView) findViewById(R.id.setting);
        this.moreButton = (ImageView) findViewById(R.id.moree);
        this.rateButton = (ImageView) findViewById(R.id.ratee);
        this.photoButton = (ImageView) findViewById(R.id.photo);
        this.analogButton = (ImageView) findViewById(R.id.analog);
        this.digitalButton = (ImageView) findViewById(R.id.digital);
        // Registering this activity as the listener is what routes the end of every bounce to
        // onAnimationEnd.
        this.bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_bounce);
        this.bounceAnimation.setAnimationListener(this);
        this.myApplication = MyApplication.getInstance();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Stores the display size in pixels on the shared application object, where other code can
        // read it.
        this.myApplication.screenWidth = metrics.widthPixels;
        this.myApplication.screenHeight = metrics.heightPixels;
        // The prompt runs when either storage permission is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.permissionMode = 0;
            checkStoragePermissions();
        }
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClockLunch.this.settingButton.startAnimation(ClockLunch.this.bounceAnimation);
                ClockLunch.this.moreButton.clearAnimation();
                ClockLunch.this.rateButton.clearAnimation();
                ClockLunch.this.analogButton.clearAnimation();
                ClockLunch.this.digitalButton.clearAnimation();
                ClockLunch.this.photoButton.clearAnimation();
                // The code is set right after the animation starts. This still works because
                // onAnimationEnd runs later, on a later frame.
                ClockLunch.this.selectedAction = 2;
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClockLunch.this.moreButton.startAnimation(ClockLunch.this.bounceAnimation);
                ClockLunch.this.settingButton.clearAnimation();
                ClockLunch.this.rateButton.clearAnimation();
                ClockLunch.this.analogButton.clearAnimation();
                ClockLunch.this.digitalButton.clearAnimation();
                ClockLunch.this.photoButton.clearAnimation();
                ClockLunch.this.selectedAction = 3;
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClockLunch.this.rateButton.startAnimation(ClockLunch.this.bounceAnimation);
                ClockLunch.this.settingButton.clearAnimation();
                ClockLunch.this.moreButton.clearAnimation();
                ClockLunch.this.analogButton.clearAnimation();
                ClockLunch.this.digitalButton.clearAnimation();
                ClockLunch.this.photoButton.clearAnimation();
                ClockLunch.this.selectedAction = 4;
            }
        });
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menupage, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.fb_like:
                openFacebookPage(this);
                break;
            case R.id.more_apps:
                // Opens a store search for the publisher's apps. Like the like-page item, it falls
                // through to the superclass return value instead of returning true.
                Uri uri = Uri.parse("market://search?q=pub:Sample%20Studio&hl=en");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW);
                myAppLinkToMarket.setData(uri);
                startActivity(myAppLinkToMarket);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same pattern as analog, with code 5 for the photo clock screen.
     */
    public void photo(View view) {
        this.selectedAction = 5;
        this.photoButton.startAnimation(this.bounceAnimation);
        this.settingButton.clearAnimation();
        this.moreButton.clearAnimation();
        this.analogButton.clearAnimation();
        this.digitalButton.clearAnimation();
        this.rateButton.clearAnimation();
    }
}
