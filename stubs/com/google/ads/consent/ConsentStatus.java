package com.google.ads.consent;

/** Stand-in for the ads consent library (a consent service, not rebuilt here). */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
