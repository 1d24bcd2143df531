package com.fentario.photo.clock.livewallpaper.PhotoClock;

/**
 * The bubble count picked with SeekBarDialogPreference, read by the particles.
 */
public class PhotoClockSettings {
    public static int bubbleNumber;
}
