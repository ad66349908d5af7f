package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the ads consent library (a consent service, not rebuilt here): it keeps the status
 * that the app sets, for this process.
 */
public class ConsentInformation {
    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    /**
     * The context goes unused here, unlike the library, which stores consent through it.
     */
    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
