/*
 * Drives MainActivity under Robolectric: drawer navigation and the back button, the greeting by
 * hour of day, keeping the chosen avatar, and a theme change that stores the choice and restarts
 * the app. startMain marks the first run as done and builds a set-up activity; select fires a
 * drawer item and idles the looper. shown returns the fragment in frame_container; hosted returns
 * the child fragment that host places in its content container. Several tests call startMain
 * twice, so state that survives a new activity, such as preferences, is what gets checked.
 */
package evvidor.Startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import java.security.Permission;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import evvidor.Home.AboutHostFragment;
import evvidor.Home.Activity_App_Store;
import evvidor.Home.AppPreferencesFragment;
import evvidor.Home.CustomerCareFragment;
import evvidor.Home.HomeFragment;
import evvidor.Home.PreferenceHostFragment;
import info.evvidor.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** MainActivity as it opens after the first run. */
    static ActivityController<MainActivity> startMain() {
        // commit writes synchronously, so the flag is stored before the activity is built and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Red_App", Context.MODE_PRIVATE)
                .edit().putBoolean("first_run", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void select(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.navigation_view);
        // Runs the menu item as if it had been tapped; flags 0 adds no options.
        nav.getMenu().performIdentifierAction(itemId, 0);
        // The fragment switch is queued, so idling applies it before the caller inspects the
        // screen.
        shadowOf(main.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static Fragment hosted(MainActivity main) {
        return shown(main).getChildFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void drawerOpensEachScreenAndBackReturnsHome() {
        MainActivity main = startMain().get();
        assertEquals("Home", main.getTitle().toString());
        assertTrue(shown(main) instanceof HomeFragment);

        select(main, R.id.navItem01);
        // The app store item starts an activity instead of swapping a fragment.
        assertEquals(Activity_App_Store.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        select(main, R.id.navItem1);
        assertEquals("Settings", main.getTitle().toString());
        assertTrue(shown(main) instanceof PreferenceHostFragment);
        assertTrue(hosted(main) instanceof AppPreferencesFragment);
        main.onBackPressed();
        // Idling lets the back navigation's fragment change take effect before the checks.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Home", main.getTitle().toString());
        assertTrue(shown(main) instanceof HomeFragment);

        select(main, R.id.navItem2);
        assertEquals("Customer care", main.getTitle().toString());
        assertTrue(hosted(main) instanceof CustomerCareFragment);

        select(main, R.id.navItem3);
        assertEquals("About", main.getTitle().toString());
        assertTrue(shown(main) instanceof AboutHostFragment);
        main.onBackPressed();
        shadowOf(main.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);

        main.onBackPressed();
        // Back on Home finishes the activity rather than going to another screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void greetingFollowsTheHour() {
        TimeZone zone = TimeZone.getDefault();
        try {
            ActivityController<MainActivity> controller = startMain();
            TextView greeting = ((NavigationView) controller.get().findViewById(R.id.navigation_view))
                    .getHeaderView(0).findViewById(R.id.greetings);
            int[] hours = {11, 12, 15, 16};
            // The hours bracket the changes: morning at 11:30 but afternoon at 12:30, and
            // afternoon at 15:30 but evening at 16:30.
            String[] expected = {"Good morning", "Good afternoon", "Good afternoon", "Good evening"};
            for (int i = 0; i < hours.length; i++) {
                atHour(hours[i]);
                // Pausing and resuming makes the activity set the greeting again under the new
                // time zone.
                controller.pause().resume();
                assertEquals(expected[i], greeting.getText().toString());
            }
        } finally {
            // The default zone is process-wide, so it is restored even if an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** Moves the default time zone so that the local time is hour:30 now. */
    private static void atHour(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // Example: at 09:10 UTC, now is 550; for hour 11 the offset is (690 − 550) × 60000 =
        // 8,400,000 ms, which is 2 h 20 min, so local time reads 11:30.
        TimeZone.setDefault(new SimpleTimeZone((hour * 60 + 30 - now) * 60000, "test"));
    }

    @Test
    public void avatarChoiceIsShownAndKept() {
        MainActivity main = startMain().get();
        ImageView avatar = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.avatar);
        // The shadow records which drawable resource the image was created from.
        assertEquals(R.drawable.avatar_0, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        avatar.performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
        View third = grid.getAdapter().getView(3, null, grid);
        // Position 3 and id 3 select the fourth tile, which maps to avatar_3.
        grid.performItemClick(third, 3, 3);
        assertEquals(R.drawable.avatar_3, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        MainActivity next = startMain().get();
        ImageView kept = ((NavigationView) next.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(R.id.avatar);
        // A new activity still shows avatar_3, so the choice is kept outside the activity
        // instance.
        assertEquals(R.drawable.avatar_3, shadowOf(kept.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void choosingAThemeStoresItAndRestartsIntoIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain().get();
        select(main, R.id.navItem1);
        AppPreferencesFragment settings = (AppPreferencesFragment) hosted(main);
        ListPreference theme = settings.findPreference("theme");
        // The change listener is set from a worker thread.
        for (int i = 0; i < 200 && theme.getOnPreferenceChangeListener() == null; i++) {
            Thread.sleep(10);
        }
        // What the list dialog does when the user picks an entry.
        assertTrue(!theme.callChangeListener("teal"));
        assertEquals("teal", PreferenceManager.getDefaultSharedPreferences(app).getString("theme", null));

        SecurityManager old = System.getSecurityManager();
        // Keeps the restart's Runtime.exit from ending the test JVM (surefire allows the manager).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Idling runs the restart posted to the main looper; the exit it ends with surfaces as
            // the SecurityException, and fail runs if no exit happens within 100 ms.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            fail("the app did not restart");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        // Flags are compared exactly, so the restart intent carries these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        MainActivity restarted = startMain().get();
        TypedValue primary = new TypedValue();
        restarted.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The new activity resolves colorPrimary from the stored teal theme.
        assertEquals(app.getColor(R.color.teal_primary), primary.data);
    }
}
