/*
 * Checks the premium rules of the PLI and RPLI calculators: rebate tiers, new and renewal GST, the
 * extra premium for non-standard age proof, joint life pricing and a retry after a failed first
 * copy of the rate database. Before each test the default locale is switched to a comma-decimal
 * one and the rates are seeded; after it the locale is put back. The static pli and rpli helpers
 * run the calculators on TaskExecutor and block on the future, so anything thrown inside surfaces
 * as an ExecutionException; InsuranceSettingsTest reuses them. first picks one row out of a plan's
 * rows for a payment mode.
 */
package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.concurrent.TaskExecutor;
import app.ui.PrefsStore;
import evvidor.Calculators.Insurance.Calculator.Output.MaturityRow;
import evvidor.Calculators.Insurance.Calculator.Output.PolicyRow;
import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;
import evvidor.Calculators.Insurance.Calculator.PremiumCalculator;
import evvidor.Calculators.Insurance.PLIMaster.PLIDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/** The rules the premium figures rest on, from the sample rates in PLI.db (entry age 30). */
@RunWith(RobolectricTestRunner.class)
public class InsuranceRulesTest {

    /**
     * Captured when JUnit builds the instance, which happens before seed changes the default, so
     * restoreLocale puts back the locale the run started with.
     */
    private final Locale locale = Locale.getDefault();

    /** The figures hold where the decimal separator is a comma, too. */
    @Before
    public void seed() {
        Locale.setDefault(Locale.GERMANY);
        // The rates are written again before every test, so each one starts from the same figures
        // even after a test has stored other values.
        PremiumTableTest.seedRates();
    }

    @After
    public void restoreLocale() {
        // Without this the comma-decimal locale would leak into later test classes in the same
        // process.
        Locale.setDefault(locale);
    }

    /** Runs the PLI calculator off the main thread, as the result screen does. */
    static List<PolicyRow> pli(int sum, int age, int spouse, boolean isNew) throws Exception {
        // The list is filled on the worker thread; get() waits for the task to end, so the list is
        // complete on return, and any exception from the calculator arrives wrapped in an
        // ExecutionException.
        List<PolicyRow> rows = new ArrayList<>();
        TaskExecutor.submit(() -> rows.addAll(PliBenefitCalculator.calculateBenefits(
                RuntimeEnvironment.getApplication(), sum, age, spouse, isNew))).get();
        return rows;
    }

    /**
     * gstNew picks the new GST rate over the renewal one; standard false adds the stored extra
     * premium for non-standard age proof.
     */
    static List<PolicyRow> rpli(int sum, int age, boolean gstNew, boolean standard) throws Exception {
        List<PolicyRow> rows = new ArrayList<>();
        TaskExecutor.submit(() -> rows.addAll(PremiumCalculator.buildPremiumReport(
                RuntimeEnvironment.getApplication(), sum, age, gstNew, standard))).get();
        return rows;
    }

    /** The first row of a plan for a payment mode: 0 monthly ... 3 yearly. */
    private static MaturityRow first(PolicyRow plan, int mode) {
        // Rows are keyed by mode 0 to 3 and only the first row is read, which in these tests is
        // the 15-year term of the plan.
        return plan.getMaturityRowsByKey().get(mode).get(0);
    }

    @Test
    public void rebateIsOnePerStarted20000TimesTheModeAndYsHasItsOwnScale() throws Exception {
        // The number of months each payment mode covers, for modes 0 to 3; the rebate per
        // instalment scales by these.
        int[] tiers = {1, 3, 6, 12};
        // RPLI uses blocks of 20,000, so 100,000 gives 5 per month: 15 quarterly, 30 half-yearly
        // and 60 yearly.
        PolicyRow rpliAea = rpli(100000, 30, true, true).get(0);
        PolicyRow pliAea = pli(50000, 30, 0, true).get(0);
        for (int mode = 0; mode < 4; mode++) {
            assertEquals(5 * tiers[mode], first(rpliAea, mode).getRebate());
            // 50,000 is two full blocks and a started one
            assertEquals(3 * tiers[mode], first(pliAea, mode).getRebate());
        }
        // YS: none below 40,000, then one plus one per started 10,000 above it
        assertEquals(0, first(pli(30000, 30, 28, true).get(4), 0).getRebate());
        // YS is the fifth row, which only exists when a spouse age is given; exactly 40,000
        // already earns the first 1.
        assertEquals(1, first(pli(40000, 30, 28, true).get(4), 0).getRebate());
        // 55,000 is 15,000 above 40,000, which is two started blocks of 10,000, so 1 + 2 = 3.
        assertEquals(3, first(pli(55000, 30, 28, true).get(4), 0).getRebate());
        // 100,000 is 60,000 above 40,000, so 1 + 6 = 7 a month, and mode 3 (yearly) covers 12
        // months.
        assertEquals(7 * 12, first(pli(100000, 30, 28, true).get(4), 3).getRebate());
    }

