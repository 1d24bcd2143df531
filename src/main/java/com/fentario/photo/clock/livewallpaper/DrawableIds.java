package com.fentario.photo.clock.livewallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The ad check and the dial id that ClockService decodes.
 */
public class DrawableIds {
    public static int clockFaceId = R.mipmap.clock1;

    /**
     * True while there is an active network that is connected or connecting.
     */
    public static boolean shouldShowAds(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
