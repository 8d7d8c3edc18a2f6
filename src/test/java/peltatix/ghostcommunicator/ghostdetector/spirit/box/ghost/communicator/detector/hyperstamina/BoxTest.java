/*
 * Robolectric tests for the Box activity, driven through its start button and the main looper's
 * virtual clock. The @Before hooks route every MediaPlayer through ShadowMediaPlayer: each source
 * reports trackLength as its duration, and each player's shadow is recorded in creation order so
 * lastPlayerOf can find the newest player for a raw resource. A test sets trackLength or the
 * unlock preference before launch when it needs them, then advances time with idle and checks
 * players, views, dialogs and meters. The @After hook turns ads back off.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gauravk.audiovisualizer.base.BaseVisualizer;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Shadow of the main looper; posted work and animators run only as idle moves its clock
     * forward.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * The media info provider reads this each time a source is queried, so a test changes it
     * before launch to make tracks end sooner. The default of 600000 ms is ten minutes.
     */
    private int trackLength = 600000;
    private ActivityController<Box> controller;
    private Box box;
    private Button button;

    @Before
    public void media() {
        // Endless animations would otherwise move the clock on every frame.
        ShadowChoreographer.setPaused(true);
        // A preparation delay of 0 lets each player prepare without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(trackLength, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every test starts with the unlock preference at "no" unless it overrides it.
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication(), "spirit_prefs").saveStringData("unlock", "no");
    }

    @After
    public void noAds() {
        MobileAds.setAdsAvailable(false);
    }

    private void launch() {
        // setup runs the activity through create, start, resume and visible, so it is ready for
        // clicks.
        controller = Robolectric.buildActivity(Box.class).setup();
        box = controller.get();
        button = box.findViewById(R.id.button);
    }

    /**
     * In 10 ms steps: a pending layout pass makes idleFor jump to its end before running what is
     * due, which would push every repost back.
     */
    private void idle(long millis) {
        for (long step = 0; step < millis; step += 10) {
            // The last step is shortened, so 25 ms runs as 10, 10 and 5.
            looper.idleFor(Duration.ofMillis(Math.min(10, millis - step)));
        }
    }

    private ShadowMediaPlayer lastPlayerOf(int resId) {
        // Returns null when no player for the resource exists. Because players is in creation
        // order, later matches replace earlier ones.
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == resId) {
                found = player;
            }
        }
        return found;
    }

    private boolean animating() {
        // True only when all five views are animating at once.
        return box.findViewById(R.id.ivtopradar).getAnimation() != null
                && box.findViewById(R.id.circu).getAnimation() != null
                && box.findViewById(R.id.circuorange).getAnimation() != null
                && box.animatedView.getAnimation() != null
                && ((LottieAnimationView) box.findViewById(R.id.animajsrdar)).isAnimating();
    }

    @Test
    public void startPlaysBothTracksAndAnimatesUntilTappedAgain() {
        launch();
        button.performClick();
        idle(100);

        // After 100 ms both tracks are playing and the button shows "cancelar".
        assertTrue(lastPlayerOf(R.raw.a).isReallyPlaying());
        assertTrue(lastPlayerOf(R.raw.statica).isReallyPlaying());
        assertEquals("cancelar", button.getText().toString());
        assertEquals(View.VISIBLE, box.animatedView.getVisibility());
        assertTrue(animating());

        // A second tap must release both players, putting them in the END state, and clear the
        // animations.
        button.performClick();

        assertEquals(ShadowMediaPlayer.State.END, lastPlayerOf(R.raw.a).getState());
        assertEquals(ShadowMediaPlayer.State.END, lastPlayerOf(R.raw.statica).getState());
        assertEquals("start", button.getText().toString());
        assertFalse(box.activo);
        assertEquals(View.INVISIBLE, box.animatedView.getVisibility());
        assertNull(box.findViewById(R.id.ivtopradar).getAnimation());
        assertFalse(((LottieAnimationView) box.findViewById(R.id.animajsrdar)).isAnimating());
    }

    @Test
    public void aRandomClipLiftsTheNeedleAndPotenciaThenTheyRest() {
        launch();
        List<Integer> clips = new ArrayList<>();
        // Registers a 4000 ms duration for each clip named in sounds1, under its android.resource
        // URI, so a metadata read of any of these clips reports that length.
        for (String name : box.getResources().getStringArray(R.array.sounds1)) {
            clips.add(box.getResources().getIdentifier(name, "raw", box.getPackageName()));
            Uri uri = Uri.parse("android.resource://" + box.getPackageName() + "/raw/" + name);
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(box, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        }
        SpeedometerView speedometer = box.findViewById(R.id.speedometer);
        ProgressBar potencia = box.findViewById(R.id.pbpotencia);
        button.performClick();
        // Counts the players made by the start tap, so the next creation marks the random clip.
        int created = players.size();
        long waited = 0;
        // Waits in 100 ms steps for one more player and gives up after 70 s; the clip must arrive
        // between 35 and 65 s after start.
        for (; waited < 70000 && players.size() == created; waited += 100) {
            idle(100);
        }
        assertTrue("clip after " + waited + " ms", waited >= 35000 && waited <= 65000);
        assertTrue(clips.contains(players.get(players.size() - 1).getSourceResId()));

        // 4.5 s after the clip, the needle must lie between 150 and 299, and the potencia bar must
        // be within 4 of it.
        idle(4500);
        double needle = speedometer.getSpeed();
        assertTrue("needle " + needle, needle >= 150 && needle <= 299);
        assertEquals(needle, potencia.getProgress(), 4);

        // Another 6 s later, both have settled back to 1.
        idle(6000);
        assertEquals(1, speedometer.getSpeed(), 0.001);
        assertEquals(1, potencia.getProgress());
    }

    @Test
    public void speedometerMovesAfterTheDelayAndDrawsItsScale() {
        launch();
        SpeedometerView speedometer = box.findViewById(R.id.speedometer);
        // The target is 200 over 1000 ms after a 500 ms delay. At 400 ms the delay is still
        // running, and by 1600 ms the move is done.
        speedometer.setSpeed(200, 1000, 500);
        idle(400);
        assertEquals(0, speedometer.getSpeed(), 0);
        idle(1200);
        assertEquals(200, speedometer.getSpeed(), 0.001);

        // The move to 0 is cancelled at 500 ms. The move to 150 starts from wherever the needle
        // had got to and ends exactly at 150.
        speedometer.setSpeed(0, 3000, 0);
        idle(500);
        speedometer.setSpeed(150, 1000, 0);
        idle(3000);
        assertEquals(150, speedometer.getSpeed(), 0.001);

        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        speedometer.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // Box's scale: the dial and three ranges; 0 to 300 in majors of 2 with one minor between.
        assertEquals(4, drawn.getArcPaintHistoryCount());
        // Labels fall on 0, 2, ..., 300, which is 151 of them. Ticks step by 1 over 0..300, giving
        // 301 lines, and the needle follows as line index 301.
        assertEquals(151, drawn.getTextHistoryCount());
        assertEquals("0", drawn.getDrawnTextEvent(0).text);
        assertEquals("300", drawn.getDrawnTextEvent(150).text);
        assertEquals(301 + 1, drawn.getLinePaintHistoryCount());
        // At 150 of 300 the needle points straight up: both ends share the same x, and its tip
        // lies above the center because canvas y grows downward.
        ShadowCanvas.LinePaintHistoryEvent needle = drawn.getDrawnLine(301);
        assertEquals(needle.startX, needle.stopX, 0.01);
        assertTrue(needle.stopY < needle.startY);
    }

    @Test
    public void metersMirrorTheBarsAndStoppingResetsThem() {
        launch();
        final int[] labelIds = {R.id.tp, R.id.ts, R.id.tpr, R.id.tf, R.id.tc, R.id.ti};
        final int[] barIds = {R.id.pbpotencia, R.id.pbsector, R.id.pbprecision, R.id.pbfuerza, R.id.pbcalidad, R.id.pbintensidad};
        // Collects one "label=bar" entry per meter for each update.
        final List<String> seen = new ArrayList<>();
        // ti is the last label written on each update: compare all six with their bars right then.
        ((TextView) box.findViewById(R.id.ti)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < labelIds.length; i++) {
                    seen.add(((TextView) box.findViewById(labelIds[i])).getText() + "="
                            + ((ProgressBar) box.findViewById(barIds[i])).getProgress());
                }
            }
        });
        button.performClick();
        idle(2600);

        // 2.6 s of running yields three updates of six meters each.
        assertEquals(3 * labelIds.length, seen.size());
        for (String pair : seen) {
            String[] sides = pair.split("=");
            // Each label shows its bar's progress with a leading space.
            assertEquals(sides[0], " " + sides[1]);
        }

        idle(1000);
        TextView signal = box.findViewById(R.id.tvsignal);
        String shown = signal.getText().toString();
        // The signal line is the signal string followed by a UUID-shaped hex id, and one second
        // later it shows a different id.
        assertTrue(shown, shown.matches(box.getString(R.string.signal) + " [0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        idle(1000);
        assertNotEquals(shown, signal.getText().toString());

        // Stopping puts these four bars back to 1.
        button.performClick();
        for (int id : new int[]{R.id.pbsector, R.id.pbprecision, R.id.pbfuerza, R.id.pbcalidad}) {
            assertEquals(1, ((ProgressBar) box.findViewById(id)).getProgress());
        }
    }

    @Test
    public void trackEndWithoutUnlockStopsTheSessionAndOffersTheVideo() {
        trackLength = 3000;
        launch();
        button.performClick();
        // 3100 ms covers the 3000 ms track, so its end has fired.
        idle(3100);

        assertEquals("start", button.getText().toString());
        assertFalse(box.activo);
        assertEquals(View.INVISIBLE, box.animatedView.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, lastPlayerOf(R.raw.statica).getState());
        // Without the unlock, the track end shows a dialog, and its cancel button dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btndialogcancel).performClick();
        assertFalse(dialog.isShowing());

        // With ads left off, the show-video button closes the dialog but the unlock stays "no".
        box.showVideoDialog();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btndialogshowvideo).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("no", PrefsUtil.getInstance(box, "spirit_prefs").getStringData("unlock"));
    }

    @Test
    public void withAdsStartWaitsForTheInterstitialAndTheVideoUnlocksALoopingTrack() {
        trackLength = 3000;
        // With ads on and a non-personalized consent, the show-video button stores unlock "si".
        MobileAds.setAdsAvailable(true);
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        launch();
        box.showVideoDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btndialogshowvideo).performClick();
        assertEquals("si", PrefsUtil.getInstance(box, "spirit_prefs").getStringData("unlock"));

        button.performClick();
        // With ads on, the start tap does not activate the session at once; 100 ms later the
        // button shows "cancelar".
        assertFalse(box.activo);
        idle(100);
        assertEquals("cancelar", button.getText().toString());

        // After the 3000 ms track ends with the unlock set, a snackbar shows the clean string,
        // statica keeps playing and the session is active.
        idle(3000);
        TextView snackbar = box.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(box.getString(R.string.clean), snackbar.getText().toString());
        assertTrue(lastPlayerOf(R.raw.statica).isReallyPlaying());
        assertTrue(box.activo);
    }

    private Visualizer visualizerOf(BaseVisualizer view) throws Exception {
        // Reads BaseVisualizer's private visualizer field by reflection; the field is null after
        // release.
        Field field = BaseVisualizer.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        return (Visualizer) field.get(view);
    }

    /** Feeds the view's Visualizer a waveform and counts the lines it then draws. */
    private int linesDrawnFromCapture(BaseVisualizer view) throws Exception {
        ShadowVisualizer visualizer = shadowOf(visualizerOf(view));
        // Any non-empty capture lets onDraw draw its spokes; this ramp just gives them varying
        // lengths.
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (i * 7);
                }
                return Visualizer.SUCCESS;
            }
        });
        // Delivers the capture to the view's listener, which stores a copy and posts an
        // invalidate. draw is then called directly instead of waiting for that invalidate.
        visualizer.triggerDataCapture();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getLinePaintHistoryCount();
    }

    @Test
    public void visualizersDrawTheirSessionAndAttachAgainAfterRelease() throws Exception {
        trackLength = 3000;
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication(), "spirit_prefs").saveStringData("unlock", "si");
        launch();
        BaseVisualizer blob = box.findViewById(R.id.blob);
        BaseVisualizer blob2 = box.findViewById(R.id.blob2);
        button.performClick();
        // Both visualizers draw from their session as soon as start is tapped.
        assertTrue(linesDrawnFromCapture(blob) > 0);
        assertTrue(linesDrawnFromCapture(blob2) > 0);

        idle(3100);
        // Once the 3000 ms track ends, blob2 is hidden.
        assertEquals(View.INVISIBLE, blob2.getVisibility());

        // Stopping releases both visualizers. Starting again shows blob2 and attaches a new
        // Visualizer.
        button.performClick();
        assertNull(visualizerOf(blob));
        assertNull(visualizerOf(blob2));
        button.performClick();
        assertEquals(View.VISIBLE, blob2.getVisibility());
        assertNotNull(visualizerOf(blob2));
        assertTrue(linesDrawnFromCapture(blob) > 0);
    }

    @Test
    public void leavingStopsEverythingAndReturningShowsTheIdleState() {
        launch();
        button.performClick();
        idle(100);
        // Pausing and stopping the activity mid-session must end both players and clear the
        // animations.
        controller.pause().stop();

        assertEquals(ShadowMediaPlayer.State.END, lastPlayerOf(R.raw.statica).getState());
        assertEquals(ShadowMediaPlayer.State.END, lastPlayerOf(R.raw.a).getState());
        assertNull(box.findViewById(R.id.ivtopradar).getAnimation());
        int created = players.size();
        // 70 s is longer than the 65 s within which the random clip must arrive, so no new player
        // means its timer was stopped too.
        idle(70000);
        assertEquals(created, players.size());

        // Restarting brings back the idle state, not the interrupted session.
        controller.restart();
        assertEquals("start", button.getText().toString());
        assertFalse(box.activo);
    }
}
