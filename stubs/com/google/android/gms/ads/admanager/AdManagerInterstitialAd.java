package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public abstract class AdManagerInterstitialAd extends InterstitialAd {

    /** With no ad network here every load fails. */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        // Runs before load returns, whereas the SDK reports later and asynchronously.
        callback.onAdFailedToLoad(new LoadAdError());
    }
}
