package singletonAd;

/**
 * Holds the interstitial ad state. Ads are not part of this build, so nothing is requested.
 */
public class AdManager {
    private static AdManager adManager;
    private boolean holdRequest;

    public static AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }

    public void requestAndloadInterstitial() {
    }

    public void setHoldRequest(boolean holdRequest) {
        this.holdRequest = holdRequest;
    }
}
