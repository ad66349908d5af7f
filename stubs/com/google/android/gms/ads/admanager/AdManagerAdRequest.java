package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public class AdManagerAdRequest extends AdRequest {

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
