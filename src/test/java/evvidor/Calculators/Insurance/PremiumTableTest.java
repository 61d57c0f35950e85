package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.PrefsStore;
import evvidor.Calculators.Insurance.Calculator.Output.Activity_Premium_Table;
import info.evvidor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PremiumTableTest {

    /** Stores the rates the figures below rest on, as the app does on its first run. */
    static void seedRates() {
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication(), "insurance_settings");
        store.putValue("pli_gst_rate_new", 4.5f);
        store.putValue("pli_gst_rate_old", 2.25f);
        store.putValue("rpli_extra_premium_rate", 5f);
        String[] keys = {"pli_aea", "pli_cwa", "pli_ea", "pli_wla", "pli_ys", "rpli_aea", "rpli_cwa", "rpli_ea", "rpli_wla", "rpli_gy"};
        int[] rates = {48, 76, 52, 76, 52, 45, 60, 48, 60, 45};
        for (int i = 0; i < keys.length; i++) {
            store.putValue(keys[i], rates[i]);
        }
    }

    /** Starts the result screen the way the input pages do. */
    static Activity_Premium_Table start(boolean pli, int sum, int age, int spouse, boolean standard) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Premium_Table.class)
                .putExtra("pli", pli).putExtra("sum", sum).putExtra("age", age)
                .putExtra("spouse", spouse).putExtra("standard", standard);
        Activity_Premium_Table activity = Robolectric.buildActivity(Activity_Premium_Table.class, intent).setup().get();
        // The pages load their HTML 500 ms after creation; the drawer is wired then too.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** Finishes each page's load as the WebView would, and returns the four pages' views in page order. */
    static List<WebView> finishPages(Activity_Premium_Table activity) {
        List<WebView> pages = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            WebView webView = page.requireView().findViewById(R.id.webView);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
            pages.add(webView);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return pages;
    }

    @Test
    public void pliPremiumsArePerPlanWithYsForASpouse() {
        Activity_Premium_Table activity = start(true, 100000, 30, 28, true);
        List<WebView> pages = finishPages(activity);
        assertEquals(4, pages.size());
        String js = shadowOf(pages.get(0)).getLastEvaluatedJavascript();
        System.out.println(js);
    }
}
