/*
 * Runs the entry screen that leads to the Box activity. On creation it writes "unlock" = "no" to
 * the shared prefs and sets up ads according to the consent status. Pressing accept shows a loaded
 * interstitial first and continues once it is closed. It then checks RECORD_AUDIO: if already
 * granted it opens Box and finishes; otherwise it asks the system, and onRequestPermissionsResult
 * opens Box only when the first result is a grant.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_RECORD_AUDIO = 1;
    private Typeface typeface;
    private Button btnacept;
    private InterstitialAd interstitialAd;
    private Ads ads = new Ads();
    private AdRequest adRequest;
    PrefsUtil prefsUtil;
    private TextView tvpermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        prefsUtil = PrefsUtil.getInstance(this,"spirit_prefs");
        // Each creation overwrites the flag, so an unlock earned in Box lasts only until this
        // activity is created again.
        prefsUtil.saveStringData("unlock","no");
        typeface =  Typeface.createFromAsset(getAssets(),"fonts/bebas.otf");

        // analiza el consentimiento para mostrar anuncios
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        // Same consent handling as in Box; for any other status neither Ads setup method runs, and
        // the click handler checks interstitialAd for null.
        if (consentStatus.toString().equals("NON_PERSONALIZED")) {
            ads.adsNoPersonalizados(this);
        }
        if (consentStatus.toString().equals("PERSONALIZED")) {
            ads.adsPersonalizados(this);
        }
        interstitialAd = ads.getInterstitialAd();
        adRequest = ads.getAdRequest();


        tvpermissions = findViewById(R.id.tvpermissions);
        tvpermissions.setTypeface(typeface);
        btnacept = findViewById(R.id.btnacept);
        btnacept.setTypeface(typeface);

        btnacept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission step waits until the interstitial is closed, and the close
                // callback also starts loading the next interstitial.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            interstitialAd.loadAd(adRequest);
                            requestAudioPermissions();
                        }
                    });
                } else {
                    requestAudioPermissions();
                }

            }
        });
    }


    /**
     * If the permission is missing, the system is asked for it, with an extra toast first when a
     * rationale should be shown; if it is already granted, Box opens straight away.
     */
    private void requestAudioPermissions() {
        //Check if RECORD_AUDIO permission is granted
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                //Show an explanation to the user

                Toast.makeText(this, getResources().getString(R.string.permissionstext), Toast.LENGTH_LONG).show();

                //Prompt the user once explanation has been shown
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_RECORD_AUDIO);
            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED){

            // finish() takes this screen off the back stack, so back from Box does not return
            // here.
            startActivity(new Intent(MainActivity.this,Box.class));
            overridePendingTransition(R.anim.in,R.anim.out);
            finish();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_RECORD_AUDIO: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Only the first result is checked, since exactly one permission was
                    // requested.
                    startActivity(new Intent(MainActivity.this,Box.class));
                    overridePendingTransition(R.anim.in,R.anim.out);
                    finish();

                } else {
                    // The user stays on this screen; pressing accept again runs the same
                    // permission check.
                    Toast.makeText(this, "Permissions Denied to record audio", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
