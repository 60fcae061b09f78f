package utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdView;

/**
 * Ad helpers. The ad service is not part of this build: the banner stays empty and no
 * interstitial is shown before the next screen opens.
 */
public class AdUtil {
    public static void loadBannerAd(AdView adView, Activity activity) {
    }

    public static void showInterstitialAd(Activity activity, Intent intent, boolean finish, Runnable onAdClosed) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
