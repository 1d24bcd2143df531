/*
 * Static tables of resource ids. The four clock arrays are parallel, so one index selects a dial
 * together with its matching hour, minute and second hands, and backgrounds lists the editor's
 * tiles. The arrays are public and mutable, and Clock_Settings, MyApplication and the digital
 * clock wallpaper read them directly.
 */
package com.fentario.photo.clock.livewallpaper.PhotoClock;

import com.fentario.photo.clock.livewallpaper.R;

/**
 * Drawable ids of the 25 clock styles (dial and hands, indexed by style) and of the backgrounds.
 */
public class ClockFaces {
    /**
     * Holds twenty-five entries. Clock_Settings stores the chosen index as watchic_selection, so
     * the order here fixes what a saved index means.
     */
    public static int[] faceIds = {
            R.mipmap.clock1, R.mipmap.clock2, R.mipmap.clock3, R.mipmap.clock4, R.mipmap.clock5,
            R.mipmap.clock6, R.mipmap.clock7, R.mipmap.clock8, R.mipmap.clock9, R.mipmap.clock10,
            R.mipmap.clock11, R.mipmap.clock12, R.mipmap.clock13, R.mipmap.clock14,
            R.mipmap.clock15, R.mipmap.clock16, R.mipmap.clock17, R.mipmap.clock18,
            R.mipmap.clock19, R.mipmap.clock20, R.mipmap.clock21, R.mipmap.clock22,
            R.mipmap.clock23, R.mipmap.clock24, R.mipmap.clock25};
    /**
     * Must keep the same length and order as faceIds, so entry i is the hour hand for dial i.
     */
    public static int[] hourHandIds = {
            R.drawable.hr, R.drawable.hr2, R.drawable.hr3, R.drawable.hr4, R.drawable.hr5,
            R.drawable.hr6, R.drawable.hr7, R.drawable.hr8, R.drawable.hr9, R.drawable.hr10,
            R.drawable.hr11, R.drawable.hr12, R.drawable.hr13, R.drawable.hr14, R.drawable.hr15,
            R.drawable.hr16, R.drawable.hr17, R.drawable.hr18, R.drawable.hr19, R.drawable.hr20,
            R.drawable.hr21, R.drawable.hr22, R.drawable.hr23, R.drawable.hr24, R.drawable.hr25};
    /**
     * Must keep the same length and order as faceIds.
     */
    public static int[] minuteHandIds = {
            R.drawable.min, R.drawable.min2, R.drawable.min3, R.drawable.min4, R.drawable.min5,
            R.drawable.min6, R.drawable.min7, R.drawable.min8, R.drawable.min9, R.drawable.min10,
            R.drawable.min11, R.drawable.min12, R.drawable.min13, R.drawable.min14,
            R.drawable.min15, R.drawable.min16, R.drawable.min17, R.drawable.min18,
            R.drawable.min19, R.drawable.min20, R.drawable.min21, R.drawable.min22,
            R.drawable.min23, R.drawable.min24, R.drawable.min25};
    /**
     * Must keep the same length and order as faceIds.
     */
    public static int[] secondHandIds = {
            R.drawable.sec, R.drawable.sec2, R.drawable.sec3, R.drawable.sec4, R.drawable.sec5,
            R.drawable.sec6, R.drawable.sec7, R.drawable.sec8, R.drawable.sec9, R.drawable.sec10,
            R.drawable.sec11, R.drawable.sec12, R.drawable.sec13, R.drawable.sec14,
            R.drawable.sec15, R.drawable.sec16, R.drawable.sec17, R.drawable.sec18,
            R.drawable.sec19, R.drawable.sec20, R.drawable.sec21, R.drawable.sec22,
            R.drawable.sec23, R.drawable.sec24, R.drawable.sec25};
    /** DigitalImageActivity's tiles: 0 the gallery tile, 1 the colour tile, then the backgrounds. */
    public static int[] backgrounds = {
            R.drawable.bg_gallery, R.drawable.bg_color, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3};
    /**
     * The fallback background the digital wallpaper draws when its saved image cannot be decoded.
     */
    public static int backgroundRes = R.drawable.bg1;
}
