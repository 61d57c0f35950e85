/*
 * Checks the input rules of the savings calculators: each failing amount or rate must put the
 * exact string resource, formatted with its limit, on the matching TextInputLayout. Each amount is
 * picked to break a single rule, such as a cap while still being a valid multiple, so exactly one
 * message is expected. The savings-account test also walks its twelve-month limit. The last tests
 * cover the amount words and feature pages for ids outside the calculator tabs.
 */
package evvidor.Calculators.Savings;

import static evvidor.Calculators.Savings.SavingsScreen.n;
import static evvidor.Calculators.Savings.SavingsScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import evvidor.Startup.Activity_Features;

import info.evvidor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavingsRulesTest {
    /**
     * Made fresh in each test, since pages keep typed values and the savings-account table keeps
     * its months.
     */
    private SavingsScreen s;

    /** Fills the amount, presses Calculate and checks the message shown on the given field's layout. */
    private void check(int tab, String amount, int layout, int message, Object... args) {
        s.press(tab, amount);
        assertEquals(s.activity.getString(message, args), s.error(tab, layout));
    }

    @Test
    public void ssaValidation() {
        s = new SavingsScreen();
        check(0, "", R.id.input_layout, R.string.ssa_error_enter_fd);
        // 150,050 is over the 150,000 cap yet a multiple of 50, so only the cap rule fails.
        check(0, "150050", R.id.input_layout, R.string.ssa_fd_more, 150000);
        // 12,550 a month makes 150,600 a year, over the yearly cap, while passing every other
        // rule.
        check(0, "12550", R.id.input_layout, R.string.ssa_fd_more_per_year, 150000);
        // 1,025 is within both caps but not a multiple of 50.
        check(0, "1025", R.id.input_layout, R.string.ssa_fd_multiples_of, 50);
        s.set(0, R.id.interest, "");
        check(0, "1000", R.id.interest_layout, R.string.ssa_interest_blank);
        // An interest error leaves no error on the amount field.
        assertNull(s.error(0, R.id.input_layout));
        s.set(0, R.id.interest, ".");
        // A lone dot is not a number and gets the shared invalid-rate message.
        check(0, "1000", R.id.interest_layout, R.string.invalid_interest_rate);
    }

    @Test
    public void rdValidation() {
        s = new SavingsScreen();
        check(1, "", R.id.input_layout, R.string.rd_error_enter_denom);
        // 90 is below the 100 minimum.
        check(1, "90", R.id.input_layout, R.string.rd_denom_less, 100);
        check(1, "100010", R.id.input_layout, R.string.rd_denom_more, 100000);
        check(1, "105", R.id.input_layout, R.string.rd_denom_multiples_of, 10);
    }

    @Test
    public void timeDepositValidation() {
        s = new SavingsScreen();
        check(2, "", R.id.input_layout, R.string.td_error_enter_fd);
        check(2, "900", R.id.input_layout, R.string.td_fd_less, 1000);
        check(2, "10000100", R.id.input_layout, R.string.td_fd_more, 10000000);
        check(2, "1050", R.id.input_layout, R.string.td_fd_multiples_of, 100);
        // Rate fields and their layouts are paired by index.
        int[] rates = {R.id.interest1, R.id.interest2, R.id.interest3, R.id.interest5};
        int[] layouts = {R.id.interest1_layout, R.id.interest2_layout, R.id.interest3_layout, R.id.interest5_layout};
        for (int i = 0; i < 4; i++) {
            // Each rate is restored to 5.5 before moving to the next, so only one field fails at a
            // time.
            s.set(2, rates[i], "");
            check(2, "1000", layouts[i], R.string.td_interest_blank);
            s.set(2, rates[i], ".");
            check(2, "1000", layouts[i], R.string.invalid_interest_rate);
            s.set(2, rates[i], "0");
            // A zero rate counts as blank for the time deposit.
            check(2, "1000", layouts[i], R.string.td_interest_blank);
            s.set(2, rates[i], "5.5");
        }
    }

    @Test
    public void misValidation() {
        s = new SavingsScreen();
        check(3, "", R.id.input_layout, R.string.mis_error_enter_fd);
        check(3, "900", R.id.input_layout, R.string.mis_fd_less, 1000);
        // 901,000 is over the 900,000 cap while still a multiple of 1,000.
        check(3, "901000", R.id.input_layout, R.string.mis_fd_more, 900000);
        check(3, "1500", R.id.input_layout, R.string.mis_fd_multiples_of, 1000);
        s.set(3, R.id.interest, "");
        check(3, "1000", R.id.interest_layout, R.string.mis_interest_blank);
        s.set(3, R.id.interest, ".");
        check(3, "1000", R.id.interest_layout, R.string.invalid_interest_rate);
    }

    @Test
    public void scssValidation() {
        s = new SavingsScreen();
        check(4, "", R.id.input_layout, R.string.scs_error_enter_fd);
        check(4, "900", R.id.input_layout, R.string.scs_fd_less, 1000);
        // 1,501,000 is over the 1,500,000 cap while still a multiple of 1,000.
        check(4, "1501000", R.id.input_layout, R.string.scs_fd_more, 1500000);
        check(4, "1500", R.id.input_layout, R.string.scs_fd_multiples_of, 1000);
        s.set(4, R.id.interest, "");
        check(4, "1000", R.id.interest_layout, R.string.scs_interest_blank);
        s.set(4, R.id.interest, ".");
        check(4, "1000", R.id.interest_layout, R.string.invalid_interest_rate);
    }

    @Test
    public void ppfValidation() {
        s = new SavingsScreen();
        check(5, "", R.id.input_layout, R.string.ppf_error_enter_fd);
        check(5, "150050", R.id.input_layout, R.string.ppf_fd_more, 150000);
        // 12,600 × 12 = 151,200, over the yearly cap.
        check(5, "12600", R.id.input_layout, R.string.ppf_fd_more_per_year, 150000);
        check(5, "1025", R.id.input_layout, R.string.ppf_fd_multiples_of, 50);
        s.set(5, R.id.interest, "");
        check(5, "1000", R.id.interest_layout, R.string.ppf_interest_blank);
        s.set(5, R.id.interest, ".");
        check(5, "1000", R.id.interest_layout, R.string.invalid_interest_rate);
    }

    @Test
    public void savingsAccountValidationAndTwelveMonthLimit() {
        s = new SavingsScreen();
        check(7, "", R.id.input_layout, R.string.sb_error_enter_denom);
        check(7, "10000010", R.id.input_layout, R.string.sb_denom_more, 10000000);
        check(7, "505", R.id.input_layout, R.string.sb_denom_multiples_of, 10);
        s.set(7, R.id.interest, "");
        check(7, "1000", R.id.interest_layout, R.string.sb_interest_blank);
        s.set(7, R.id.interest, ".");
        check(7, "1000", R.id.interest_layout, R.string.invalid_interest_rate);
        s.set(7, R.id.interest, "0");
        s.press(7, "1000");
        // A zero rate puts the blank-rate message, the same text as the time deposit's, on the
        // EditText itself rather than on its layout.
        assertEquals(s.activity.getString(R.string.td_interest_blank), ((TextView) s.page(7).findViewById(R.id.interest)).getError().toString());

        s.set(7, R.id.interest, "4.0");
        List<String> rows = null;
        // Twelve presses fill April to March with the largest amount that passes, each waiting for
        // its own table script.
        for (int month = 1; month <= 12; month++) {
            rows = s.table(7, () -> s.press(7, "9999990"));
        }
        // Header plus twelve months.
        assertEquals(13, rows.size());
        // The running total keeps its paise: 33,333.30 a month.
        assertEquals("October|" + n(9999990) + "|" + n(33333) + ".30|" + n(233333) + ".10", rows.get(7));
        // At 4%, 9,999,990 earns 33,333.30 a month, so October, the seventh month, totals 7 ×
        // 33,333.30 = 233,333.10 and March 12 × 33,333.30 = 399,999.60.
        assertEquals("March|" + n(9999990) + "|" + n(33333) + ".30|" + n(399999) + ".60", rows.get(12));
        // A thirteenth press is ignored before any check: an empty amount gets no message.
        s.press(7, "");
        assertNull(s.error(7, R.id.input_layout));
    }

    @Test
    public void wordsDropEmptyGroups() {
        s = new SavingsScreen();
        // 100,000,005 is ten crore and five; the zero lakh and thousand groups add no words.
        s.set(1, R.id.input, "100000005");
        assertEquals("Ten Crore Five", words(((TextInputLayout) s.page(1).findViewById(R.id.input_layout)).getHelperText()));
    }

    @Test
    public void featurePagesForOtherIds() {
        // With no feature_id extra the features screen sets no adapter and still reports
        // RESULT_OK.
        Activity_Features none = Robolectric.buildActivity(Activity_Features.class, new Intent()).setup().get();
        assertNull(((ExpandableListView) none.findViewById(R.id.expandableListView1)).getExpandableListAdapter());
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        // An id with no content gives an empty list, while 50 and 51 give 13 and 3 groups.
        assertEquals(0, groups(99));
        assertEquals(13, groups(50));
        assertEquals(3, groups(51));
    }

    private static int groups(int id) {
        Intent intent = new Intent().putExtra("feature_id", id);
        Activity_Features features = Robolectric.buildActivity(Activity_Features.class, intent).setup().get();
        // Idling the main looper runs any work the screen queued before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ExpandableListView) features.findViewById(R.id.expandableListView1)).getExpandableListAdapter().getGroupCount();
    }
}
