/*
 * Walks the insurance settings screen through one test: its fields show the rates in the
 * "insurance_settings" store, each edit is stored as it is typed, the calculators use the edited
 * rates, reset writes the default rates back and Up closes the screen. The default locale is
 * switched to a comma-decimal one inside the test and restored afterwards.
 */
package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.ui.PrefsStore;
import evvidor.Calculators.Insurance.Calculator.Activity_Insurance_Settings;
import evvidor.Calculators.Insurance.Calculator.Output.PolicyRow;
import info.evvidor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InsuranceSettingsTest {

    /**
     * Taken when the instance is built, before the test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void ratesShowEditsAreStoredAndUsedResetRestoresUpCloses() throws Exception {
        // The rates show and are read the same where the decimal separator is a comma.
        Locale.setDefault(Locale.GERMANY);
        PremiumTableTest.seedRates();
        PrefsStore store = new PrefsStore(RuntimeEnvironment.getApplication(), "insurance_settings");
        // A GY rate other than its default, so the screen is shown to fill its fields from the
        // store: the tenth field reads "47.0", not 45.
        store.putValue("rpli_gy", 47);
        Activity_Insurance_Settings activity = Robolectric.buildActivity(Activity_Insurance_Settings.class).setup().get();
        // Runs main-looper work due within 500 ms, so the fields are filled before they are read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        int[] ids = {R.id.pli_aea, R.id.pli_cwa, R.id.pli_ea, R.id.pli_wla, R.id.pli_ys,
                R.id.rpli_aea, R.id.rpli_cwa, R.id.rpli_ea, R.id.rpli_wla, R.id.rpli_gy,
                R.id.gst_rate_new, R.id.gst_rate_old, R.id.extra_premium_rate};
        // The fields show a dot decimal even under the comma locale: plan rates with one decimal,
        // GST and extra premium rates with two.
        String[] shown = {"48.0", "76.0", "52.0", "76.0", "52.0", "45.0", "60.0", "48.0", "60.0", "47.0", "4.50", "2.25", "5.00"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(activity, ids[i]));
        }

        // Taking the last digit off a shown rate stores what is left at once.
        EditText gstOld = activity.findViewById(R.id.gst_rate_old);
        // Deleting index 3 of "2.25" leaves "2.2", which is stored straight away as a Double.
        gstOld.getText().delete(3, 4);
        assertEquals(2.2, (Double) store.getValue("pli_gst_rate_old", ""), 0.001);
        EditText pliAea = activity.findViewById(R.id.pli_aea);
        // A trailing dot still parses, so "48." stores 48.0.
        pliAea.setText("48.");
        assertEquals(48.0, store.getValue("pli_aea", ""));
        pliAea.setText("55");
        assertEquals(55.0, store.getValue("pli_aea", ""));

        // The next premiums use the edited rates.
        pliAea.setText("60");
        ((EditText) activity.findViewById(R.id.gst_rate_new)).setText("18");
        ((EditText) activity.findViewById(R.id.rpli_aea)).setText("50");
        ((EditText) activity.findViewById(R.id.extra_premium_rate)).setText("8");
        // The whole number typed is stored as a Double.
        assertEquals(18.0, store.getValue("pli_gst_rate_new", ""));
        List<PolicyRow> rows = InsuranceRulesTest.pli(100000, 30, 0, true);
        // The PLI calculator now reports the edited AEA bonus rate of 60.
        assertEquals(60, rows.get(0).getBonusRate());
        // 750 premium, 5 rebate, 18 % GST on 745 = 134.10
        assertEquals(134.10f, rows.get(0).getMaturityRowsByKey().get(0).get(0).getTax(), 0.001f);
        // The RPLI calculator reads its own edited AEA rate.
        assertEquals(50, InsuranceRulesTest.rpli(100000, 30, true, true).get(0).getBonusRate());
        // Text that is no number, such as the "." left of "76.0", stores the default rate, not the
        // one last used.
        pliAea.setText(".");
        // The last stored value was 60, yet the default 48 is stored.
        assertEquals(48.0, store.getValue("pli_aea", ""));

        // Reset writes the default rates to the store and the fields, whatever was calculated.
        activity.findViewById(R.id.reset).performClick();
        // After reset the fields show a shorter format than on opening: "48" instead of "48.0" and
        // "4.5" instead of "4.50".
        String[] defaults = {"48", "76", "52", "76", "52", "45", "60", "48", "60", "45", "4.5", "2.25", "5.0"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(defaults[i], text(activity, ids[i]));
        }
        assertEquals(48.0, store.getValue("pli_aea", ""));
        // The calculator reads the restored default, not the 60 used earlier.
        assertEquals(48, InsuranceRulesTest.pli(100000, 30, 0, true).get(0).getBonusRate());

        // The Up button arrives as the android.R.id.home menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads a field's current text by its view id.
     */
    private static String text(Activity_Insurance_Settings activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
