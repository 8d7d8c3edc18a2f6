/*
 * Runs the detector screen: a button toggles between an idle state and an active state, optionally
 * showing an interstitial ad first. activa starts two audio players with their visualizers, the
 * Lottie and rotation animations and a scrolling wave, then ejecutaXamples starts a self-reposting
 * timer. Every 35 to 65 seconds that timer plays a random clip from the sounds1 array and drives
 * the speedometer and the anima bars for the clip's length, then resets them. desactiva and onStop
 * tear this down through stopAnimations, and the activo flag records which state the button is in.
 * A rewarded video ad is loaded at creation and reloaded after each use; a reward writes "unlock"
 * = "si" to the shared prefs.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gauravk.audiovisualizer.visualizer.CircleLineVisualizer;
import com.gauravk.audiovisualizer.visualizer.HiFiVisualizer;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Implements RewardedVideoAdListener so the rewarded ad callbacks at the end of the class can
 * reload the ad and record the unlock.
 */
public class Box extends AppCompatActivity implements RewardedVideoAdListener {
    private Handler handlerSpeed = new Handler();
    /**
     * Created anew by each ejecutaXamples call, so it stays null until the first activation;
     * stopAnimations checks for that.
     */
    private Handler handlerRndSnd;
    private SpeedometerView speedometer;
    private TextView tvsector1,tvsector2,tvsector3,tvsignal;
    /**
     * Entries are raw resource names, resolved with getIdentifier when a clip is picked.
     */
    private List<String> arrxamples;
    /**
     * Delay in milliseconds before the next clip, always in the range 35000 to 64999.
     */
    private int retardo;
    private ImageView ivtopradar,circu,circuorange;
    private LottieAnimationView animajsrdar;
    private RotateAnimation rotate,rotatecircu,rotatecircuorange;
    public View animatedView;
    private CircleLineVisualizer mVisualizer;
    private HiFiVisualizer mVisualizer2;
    private ProgressBar pbpotencia;
    public Anima anima;
    /**
     * True between activa and desactiva; the button reads it to choose which one to call, and
     * onStart sets it back to false.
     */
    public boolean activo = false;
    private PrefsUtil prefsUtil;
    private RewardedVideoAd mRewardedVideoAd;
    private Button button;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private Ads ads = new Ads();
    private ObjectAnimator animationpbsector;
    private Typeface typeface;
    private Random randomGenerator;
    private AudioPlayer mAudioPlayer;
    /**
     * Replaced by a fresh instance before each clip, so any code holding the old reference must
     * not use it afterwards.
     */
    private AudioPlayer2 mAudioPlayer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_box);
        prefsUtil = PrefsUtil.getInstance(this,"spirit_prefs");
        anima = new Anima(this);
        // revisa consentimiento para los anuncios
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        // The consent status is matched by its string name; for any other status neither Ads setup
        // method runs, and the click handler checks interstitialAd for null.
        if(consentStatus.toString().equals("NON_PERSONALIZED")){
            ads.adsNoPersonalizados(this);
        }
        if(consentStatus.toString().equals("PERSONALIZED")){
            ads.adsPersonalizados(this);
        }
        // Read only after the consent branches, since the Ads setup calls run there.
        interstitialAd = ads.getInterstitialAd();
        adRequest = ads.getAdRequest();
        // Starts loading the rewarded ad now, so it has time to be ready before showVideoDialog
        // asks for it.
        rewardAds();
        typeface =  Typeface.createFromAsset(getAssets(),"fonts/bebas.otf");
        // Arrays.asList gives a fixed-size list backed by the resource array; it is only read
        // here.
        arrxamples = Arrays.asList(getResources().getStringArray(R.array.sounds1));
        tvsector1 = findViewById(R.id.tvsector1);
        tvsector1.setTypeface(typeface);
        tvsector2 = findViewById(R.id.tvsector2);
        tvsector2.setTypeface(typeface);
        tvsector3 = findViewById(R.id.tvsector3);
        tvsector3.setTypeface(typeface);
        tvsignal = findViewById(R.id.tvsignal);
        tvsignal.setTypeface(typeface);
        animatedView = findViewById(R.id.animated_view);
        animatedView.setVisibility(View.INVISIBLE);
        ivtopradar = findViewById(R.id.ivtopradar);
        circu = findViewById(R.id.circu);
        circuorange = findViewById(R.id.circuorange);
        animajsrdar = findViewById(R.id.animajsrdar);
        pbpotencia = findViewById(R.id.pbpotencia);
        mVisualizer = findViewById(R.id.blob);
        mVisualizer2 = findViewById(R.id.blob2);
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer2 = new AudioPlayer2();
        mVisualizer.setDrawLine(true);
        button = findViewById(R.id.button);
        button.setText(getResources().getString(R.string.start));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!activo){
                    // With an interstitial loaded, activation waits until the ad is closed, and
                    // the close callback also starts loading the next interstitial; otherwise
                    // activation happens at once.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitialAd.loadAd(adRequest);
                                activa();
                            }
                        });
                    } else {
                        activa();
                    }
                } else{
                    desactiva();
                }
            }
        });

        speedometer = findViewById(R.id.speedometer);
        // Labels are rounded to whole numbers, for example 142.6 becomes "143".
        speedometer.setLabelConverter(new SpeedometerView.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                return String.valueOf((int) Math.round(progress));
            }
        });
        // Scale of 0 to 300; the random clip speeds are 150 to 299 and the idle value is 1, so
        // every value set below fits the scale.
        speedometer.setMaxSpeed(300);
        speedometer.setMajorTickStep(2);
        speedometer.setMinorTicks(1);
        // All three ranges use color value 0, which is fully transparent in Android's ARGB color
        // ints.
        speedometer.addColoredRange(30, 140, 0);
        speedometer.addColoredRange(140, 180, 0);
        speedometer.addColoredRange(180, 400, 0);
        speedometer.setDefaultColor(R.color.transparente);
        // The signal label shows a new random UUID each time the activity is created.
        tvsignal.setText(UUID.randomUUID().toString());


    }

    /**
     * Posts one Runnable on handlerRndSnd that re-posts itself at the end of each run, so clips
     * keep playing until stopAnimations removes the handler's callbacks.
     */
    private void ejecutaXamples() {
        final Random random = new Random();
        // retardo de entre 35 y 65 segundos
        retardo = random.nextInt(30000)+35000;
        handlerRndSnd = new Handler();
        handlerRndSnd.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new delay is drawn at the start of each run and used by the re-post at the end
                // of the same run.
                retardo = random.nextInt(30000)+35000;
                // The old clip player is stopped and its visualizer released before a new player
                // replaces it; show() runs before playback because the completion callback hides
                // the visualizer.
                mAudioPlayer2.stop();stopPlayingAudio2();
                mAudioPlayer2 = null;
                mAudioPlayer2 = new AudioPlayer2();
                mVisualizer2.show();
                randomGenerator = new Random();
                // Random index from 0 to size minus 1; an empty sounds1 array would make
                // nextInt(0) throw IllegalArgumentException.
                String sound = arrxamples.get(new Random().nextInt(arrxamples.size()));
                // getIdentifier returns 0 when no raw resource has this name.
                int idsound = getResources().getIdentifier(sound, "raw", getPackageName());
                startPlayingAudio2(idsound);
                // The same name is turned into an android.resource URI so the metadata reader
                // opens the clip that was just started.
                Uri uri = Uri.parse("android.resource://"+getPackageName()+"/raw/"+sound);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(Box.this, uri);
                // Clip duration in milliseconds; it sets both the speedometer's second argument
                // and the delay before the reset below.
                int muestrear = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // speed is 150 to 299 and intensidad is 1 to 99.
                int speed = random.nextInt(150)+150;
                int intensidad = random.nextInt(99)+1;
                handlerSpeed.removeCallbacksAndMessages(null);
                // Any running speedometer animation is cleared before the new value is set.
                speedometer.clearAnimation();
                speedometer.setSpeed(speed,muestrear, 1L);
                anima.animaPbpotencia(speed);

               anima.animaPbintensidad(intensidad);
                // Reset runs 1000 ms after the clip's length, for example at 5200 ms for a 4200 ms
                // clip; it is posted on its own Handler, so removing handlerRndSnd callbacks does
                // not cancel it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speedometer.setSpeed(1,3000, 1L);
                        anima.animaPbpotencia(1);
                        anima.animaPbintensidad(20);
                    }
                }, (muestrear)+1000);
                // Re-posting this same Runnable is what keeps the chain going.
                handlerRndSnd.postDelayed(this,retardo);
            }

        }, retardo);
    }

    /**
     * Returning to the screen always shows the idle label and state, matching onStop having
     * stopped the animations.
     */
    @Override
    protected void onStart() {
        super.onStart();
        activo = false;
        button.setText(getResources().getString(R.string.start));

    }

    @Override
    protected void onStop() {
        super.onStop();

        stopAnimations();
        anima.animastop();

    }

    /**
     * Plays a raw resource on the first player; the visualizer hides when playback completes, and
     * it is attached to the player's session only when the id is not -1.
     */
    private void startPlayingAudio(int soundFilePath) {
        mAudioPlayer.play(this, soundFilePath,
                new AudioPlayer.AudioPlayerEvent() {
                    @Override
                    public void onCompleted() {
                        if (mVisualizer != null) {
                            mVisualizer.hide();
                        }
                    }
                });

        // Read after play has been called; a value of -1 leaves the visualizer unattached.
        int sessionId = mAudioPlayer.getAudioSessionId();
        if (sessionId != -1) {
            mVisualizer.setAudioSessionId(sessionId);
        }
    }

    /**
     * Same flow as startPlayingAudio, for the clip player and the second visualizer.
     */
    private void startPlayingAudio2(int soundFilePath) {
        mAudioPlayer2.play2(this, soundFilePath,
                new AudioPlayer2.AudioPlayerEvent() {
                    @Override
                    public void onCompleted() {
                        if (mVisualizer2 != null) {
                            mVisualizer2.hide();
                        }

                    }
                });

        int sessionId = mAudioPlayer2.getAudioSessionId();
        if (sessionId != -1) {
            mVisualizer2.setAudioSessionId(sessionId);
        }
    }

    //  Stop playing the audio and release the visualizer.
    public void stopPlayingAudio() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
        }

        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }

    /**
     * Called before mAudioPlayer2 is replaced, so the old player is stopped before its reference
     * is dropped.
     */
    public void stopPlayingAudio2() {
        if (mAudioPlayer2 != null) {
            mAudioPlayer2.stop();
        }

        if (mVisualizer2 != null) {
            mVisualizer2.release();
        }
    }

    /**
     * Starts the Lottie view, a scrolling wave and three rotating images, all looping until
     * stopAnimations clears them.
     */
    private void startAnimations() {
        // anima lottie
        animajsrdar.playAnimation();

        // Get screen width to calculate horizontal offset.
        int toffset = getScreenDimensions(this).x;

        // Width of one wave tile.
        int wave = getResources().getDrawable(R.drawable.wave)
                .getIntrinsicWidth();

        // Smallest multiple of the wave width that covers the screen width.
        int amountToMoveRight;
        // wave must be positive or this loop never ends. Example: toffset 1040 and wave 200 give
        // 1200.
        for (amountToMoveRight = 0; amountToMoveRight < toffset; amountToMoveRight += wave) {
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) animatedView
                .getLayoutParams();
        // One extra tile is added so the view still fills the screen after it slides left by one
        // tile, for example 1200 + 200 = 1400.
        params.width = amountToMoveRight + wave;
        animatedView.setLayoutParams(params);

        // The view slides exactly one tile width per 30 s cycle, so each restart lines up with the
        // tile pattern.
        final TranslateAnimation waveMove = new TranslateAnimation(0, -wave, 0,
                0);
        waveMove.setInterpolator(new LinearInterpolator());
        waveMove.setRepeatCount(Animation.INFINITE);
        waveMove.setDuration(30000);
        animatedView.startAnimation(waveMove);

        // Turns about its own center, one full turn every 9 s.
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(9000);
        rotate.setRepeatCount(Animation.INFINITE);
        ivtopradar.startAnimation(rotate);

        rotatecircu = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotatecircu.setInterpolator(new LinearInterpolator());
        rotatecircu.setDuration(30000);
        rotatecircu.setRepeatCount(Animation.INFINITE);
        circu.startAnimation(rotatecircu);

        // Goes 360 to 0 over 60 s, and with REVERSE repeat each cycle runs the opposite way to the
        // one before.
        rotatecircuorange = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotatecircuorange.setInterpolator(new LinearInterpolator());
        rotatecircuorange.setDuration(60000);
        rotatecircuorange.setRepeatMode(Animation.REVERSE);
        rotatecircuorange.setRepeatCount(Animation.INFINITE);
        circuorange.startAnimation(rotatecircuorange);
    }

    /**
     * Stops the visuals, both audio players and the clip timer, and sets the speedometer back to
     * 1; called from onStop and desactiva.
     */
    public void stopAnimations() {
        handlerSpeed.removeCallbacksAndMessages(null);
        speedometer.clearAnimation();
        speedometer.setSpeed(1,1000L, 0L);
        stopPlayingAudio(); stopPlayingAudio2();
        // Null until ejecutaXamples has run at least once.
        if (handlerRndSnd != null) {
            handlerRndSnd.removeCallbacksAndMessages(null);
        }
        animatedView.clearAnimation();
        ivtopradar.clearAnimation();
         circu.clearAnimation();
         circuorange.clearAnimation();

        animajsrdar.cancelAnimation();


    }

    /**
     * The show button dismisses the dialog and starts the rewarded ad only if it has finished
     * loading; otherwise the press just closes the dialog.
     */
    public void showVideoDialog() {
        final Dialog videoDialog = new Dialog(this, R.style.dialogshow);
        videoDialog.getWindow().getAttributes().windowAnimations = R.style.dialogshow;
        videoDialog.setContentView(R.layout.video_dialog);
        videoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the dialog do not close it, but the back key does.
        videoDialog.setCanceledOnTouchOutside(false);
        videoDialog.setCancelable(true);
        TextView tvtitle = videoDialog.findViewById(R.id.tvtitledialog);
        tvtitle.setTypeface(typeface);
        TextView tvtext = videoDialog.findViewById(R.id.tvtextdialog);
        tvtext.setTypeface(typeface);
        // Button
        Button btncancel = videoDialog.findViewById(R.id.btndialogcancel);
        btncancel.setTypeface(typeface);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDialog.dismiss();
            }
        });

        Button btnok = videoDialog.findViewById(R.id.btndialogshowvideo);
        btnok.setTypeface(typeface);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDialog.dismiss();
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                }
            }
        });

        videoDialog.show();
    }

    public void rewardAds() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    /**
     * Each call builds a new AdRequest; the callbacks below call it again after a reward, close,
     * leaving the app or a load failure.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        loadRewardedVideoAd();
        // MainActivity writes "no" to this key each time it is created.
        prefsUtil.saveStringData("unlock","si");
    }

    @Override
    public void onRewardedVideoStarted() {

    }
    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Retries at once on every failure, with no delay between attempts.
        loadRewardedVideoAd();
    }

    /**
     * Width is the screen width minus 40 pixels, for example 1080 gives 1040.
     */
    public static Point getScreenDimensions(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels - 40;
        int height = context.getResources().getDisplayMetrics().heightPixels ;

        return new Point(width, height);
    }

    /**
     * Reverts the button label, stops everything through stopAnimations, and hides the wave view.
     */
    private void desactiva(){
        button.setText(getResources().getString(R.string.start));
        stopAnimations();
        stopPlayingAudio(); stopPlayingAudio2();
        anima.animastop();
        activo = false;
        animatedView.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the clip player, starts R.raw.a on it and R.raw.statica on the first player, starts
     * the clip timer and animations, then marks the screen active.
     */
    private void activa(){
        mAudioPlayer2.stop();stopPlayingAudio2();
        mAudioPlayer2 = null;
        mAudioPlayer2 = new AudioPlayer2();
        mVisualizer2.show();
        startPlayingAudio2(R.raw.a);
        startPlayingAudio(R.raw.statica);
        ejecutaXamples();
        anima.animastart();
        startAnimations();
        activo = true;
        button.setText(getResources().getString(R.string.cancelar));
        animatedView.setVisibility(View.VISIBLE);
    }
}