    @Test
    public void newPolicyPaysTheNewGstAndARenewalTheOldOne() throws Exception {
        // PLI AEA 15 years: 750 premium less 5 rebate
        MaturityRow fresh = first(pli(100000, 30, 0, true).get(0), 0);
        // isNew false prices the same policy as a renewal, which only changes the GST rate.
        MaturityRow renewal = first(pli(100000, 30, 0, false).get(0), 0);
        assertEquals(750f, fresh.getPremium(), 0.001f);
        assertEquals(33.53f, fresh.getTax(), 0.001f);     // 4.5 % of 745
        // Net is 750 − 5 + 33.53 = 778.53, rounded to the whole rupee.
        assertEquals(779f, fresh.getNetPremium(), 0.001f);
        assertEquals(16.76f, renewal.getTax(), 0.001f);   // 2.25 % of 745
        // 745 + 16.76 = 761.76, again rounded to 762.
        assertEquals(762f, renewal.getNetPremium(), 0.001f);
        // RPLI reads the same GST rates: AEA 15 years, 680 premium less 5 rebate
        assertEquals(30.38f, first(rpli(100000, 30, true, true).get(0), 0).getTax(), 0.001f);
        // 675 × 2.25 % = 15.1875, rounded to 15.19; the 30.38 above is 675 × 4.5 % = 30.375,
        // rounded up.
        assertEquals(15.19f, first(rpli(100000, 30, false, true).get(0), 0).getTax(), 0.001f);
    }

    @Test
    public void nonStandardAgeProofAddsTheStoredExtraPremium() throws Exception {
        // With standard age proof the premium stays at the table rate.
        assertEquals(680f, first(rpli(100000, 30, true, true).get(0), 0).getPremium(), 0.001f);
        // 5 % of 675 (premium less rebate) on top
        assertEquals(713.75f, first(rpli(100000, 30, true, false).get(0), 0).getPremium(), 0.001f);
        // The calculator reads this rate from the same store on each call, so the next premium
        // uses it: 10 % of 675 = 67.5, giving 680 + 67.5 = 747.5.
        new PrefsStore(RuntimeEnvironment.getApplication(), "insurance_settings").putValue("rpli_extra_premium_rate", 10f);
        assertEquals(747.5f, first(rpli(100000, 30, true, false).get(0), 0).getPremium(), 0.001f);
    }

    @Test
    public void jointLifeIsPricedOnlyWithASpouseAtTheMappedAge() throws Exception {
        List<PolicyRow> single = pli(100000, 30, 0, true);
        // Without a spouse the four single-life plans come back in order, each row's getTerm
        // matching its position.
        assertEquals(4, single.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, single.get(i).getTerm());
        }
        // Both orders are tried: the effective age follows from the younger age and the gap, so
        // swapping holder and spouse gives the same joint row.
        for (int[] ages : new int[][]{{30, 28}, {28, 30}}) {
            // the sample rates hold other plans for entry age 30 only
            List<PolicyRow> joint = pli(100000, ages[0], ages[1], true);
            // With the holder at 30 the four single plans come first and joint life is appended
            // last; at 28 only joint life has rates.
            assertEquals(ages[0] == 30 ? 5 : 1, joint.size());
            PolicyRow ys = joint.get(joint.size() - 1);
            assertEquals("Joint Life Assurance", ys.getTitle());
            assertEquals(ages[1], ys.getSpouseAge());
            // younger age 28 and a gap of 2 map to 29 in AGE_MAPPING
            assertEquals(29, ys.getEffectiveAge());
            // premium per 10,000: 72.0 at entry 29 for maturity 45
            assertEquals(720f, first(ys, 0).getPremium(), 0.001f);
            assertEquals(16, first(ys, 0).getMaturityAge());
        }
    }

    @Test
    public void aFailedFirstCopyOfTheRatesIsReportedAndTriedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shared database instance is saved and cleared, so the next call has to copy the
        // bundled rates again; the finally block puts it back for later tests.
        PLIDatabase shared = ReflectionHelpers.getStaticField(PLIDatabase.class, "instance");
        ReflectionHelpers.setStaticField(PLIDatabase.class, "instance", null);
        try {
            // No cache folder to copy the bundled rates through
            File cache = app.getCacheDir();
            // delete only removes an empty folder; creating a plain file at the same path makes
            // the copy through the cache folder fail.
            cache.delete();
            assertTrue(cache.createNewFile());
            // The failure thrown on the worker comes back from get() as an ExecutionException.
            assertThrows(ExecutionException.class, () -> pli(100000, 30, 0, true));
            cache.delete();
            cache.mkdirs();
            // Once the folder exists again the same call succeeds, so the failed first attempt
            // left no broken instance behind.
            assertEquals(4, pli(100000, 30, 0, true).size());
        } finally {
            ReflectionHelpers.setStaticField(PLIDatabase.class, "instance", shared);
        }
    }
}
