/*
 * Tests the insurance portal screen and the premium widget. The header slideshow of nine slides
 * moves on every 5 s, wraps from the last slide to the first, sets the collapsing toolbar
 * background to the current slide and stops while the pager is dragged. The first three grid tiles
 * open web pages in BrowserActivity with url and title extras, or in a custom tab once the
 * use_chrome preference is on and the browser package is installed; the fourth opens the
 * calculator input screen. Tapping the home-screen widget opens the same input screen.
 */
package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import evvidor.Browser.BrowserActivity;
import evvidor.Browser.CustomTabLauncher;
import evvidor.Calculators.Insurance.Calculator.Input.Activity_Insurance_Input;
import evvidor.Calculators.Insurance.Calculator.Widget_Premium_Calculator;
import evvidor.Calculators.Insurance.Portal.PLI_Portal_Activity;

import info.evvidor.R;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    private static void advance(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, which is
        // how the slideshow timer is stepped.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static int headerSlide(PLI_Portal_Activity activity) {
        // The background is a drawable loaded from a raw slide resource; its source id tells which
        // slide the header shows.
        return shadowOf(activity.findViewById(R.id.collapsingToolbar).getBackground()).getCreatedFromResId();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (10, 10) with equal down and event times; a down, move and up sequence is
        // enough for the pager to treat it as a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void slideshowAdvancesWrapsFollowsHeaderAndPausesOnDrag() {
        PLI_Portal_Activity activity = Robolectric.buildActivity(PLI_Portal_Activity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Nine slides, starting on the first.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        advance(5000);
        assertEquals(1, pager.getCurrentItem());
        // One 5 s tick moves to slide index 1, and the header follows with the second slide image.
        assertEquals(R.raw.pli_slide_002, headerSlide(activity));
        for (int i = 0; i < 7; i++) {
            advance(5000);
        }
        // Seven more ticks reach index 8, the last of the nine.
        assertEquals(8, pager.getCurrentItem());
        advance(5000);
        // The next tick wraps back to 0, and the header shows the first slide again.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.raw.pli_slide_001, headerSlide(activity));

        // A drag pauses it; lifting the finger resumes it 10 s later.
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_MOVE);
        // While the finger is down nothing moves, even over four ticks' worth of time.
        advance(20000);
        assertEquals(0, pager.getCurrentItem());
        touch(pager, MotionEvent.ACTION_UP);
        advance(9000);
        // 9 s after the finger lifts it still has not moved.
        assertEquals(0, pager.getCurrentItem());
        advance(1500);
        // By 10.5 s it has, so the restart falls between 9 s and 10.5 s after the lift.
        assertEquals(1, pager.getCurrentItem());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up finishes the screen.
        assertTrue(activity.isFinishing());
    }

    private static Intent clickTile(PLI_Portal_Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView1);
        // The tile view is built from the adapter and clicked directly; the started intent is read
        // back from the shadow activity, and it is null when nothing was started.
        grid.getAdapter().getView(position, null, grid).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirPagesInBrowserOrCustomTabAndTheCalculator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PLI_Portal_Activity activity = Robolectric.buildActivity(PLI_Portal_Activity.class).setup().get();
        String[] titles = {"Agent Login", "Customer Login", "Buy Policy"};
        String[] urls = {"https://pliagent.evvidor.gov.in/AgentPortal/mLogin.jsp",
                "https://pli.evvidor.gov.in/CustomerPortal/mLogin.action",
                "https://pli.evvidor.gov.in/CustomerPortal/mHome.jsp"};
        // The first three tiles are web pages and carry their address and title as extras.
        for (int i = 0; i < 3; i++) {
            Intent intent = clickTile(activity, i);
            assertEquals(new ComponentName(app, BrowserActivity.class), intent.getComponent());
            assertEquals(urls[i], intent.getStringExtra("url"));
            assertEquals(titles[i], intent.getStringExtra("title"));
        }
        // The fourth tile opens the calculator's input screen.
        assertEquals(new ComponentName(app, Activity_Insurance_Input.class), clickTile(activity, 3).getComponent());

        // With use_chrome on and Chrome installed, the web tiles open a custom tab.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("use_chrome", "true").commit();
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // The installed package gives the custom tab path a browser to use.
        shadowOf(app.getPackageManager()).installPackage(chrome);
        Field instance = CustomTabLauncher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // CustomTabLauncher keeps a static instance; clearing it means the screen built next does
        // not reuse one made before the preference and package were in place.
        instance.set(null, null);
        // A fresh screen is needed to pick up the new preference.
        activity = Robolectric.buildActivity(PLI_Portal_Activity.class).setup().get();
        Intent tab = clickTile(activity, 1);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(urls[1]), tab.getData());
        // A custom tab arrives as ACTION_VIEW on the page URI with the custom tabs session extra.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void widgetTapOpensInputScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget from the provider class and layout, so its views carry the click action
        // the provider sets.
        int id = widgets.createWidget(Widget_Premium_Calculator.class, R.layout.widget_premium_calculator);
        widgets.getViewFor(id).findViewById(R.id.widget_root_layout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, Activity_Insurance_Input.class), intent.getComponent());
    }
}
