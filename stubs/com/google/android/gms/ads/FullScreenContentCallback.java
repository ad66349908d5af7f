package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
