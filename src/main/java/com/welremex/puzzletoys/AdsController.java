package com.welremex.puzzletoys;

/**
 * Interface that allows to control the ads from the core layer
 */
public interface AdsController {
    /**
     * Passing false hides the banner and true shows it again.
     */
    public void showAds(boolean show);
    public void showInterstitial();
}
