package com.fentario.photo.clock.livewallpaper.exit;

/**
 * Two callbacks, one for success and one for failure.
 */
public interface AdLoadListener {
    public void onFailure();

    public void onSuccess();
}
