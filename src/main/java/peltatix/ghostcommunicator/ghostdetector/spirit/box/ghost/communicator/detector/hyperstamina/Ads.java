/*
 * Loads the banner in the Activity's adView and a new interstitial, after recording the user's
 * consent choice with the consent SDK. adsNoPersonalizados and adsPersonalizados run the same
 * steps. They differ only in the consent status they set and in whether each request carries the
 * non-personalized extras. One of them has to run before getInterstitialAd or getAdRequest, which
 * return null until then.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Ads {

    private String banner_id = "BANNER_AD_UNIT_ID";
    private String interstitial_id = "INTERSTITIAL_AD_UNIT_ID";
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    /**
     * The AdMob "npa" extra set to "1" asks for non-personalized ads; every request built in
     * adsNoPersonalizados carries it.
     */
    public Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * c must be an Activity whose layout holds R.id.adView, because it is cast and the banner's
     * loadAd is called with no null check.
     */
    public void adsNoPersonalizados(Context c){
        ConsentInformation consentInformation = ConsentInformation.getInstance(c);
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        AdView mAdView = ((Activity) c).findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getExtras())
                .build();
        mAdView.loadAd(adRequest);

        //Interstitial
        interstitialAd = new InterstitialAd(c);
        interstitialAd.setAdUnitId(interstitial_id);
        AdRequest adRequest2 = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getExtras()).build();
        interstitialAd.loadAd(adRequest2);

        // A third request with the same extras is kept for getAdRequest, so later reloads keep the
        // non-personalized setting.
        this.adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getExtras()).build();

    }

    public void adsPersonalizados(Context c){
        ConsentInformation consentInformation = ConsentInformation.getInstance(c);
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

        AdView mAdView = ((Activity) c).findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        //Interstitial
        interstitialAd = new InterstitialAd(c);
        interstitialAd.setAdUnitId(interstitial_id);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest2);

        // Plain request with no extras, so later reloads through getAdRequest stay personalized.
        this.adRequest = new AdRequest.Builder().build();

    }
    public InterstitialAd getInterstitialAd(){
        return this.interstitialAd;
    }
    public AdRequest getAdRequest(){
        return this.adRequest;
    }

}
