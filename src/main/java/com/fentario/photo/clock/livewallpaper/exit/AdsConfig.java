package com.fentario.photo.clock.livewallpaper.exit;

import java.io.Serializable;

/**
 * Serializable holder for one app-number list, a comma separated string such as "12,5,7".
 */
class AdsConfig implements Serializable {
    private String appNumbers;

    AdsConfig() {
    }

    String getAppNumbers() {
        return this.appNumbers;
    }

    void setAppNumbers(String appNumbers) {
        this.appNumbers = appNumbers;
    }
}
