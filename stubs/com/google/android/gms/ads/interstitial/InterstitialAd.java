// Stand-in for the Google Mobile Ads SDK, which can't run here: every load succeeds at once with a
// new ad, and showing one shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    /** Where the ad service would take the screen; the stand-in shows nothing. */
    public void show(Activity activity) {
    }
}
