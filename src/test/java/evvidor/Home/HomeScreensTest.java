/*
 * Exercises the app's entry screens under Robolectric: the home grid of eight tiles, the settings
 * and customer-care screens reached from the navigation drawer, the about screen and the app list.
 * startMain stores first_run as false before launch. open selects a drawer item and returns the
 * preference fragment nested in the frame container. grid waits for the adapter that a worker
 * thread supplies. Taps are judged by the intent the activity starts next, not by any screen that
 * opens.
 */
package evvidor.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import evvidor.App.WhatsNewDialog;
import evvidor.Browser.BrowserActivity;
import evvidor.Browser.CustomTabLauncher;
import evvidor.Startup.MainActivity;
import info.evvidor.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Base address shared by most tile targets.
     */
    private static final String SITE = "https://www.evvidor.gov.in/";

    private static MainActivity startMain() {
        // commit writes the flag before the activity is built, so every launch starts with
        // first_run already false.
        RuntimeEnvironment.getApplication().getSharedPreferences("Red_App", Context.MODE_PRIVATE)
                .edit().putBoolean("first_run", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment open(MainActivity main, int itemId) {
        // Calls the drawer listener directly with the real menu item, the same path a tap takes.
        main.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                main.findViewById(R.id.navigation_view)).getMenu().findItem(itemId));
        shadowOf(main.getMainLooper()).idle();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The preference screen is a child of the fragment in frame_container, found under
        // R.id.content.
        return host.getChildFragmentManager().findFragmentById(R.id.content);
    }

    /** The grid is filled from a worker thread. */
    private static GridView grid(MainActivity main) throws InterruptedException {
        GridView grid = main.findViewById(R.id.gridView1);
        // Polls up to 300 times at 10 ms for the adapter, then pauses another 100 ms even once it
        // is set.
        for (int i = 0; i < 300 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(main.getMainLooper()).idle();
        }
        Thread.sleep(100);
        return grid;
    }

    private static Intent tap(MainActivity main, GridView grid, int position) {
        // The tile is built from the adapter and handed to performItemClick, which passes it to
        // the grid's listener.
        View tile = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(tile, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void gridShowsEightTilesThatOpenTheirTargets() throws Exception {
        MainActivity main = startMain();
        GridView grid = grid(main);
        String[] titles = {"Covid Service", "Track Article", "Find Pincode", "Postage Calculator",
                "PLI Portal", "Savings Calculator", "Customer Feedback", "Complaints"};
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.title)).getText().toString());
        }
        String[] urls = {"http://ccc.cept.gov.in/covid/request.aspx",
                SITE + "_layouts/15/DOP.Portal.Tracking/TrackConsignment.aspx",
                SITE + "vas/pages/findpincode.aspx", SITE + "VAS/Pages/CalculatePostage.aspx", null, null,
                SITE + "VAS/Pages/CustomerFeedback.aspx", SITE + "VAS/Pages/TrackComplaintStatus.aspx"};
        // Tiles 4 and 5 open app screens rather than the in-app browser and are checked below by
        // class name.
        for (int i : new int[]{0, 1, 2, 3, 6, 7}) {
            Intent intent = tap(main, grid, i);
            assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(urls[i], intent.getStringExtra("url"));
            // The browser screen gets its address and title as the url and title extras.
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
        assertEquals("evvidor.Calculators.Insurance.Portal.PLI_Portal_Activity", tap(main, grid, 4).getComponent().getClassName());
        assertEquals("evvidor.Calculators.Savings.Savings_Input_Activity", tap(main, grid, 5).getComponent().getClassName());
    }

    @Test
    public void settingsChangeWhatTheTilesOpen() throws Exception {
        // A browser package is installed, and the launcher's cached static instance is cleared so
        // a new one is created with it present.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        ReflectionHelpers.setStaticField(CustomTabLauncher.class, "instance", null);

        MainActivity main = startMain();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) open(main, R.id.navItem1);
        ((ListPreference) settings.findPreference("use_chrome")).setValue("true");
        ((ListPreference) settings.findPreference("pincode_dictionary")).setValue("false");
        // Back leaves settings for the home grid, and the new values apply to the taps that
        // follow.
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        GridView grid = grid(main);

        Intent tab = tap(main, grid, 3);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(SITE + "VAS/Pages/CalculatePostage.aspx", tab.getDataString());
        // The session extra marks the intent as a custom tab rather than a plain view intent.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // With pincode_dictionary set to false, the pincode tile opens the pincode search
        // activity.
        assertEquals("evvidor.PincodeDictionary.Activity_Pincode_Search", tap(main, grid, 2).getComponent().getClassName());
        // Cleared again so the cached launcher does not carry the installed package into other
        // tests.
        ReflectionHelpers.setStaticField(CustomTabLauncher.class, "instance", null);
    }

    @Test
    public void customerCareDialsTheChosenCircle() {
        MainActivity main = startMain();
        // With CALL_PHONE granted, picking a circle places the call directly.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Preference care = ((PreferenceFragmentCompat) open(main, R.id.navItem2)).findPreference("pli_customer_care");
        care.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Six circles are listed, and item 1 is Delhi.
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        assertEquals("Delhi", dialog.getListView().getAdapter().getItem(1).toString());
        dialog.getListView().performItemClick(null, 1, 1);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Spaces in the number are percent-encoded in the tel URI.
        assertEquals("tel:011%202309%206111", call.getDataString());

        // Without the permission the dialer opens with the number.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        care.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Denied permission falls back to ACTION_DIAL with the same number.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:011%202309%206111", dial.getDataString());
    }

    @Test
    public void aboutShowsVersionSharesAndOpensWhatsNew() {
        MainActivity main = startMain();
        PreferenceFragmentCompat about = (PreferenceFragmentCompat) open(main, R.id.navItem3);
        assertEquals("Version", about.findPreference("version").getTitle().toString());
        assertEquals("3.1", about.findPreference("version").getSummary().toString());
        assertEquals("45", about.findPreference("build").getSummary().toString());
        assertEquals("1 January 2021", about.findPreference("release").getSummary().toString());
        assertEquals("\u00a9 Postinfo\nAll rights reserved.", about.findPreference("copyright").getSummary().toString());

        about.findPreference("share").performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps a send intent in a chooser; the inner intent is read back through
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the app's store page, after a blank line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://play.google.com/store/apps/details?id=info.evvidor"));

        assertEquals("What's new in 3.1", about.findPreference("whats_new").getTitle().toString());
        about.findPreference("whats_new").performClick();
        // The dialog is shown after a short delay, so the looper runs 150 ms ahead before it is
        // looked up by its WhatsNew tag.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        WhatsNewDialog whatsNew = (WhatsNewDialog) about.getChildFragmentManager().findFragmentByTag("WhatsNew");
        assertTrue(whatsNew.getDialog().isShowing());
    }

    @Test
    public void listsFourAppsInstalledOrWithStoreButton() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.evvidor.epostoffice";
        // Installing this package makes its card show as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        Activity_App_Store store = Robolectric.buildActivity(Activity_App_Store.class).setup().get();
        RecyclerView list = store.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // Measure and layout create the child rows read below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);

        Button second = list.getChildAt(1).findViewById(R.id.install);
        assertEquals("ePost Office", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("Installed", second.getText().toString());
        // An installed app's button reads Installed and is disabled.
        assertFalse(second.isEnabled());

        Button first = list.getChildAt(0).findViewById(R.id.install);
        assertEquals("Install", first.getText().toString());
        // An app that is not installed opens its store page through a view intent.
        first.performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=src.com.dop", intent.getDataString());

        // Up closes the screen.
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());
    }
}
