package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Nothing is fetched: the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
