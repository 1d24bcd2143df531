package com.fentario.photo.clock.livewallpaper.exit;

/**
 * Callbacks of AdsSyncTask: one for success, one for failure, and one each for the main-ads and
 * exit-ads lists being updated.
 */
public interface AdLoadListener {
    public void onFailure();

    public void onSuccess();

    public void onMainAdsUpdated();

    public void onExitAdsUpdated();
}
