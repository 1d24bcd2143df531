// Stand-in for Google Mobile Ads' NativeAppInstallAd: the stand-in AdLoader never makes one.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * Abstract app-install native ad with getters for its text, images, price and rating, plus a load
 * callback.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract CharSequence getPrice();

    public abstract Double getStarRating();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
