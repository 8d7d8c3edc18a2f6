// Stand-in for the Google Mobile Ads service, which is not rebuilt here: it only names the adapter
// whose extras a request carries.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
