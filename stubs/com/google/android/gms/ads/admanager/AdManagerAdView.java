package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdView;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }
}
