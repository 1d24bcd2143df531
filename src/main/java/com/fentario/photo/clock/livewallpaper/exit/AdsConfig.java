package com.fentario.photo.clock.livewallpaper.exit;

import java.io.Serializable;

/**
 * Serializable holder for a single string value.
 */
class AdsConfig implements Serializable {
    private String value;

    AdsConfig() {
    }

    String getValue() {
        return this.value;
    }

    void setValue(String value) {
        this.value = value;
    }
}
