/*
 * Holds Section, the list type passed to each selector adapter.
 */
package com.fentario.photo.clock.livewallpaper.selector;

public class Sections {

    public static enum Section {
        CLOCKS, BACKGROUNDS, TEXTS
    };
    
}
