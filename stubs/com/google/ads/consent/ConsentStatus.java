// Stand-in for the Google consent SDK, part of the ads service, which is not rebuilt here.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
