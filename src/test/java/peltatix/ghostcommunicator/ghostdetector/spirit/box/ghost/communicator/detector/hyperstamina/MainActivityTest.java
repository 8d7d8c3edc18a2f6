/*
 * Robolectric tests for the app's entry screen and the Ads helper. launch builds the activity
 * named by the manifest's launcher intent, so these tests cover whatever Android would open first,
 * and the first test pins that to MainActivity. The permission tests tap accept and then call
 * onRequestPermissionsResult by hand with the code from the recorded request, since Robolectric
 * shows no permission dialog. Ads stay off unless a test turns them on, and the @After hook turns
 * them back off.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the manifest's launcher entry names, as Android would. */
    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the intent for the manifest's launcher activity, and its
        // component names the class to build.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed along so the activity receives the intent a real launch
        // would give it.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @After
    public void noAds() {
        MobileAds.setAdsAvailable(false);
    }

    @Test
    public void entryScreenOpensFullScreenInTheAppFontAndResetsTheUnlock() throws Exception {
        // Unlock is set to "si" before launch, so reading "no" afterwards shows that the entry
        // screen resets it.
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication(), "spirit_prefs").saveStringData("unlock", "si");
        Activity activity = launch();

        assertTrue(activity instanceof MainActivity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TextView text = activity.findViewById(R.id.tvpermissions);
        TextView accept = activity.findViewById(R.id.btnacept);
        assertEquals(activity.getString(R.string.permissionstext), text.getText().toString());
        // The typeface shadow reports the asset path the font was loaded from, so both views must
        // use the bebas asset.
        assertEquals("fonts/bebas.otf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("fonts/bebas.otf", shadowOf(accept.getTypeface()).getFontDescription().getFamilyName());
        assertEquals("no", PrefsUtil.getInstance(activity, "spirit_prefs").getStringData("unlock"));
    }

    @Test
    public void grantingThePermissionOpensBoxAndFinishes() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btnacept).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // When RECORD_AUDIO is not yet held, accept asks for it.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // Replies with the request's own code so the activity's handler takes it as the answer to
        // its request.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Granting opens Box with the in and out transitions and finishes this screen.
        assertEquals(Box.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out, shadow.getPendingTransitionExitAnimationResourceId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denyingThePermissionToastsAndStays() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btnacept).performClick();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Permissions Denied to record audio", ShadowToast.getTextOfLatestToast());
        // The permission request is the last thing started: Box is not.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // The screen stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withThePermissionAlreadyHeldAcceptGoesStraightToBox() throws Exception {
        // The permission is granted before launch, so accept makes no request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = launch();
        activity.findViewById(R.id.btnacept).performClick();

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Box.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInterstitialDelaysTheRequestOnlyWithAConsentThatSetsUpAds() throws Exception {
        MobileAds.setAdsAvailable(true);
        // Consent is left at its default here, and the accept tap requests the permission at once.
        Activity unknown = launch();
        unknown.findViewById(R.id.btnacept).performClick();
        assertNotNull(shadowOf(unknown).getLastRequestedPermission());

        // Consent set through ConsentInformation carries over to the next launch. With it, the
        // permission request is not made right after the tap.
        ConsentInformation.getInstance(unknown).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        Activity consented = launch();
        consented.findViewById(R.id.btnacept).performClick();
        assertNull(shadowOf(consented).getLastRequestedPermission());
        // Once the looper has run its queued work, the request is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(consented).getLastRequestedPermission());
    }

    @Test
    public void onlyTheNonPersonalizedConsentAsksForNonPersonalizedAds() throws Exception {
        Activity activity = launch();
        // Uses a fresh Ads object directly, outside any activity flow.
        Ads ads = new Ads();
        ads.adsNoPersonalizados(activity);
        // Non-personalized requests carry npa = "1" in the AdMob adapter extras and store the
        // NON_PERSONALIZED consent status.
        assertEquals("1", ads.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());

        ads.adsPersonalizados(activity);
        // The personalized call builds a request with no AdMob extras, so the earlier npa flag
        // does not carry over, and it records PERSONALIZED.
        assertNull(ads.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }
}
