// Stand-in for the Google Mobile Ads service, which is not rebuilt here: no ad network exists, so
// no ad loads unless a test's own call to setAdsAvailable(true) makes ads available.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static boolean adsAvailable = false;
    private static RewardedVideoAd rewardedVideoAd;

    /** Only tests call this; with it off (the default), loadAd loads nothing. */
    public static void setAdsAvailable(boolean available) {
        adsAvailable = available;
    }

    public static boolean areAdsAvailable() {
        return adsAvailable;
    }

    /** One instance for the app. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
