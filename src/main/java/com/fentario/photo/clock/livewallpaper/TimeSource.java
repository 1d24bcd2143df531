package com.fentario.photo.clock.livewallpaper;

import com.fentario.photo.clock.livewallpaper.PhotoClock.DateUtil;

/**
 * The date and time the clock services read: the same holder the settings screens write.
 */
public class TimeSource {
    public static final DateUtil.DateTime current = DateUtil.dateTime;
}
