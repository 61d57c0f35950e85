/*
 * Drives each of the eight savings-calculator tabs through SavingsScreen, which builds the
 * activity under Robolectric and waits for every page to bind, then checks the numbers each
 * calculator prints. Most tests fill an amount with press and read the result in one of two ways:
 * from summary TextViews, or from the HTML table the page hands to its WebView through an
 * init(...) script, which table splits into rows of cells joined by '|'. Amounts are compared
 * through n and rupees, so grouping follows the runtime's en-IN formatter rather than hard-coded
 * separators. The last test walks the pager tab by tab and follows the floating button into
 * Activity_Features.
 */
package evvidor.Calculators.Savings;

import static evvidor.Calculators.Savings.SavingsScreen.n;
import static evvidor.Calculators.Savings.SavingsScreen.rupees;
import static evvidor.Calculators.Savings.SavingsScreen.waitFor;
import static evvidor.Calculators.Savings.SavingsScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import evvidor.Startup.Activity_Features;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SavingsCalculatorsTest {

    @Test
    public void screenHasEightTitledTabsSubtitleAndUpCloses() {
        SavingsScreen s = new SavingsScreen();
        TabLayout tabs = s.activity.findViewById(R.id.tab_layout);
        // Tab titles are read from the savings_tabs string array, so renaming a tab only touches
        // the resource, not this test.
        String[] titles = s.activity.getResources().getStringArray(R.array.savings_tabs);
        // Eight tabs are assumed here and in the tab loops of every test below, so a tab count
        // change affects all of them.
        assertEquals(8, tabs.getTabCount());
        for (int i = 0; i < 8; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals("Rates effective from 31-03-2020", ((MaterialToolbar) s.activity.findViewById(R.id.toolbar)).getSubtitle().toString());
        // The RoboMenuItem stands for the toolbar's Up arrow, and handling it must finish the
        // activity.
        s.activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(s.activity.isFinishing());
    }

    @Test
    public void amountFieldsShowTheAmountInWords() {
        SavingsScreen s = new SavingsScreen();
        // Tab 6 is left out because its amount comes from the certificate dropdown, which has its
        // own test.
        for (int tab : new int[]{0, 1, 2, 3, 4, 5, 7}) {
            s.set(tab, R.id.input, "123456789");
            TextInputLayout layout = s.page(tab).findViewById(R.id.input_layout);
            // 123,456,789 is read in the Indian system as 12 crore, 34 lakh, 56 thousand and 789;
            // words() folds the helper's whitespace so line breaks inside it do not matter.
            assertEquals("Twelve Crore Thirty Four Lakh Fifty Six Thousand Seven Hundred Eighty Nine", words(layout.getHelperText()));
            s.set(tab, R.id.input, "");
            // Emptying the field must clear the helper too, not leave the words of the last
            // amount.
            assertTrue(TextUtils.isEmpty(layout.getHelperText()));
            // 1000 is left in every field so that the check after recreation has a known value on
            // each page.
            s.set(tab, R.id.input, "1000");
        }
        // An edited rate on the MIS tab checks that rates, not only amounts, survive recreation.
        s.set(3, R.id.interest, "7.0");
        // Made again from its saved state, each page keeps what was typed and its words.
        s.recreate();
        for (int tab : new int[]{0, 1, 2, 3, 4, 5, 7}) {
            assertEquals("One Thousand", words(((TextInputLayout) s.page(tab).findViewById(R.id.input_layout)).getHelperText()));
        }
        assertEquals("7.0", s.text(3, R.id.interest));
    }

    @Test
    public void ssaGivesTotalsAndTwentyOneYearTable() {
        SavingsScreen s = new SavingsScreen();
        s.press(0, "1000");
        // The result card only becomes visible once the calculation has finished, so the test
        // polls for it instead of reading right after the click.
        waitFor(() -> s.page(0).findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        // 15 is the deposit span and 21 the maturity span in years; 180,000 is 1,000 × 12 months ×
        // 15 years, and the maturity 510,373 is that deposit plus 330,373 interest.
        assertEquals(" : 15", s.text(0, R.id.textView6));
        assertEquals(" : 21", s.text(0, R.id.textView7));
        assertEquals(" : " + rupees(180000), s.text(0, R.id.textView8));
        assertEquals(" : " + rupees(330373), s.text(0, R.id.textView9));
        assertEquals(" : " + rupees(510373), s.text(0, R.id.textView10));
        // The yearly table is only built on tapping textView11, so that click is the action whose
        // init(...) script is awaited.
        List<String> rows = s.table(0, () -> s.page(0).findViewById(R.id.textView11).performClick());
        // Rows start at the current calendar year, so expected years are taken from the clock
        // rather than fixed.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("Year|Age|Opening balance|Monthly contribution|Yearly contribution|Interest|Closing balance", rows.get(0));
        // One header row plus 21 yearly rows.
        assertEquals(22, rows.size());
        // First row: age 2, no opening balance, 12 × 1,000 = 12,000 paid in, and a closing balance
        // of 12,000 + 494 interest = 12,494.
        assertEquals(year + "|2|0|1,000|12,000|494|12,494", rows.get(1));
        // Only the ends of the last row are pinned: year + 20 at age 22, closing at the same
        // maturity the card shows.
        assertTrue(rows.get(21), rows.get(21).startsWith((year + 20) + "|22|") && rows.get(21).endsWith("|" + n(510373)));
    }

    @Test
    public void rdGivesInterestAndMaturityPerOpeningPeriod() {
        SavingsScreen s = new SavingsScreen();
        // The RD page's WebView loads the bundled savings.html asset, and tables are later pushed
        // into it by script.
        assertEquals("file:///android_asset/Web/savings.html", shadowOf(s.web(1)).getLastLoadedUrl());
        // For RD the table comes straight from Calculate, with no extra tap.
        List<String> rows = s.table(1, () -> s.press(1, "100"));
        assertEquals("Duration|Principal|Interest|Maturity Amount|Account opened during", rows.get(0));
        assertEquals(7, rows.size());
        // 6,000 is 100 a month for 60 months; only the interest changes with the period the
        // account was opened in, 970 for the newest against 1,251 for the one before.
        assertEquals("5|6,000|970|6,970|2020-2021-Q1", rows.get(1));
        assertEquals("5|6,000|1,251|7,251|2019-2020-Q4", rows.get(2));
        assertEquals("5|6,000|1,212|7,212|2016-2017", rows.get(6));
    }

    @Test
    public void timeDepositGivesOneTwoThreeAndFiveYears() {
        SavingsScreen s = new SavingsScreen();
        List<String> rows = s.table(2, () -> s.press(2, "10000"));
        assertEquals("Duration|Interest payable|Maturity Amount", rows.get(0));
        // Each maturity is 10,000 plus its interest: 1 to 3 years add 561 per year, while 5 years
        // gives 3,435.
        assertEquals(List.of("1|561|10,561", "2|1,122|11,122", "3|1,683|11,683", "5|3,435|13,435"), rows.subList(1, 5));
    }

    @Test
    public void misGivesYearlyIncomeAndAccountType() {
        SavingsScreen s = new SavingsScreen();
        List<String> rows = s.table(3, () -> s.press(3, "100000"));
        assertEquals("Year|Interest per month|Net interest|Net amount|Account type", rows.get(0));
        assertEquals(6, rows.size());
        // 550 a month is 6,600 a year on 100,000, and net amount adds it to the deposit: 106,600.
        assertEquals("1|550|6,600|" + n(106600) + "|Single or joint", rows.get(1));
        // Year 5 sums five years, 5 × 6,600 = 33,000, giving 133,000.
        assertEquals("5|550|33,000|" + n(133000) + "|Single or joint", rows.get(5));
        rows = s.table(3, () -> s.press(3, "500000"));
        // At 500,000 the account type becomes joint only; 2,750 × 12 = 33,000 a year.
        assertEquals("1|2,750|33,000|" + n(533000) + "|Joint only", rows.get(1));
    }

    @Test
    public void scssGivesQuarterlyInterestWithTdsOverTheLimit() {
        SavingsScreen s = new SavingsScreen();
        List<String> rows = s.table(4, () -> s.press(4, "100000"));
        assertEquals("Year|Quarterly payable|TDS at 10%|Net payable|Net interest|Net amount", rows.get(0));
        // Header plus eight yearly rows.
        assertEquals(9, rows.size());
        // 1,850 each quarter gives 4 × 1,850 = 7,400 a year with nothing withheld, so year 8
        // reaches 8 × 7,400 = 59,200.
        assertEquals("1|1,850|0.00|1,850|7,400|" + n(107400), rows.get(1));
        assertEquals("8|1,850|0.00|1,850|59,200|" + n(159200), rows.get(8));
        rows = s.table(4, () -> s.press(4, "1000000"));
        // At 1,000,000 the quarterly 18,500 is over the withholding limit: 10% is 1,850.00,
        // leaving 16,650, and four quarters make 66,600.
        assertEquals("1|18,500|1,850.00|16,650|66,600|" + n(1066600), rows.get(1));
    }

    @Test
    public void ppfGivesFifteenYearScheduleAndTotals() {
        SavingsScreen s = new SavingsScreen();
        s.press(5, "500");
        waitFor(() -> s.page(5).findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        assertEquals(" : 15", s.text(5, R.id.textView6));
        // 90,000 is 500 × 12 × 15, and the maturity 157,785 is that plus 67,785 interest.
        assertEquals(" : " + rupees(90000), s.text(5, R.id.textView8));
        assertEquals(" : " + rupees(67785), s.text(5, R.id.textView9));
        assertEquals(" : " + rupees(157785), s.text(5, R.id.textView10));
        List<String> rows = s.table(5, () -> s.page(5).findViewById(R.id.textView11).performClick());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Header plus fifteen yearly rows.
        assertEquals(16, rows.size());
        // First row: no opening balance, 6,000 paid in, 231 interest, closing 6,231.
        assertEquals(year + "|0|500|6,000|231|6,231", rows.get(1));
        // The last row is year + 14 and closes at the maturity shown on the card.
        assertTrue(rows.get(15), rows.get(15).startsWith((year + 14) + "|") && rows.get(15).endsWith("|" + n(157785)));
    }

    @Test
    public void certificatePickGivesNscAndKvpRows() {
        SavingsScreen s = new SavingsScreen();
        AutoCompleteTextView dropdown = s.page(6).findViewById(R.id.certificate_dropdown);
        // What a tap on the second choice does: the text is replaced, then the item listener runs.
        List<String> rows = s.table(6, () -> {
            // The false argument stops the dropdown from filtering on the new text, as when a real
            // item is chosen.
            dropdown.setText(dropdown.getAdapter().getItem(1).toString(), false);
            dropdown.getOnItemClickListener().onItemClick(null, null, 1, 1);
        });
        // Item 1 is the 5000 denomination, and its words appear on the helper as they would for a
        // typed amount.
        assertEquals("5000", dropdown.getText().toString());
        assertEquals("Five Thousand", words(((TextInputLayout) s.page(6).findViewById(R.id.input_layout)).getHelperText()));
        assertEquals("Certificate|Maturity period (years)|Interest|Net amount|Interest rate", rows.get(0));
        // Each row applies that certificate's rate over its period to the 5,000; for KVP the
        // interest equals the sum invested, so the net amount doubles it.
        assertEquals(List.of("NSC VIII|5|1,948|6,948|6.80 %", "NSC IX|10|6,830|11,830|8.80 %", "KVP|10.4|5,000|10,000|6.90 %( 124 months )"), rows.subList(1, 4));
    }

    @Test
    public void savingsAccountAddsMonthlyInterestAndClears() {
        SavingsScreen s = new SavingsScreen();
        List<String> rows = s.table(7, () -> s.press(7, "1000"));
        assertEquals("Month|Principal|Interest|Net interest", rows.get(0));
        // April is the first month, and the table keeps its months across presses on this page.
        assertEquals("April|1,000|3.33|3.33", rows.get(1));
        assertEquals(": " + rupees(3), s.text(7, R.id.textView16));
        assertEquals("Three", words(s.text(7, R.id.words)));
        rows = s.table(7, () -> s.press(7, "2000"));
        // A second press adds May instead of replacing April, and net interest runs on: 3.33 +
        // 6.67 = 10.00.
        assertEquals(List.of("April|1,000|3.33|3.33", "May|2,000|6.67|10.00"), rows.subList(1, 3));
        assertEquals(": " + rupees(10), s.text(7, R.id.textView16));
        // textView18 sums the principals, 1,000 + 2,000, while textView16 and textView20 show the
        // running interest in whole rupees.
        assertEquals(": " + rupees(3000), s.text(7, R.id.textView18));
        assertEquals(": " + rupees(10), s.text(7, R.id.textView20));
        View clear = s.page(7).findViewById(R.id.action_clear);
        // Clear empties the table by sending init with an empty body, resets the three totals and
        // the words, and hides the clear button itself.
        clear.performClick();
        assertEquals("init('auto','14px','normal','')", s.lastScript(7));
        for (int id : new int[]{R.id.textView16, R.id.textView18, R.id.textView20}) assertEquals(": 0", s.text(7, id));
        assertEquals("", s.text(7, R.id.words));
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void featureButtonOpensTheCurrentSchemesFeatures() {
        SavingsScreen s = new SavingsScreen();
        View fab = s.activity.findViewById(R.id.fab);
        // The floating button appears only after a delay, so the looper is run 2.5 s ahead before
        // checking it.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // One phrase per tab, matched with contains, so the rest of each feature page can change
        // freely.
        String[] expected = {"7.6% a year, compounded yearly (rates effective from 31-03-2020)", "5.8% a year, compounded quarterly",
                "1 year 5.5%, 2 years 5.5%, 3 years 5.5%, 5 years 6.7% (rates effective from 31-03-2020)", "6.6% a year, paid every month",
                "in multiples of 1000, up to 1500000", "From 31-03-2020, interest is 7.1% a year", "Features of Kisan Vikas Patra",
                "4.0% a year"};
        for (int tab = 0; tab < 8; tab++) {
            ((ViewPager) s.activity.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
            fab.performClick();
            Intent intent = shadowOf(s.activity).getNextStartedActivity();
            // Each tab asks for feature id 30 plus its index.
            assertEquals(30 + tab, intent.getIntExtra("feature_id", 0));
            // The features screen is built from the captured intent, as the system would start it.
            String shown = String.join("\n", listTexts(Robolectric.buildActivity(Activity_Features.class, intent).setup().get()));
            assertTrue(shown, shown.contains(expected[tab]));
        }
    }

    /**
     * Returns the text of every laid-out row of the features list, group headers and children
     * alike.
     */
    static List<String> listTexts(Activity_Features features) {
        ExpandableListView list = features.findViewById(R.id.expandableListView1);
        // Rows exist only after measure and layout, and the 8000-pixel height lets every row be
        // made rather than just those fitting a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row with lblListItem is a child item; any other row is read through textView1.
            TextView text = row.findViewById(R.id.lblListItem) != null ? row.findViewById(R.id.lblListItem) : row.findViewById(R.id.textView1);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
