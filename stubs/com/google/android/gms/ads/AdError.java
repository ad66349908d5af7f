package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no network, no ad. */
public class AdError {
}
