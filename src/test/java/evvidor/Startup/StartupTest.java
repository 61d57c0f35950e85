/*
 * Robolectric tests for the app's start: SplashScreen asks for four permissions under request code
 * 2. Once all are granted it creates the storage folders, seeds the insurance rates and, after a
 * delay, opens MainActivity and finishes. A denial brings a grant-or-quit dialog instead. On a
 * first run MainActivity opens the licence under request code 100 and then shows the WhatsNew
 * change log; when only the stored version_code is older, it shows the change log alone. Delayed
 * steps only run when a test idles the main looper, so each test advances it before checking what
 * follows.
 */
package evvidor.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import evvidor.App.License;
import evvidor.App.WhatsNewDialog;
import info.evvidor.R;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The order matters: the result arrays below are matched by position, so a -1 at index 1
     * denies only CALL_PHONE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Short name for the granted result; the tests write -1, PackageManager.PERMISSION_DENIED, for
     * a refusal.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED;

    /**
     * setup() runs the activity through create, start and resume, so the permission request made
     * during that lifecycle is already recorded when launch returns.
     */
    private static SplashScreen launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    @Test
    public void splashAsksPermissionsThenPreparesStorageAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreen splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);

        // The user grants all four at the prompt.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Robolectric does not deliver the prompt's answer, so the test calls the callback itself.
        // It grants the permissions on the shadow application first, so a later check of the
        // granted permissions agrees with the result array.
        splash.onRequestPermissionsResult(2, PERMISSIONS, new int[]{G, G, G, G});
        assertTrue(new File(AppStorage.logsDir).isDirectory());
        assertTrue(new File(AppStorage.premiumDir).isDirectory());
        assertTrue(new File(AppStorage.screenshotDir).isDirectory());
        // A first run seeds the insurance rates.
        assertTrue(app.getSharedPreferences("insurance_settings", Context.MODE_PRIVATE).contains("pli_ea"));

        // Advancing the clock by 500 ms runs the delayed start of MainActivity, so the splash
        // delay must not exceed that.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionOffersGrantOrQuit() {
        Application app = RuntimeEnvironment.getApplication();
        SplashScreen splash = launch();
        // The permission prompt is recorded as an activity started for result, which is why its
        // request code 2 shows up here.
        assertEquals(2, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        // Denying one of the four permissions is enough to bring up the dialog.
        splash.onRequestPermissionsResult(2, PERMISSIONS, new int[]{G, -1, G, G});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_not_granted_quit_or_grant),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Grant opens the app's settings page; coming back with the permissions opens the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the settings intent is started before it is
        // read.
        shadowOf(splash.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:info.evvidor", settings.intent.getDataString());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The settings screen answers RESULT_CANCELED, yet the splash is expected to go on, so it
        // must check the permissions again rather than rely on the result code.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Quit closes the app.
        SplashScreen other = launch();
        // Here the first permission is refused, to show that the negative button closes the splash
        // whichever permission is missing.
        other.onRequestPermissionsResult(2, PERMISSIONS, new int[]{-1, G, G, G});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(other.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void firstRunShowsLicenceThenWhatsNew() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric clears the preferences between tests, so this launch counts as a first run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult licence = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(License.class.getName(), licence.intent.getComponent().getClassName());
        assertEquals(100, licence.requestCode);

        // RESULT_OK stands for the user's agreement. The 1000 ms idle lets the change log, which
        // is posted with a delay, appear.
        shadowOf(main).receiveResult(licence.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        WhatsNewDialog dialog = (WhatsNewDialog) main.getSupportFragmentManager().findFragmentByTag("WhatsNew");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("What's new in 3.1", ((TextView) dialog.getView().findViewById(R.id.title)).getText().toString());
        WebView web = dialog.getView().findViewById(R.id.fabWebView);
        assertEquals("file:///android_asset/Web/whats_new.html", shadowOf(web).getLastLoadedUrl());
        // The page has loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Each section becomes a title item followed by an ordered list of its entries, all in one
        // JavaScript string literal.
        assertTrue(js, js.startsWith("init('<li class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">New features</li>"
                + "<ol class=\"mdl-color-text--blue-grey-500\"><li>Eight colour themes</li>"));
        assertTrue(js, js.endsWith(">Fixes</li><ol class=\"mdl-color-text--blue-grey-500\"><li>Faster start</li><li>Savings calculators follow the current rates</li></ol>')"));

        dialog.getView().findViewById(R.id.btnOk).performClick();
        shadowOf(main.getMainLooper()).idle();
        // OK dismisses the dialog and removes its fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("WhatsNew"));
    }

    @Test
    public void versionChangeShowsWhatsNewAlone() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Red_App", Context.MODE_PRIVATE);
        // With first_run false the licence is skipped, and 44 is older than the app's version
        // code, 45 per the check below.
        prefs.edit().putBoolean("first_run", false).putInt("version_code", 44).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No licence is started when first_run is already false.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WhatsNew") instanceof WhatsNewDialog);
        // The stored version code is raised to the current one, so the change log shows only once
        // per version.
        assertEquals(45, prefs.getInt("version_code", 0));
        assertFalse(prefs.getBoolean("first_run", true));

        // Left within the second: the change log waits for the user's return.
        prefs.edit().putInt("version_code", 44).commit();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity saves its state and stops before the 1000 ms delay ends. The test then
        // expects the change log to appear only after start and resume, not to be lost.
        left.pause().saveInstanceState(new Bundle()).stop();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        left.start().resume();
        shadowOf(left.get().getMainLooper()).idle();
        assertTrue(((WhatsNewDialog) left.get().getSupportFragmentManager().findFragmentByTag("WhatsNew")).getDialog().isShowing());
    }

    @Test
    public void agreeShowsAtTheEndOfThePageAndBackDoesNothing() {
        License license = Robolectric.buildActivity(License.class).setup().get();
        WebView web = license.findViewById(R.id.fabWebView);
        View agree = license.findViewById(R.id.agreed);
        assertEquals("file:///android_asset/Web/copy_right.html", shadowOf(web).getLastLoadedUrl());
        // The page was loaded with the view's settings.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The agree button stays hidden until the page has reached its end.
        assertEquals(View.GONE, agree.getVisibility());
        // Back is ignored before agreeing, so the licence cannot be skipped.
        license.onBackPressed();
        assertFalse(license.isFinishing());

        // The page scrolls itself until its end, where the agree button appears.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, agree.getVisibility());
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertTrue(license.isFinishing());
        // RESULT_OK is what MainActivity receives for request code 100 before it shows the change
        // log.
        assertEquals(Activity.RESULT_OK, shadowOf(license).getResultCode());
    }
}
