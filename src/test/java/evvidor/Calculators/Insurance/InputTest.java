/*
 * Exercises the insurance input screen under Robolectric. It has two ViewPager2 pages, PLI at
 * position 0 and RPLI at position 1, each with sum and age fields, errors shown on
 * TextInputLayouts, history chips kept in the PrefsStore "insurance_settings", date-of-birth
 * pickers behind end icons, and a help button. Valid input starts Activity_Premium_Table with sum,
 * age, spouse, pli and standard extras, which the tests read back. page() waits for a page's
 * history adapter before a test touches that page. Each validation case first clears the old
 * errors, so only the current submission's error is seen.
 */
package evvidor.Calculators.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.model.Option;
import app.ui.PrefsStore;

import evvidor.Calculators.Insurance.Calculator.Activity_Insurance_Settings;
import evvidor.Calculators.Insurance.Calculator.Input.Activity_Insurance_Input;
import evvidor.Calculators.Insurance.Calculator.Input.PliInputFragment;
import evvidor.Calculators.Insurance.Calculator.Input.RpliInputFragment;
import evvidor.Calculators.Insurance.Calculator.Output.Activity_Premium_Table;
import evvidor.Startup.Activity_Features;

import info.evvidor.R;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /**
     * Used to build the expected ComponentNames and to open the stored settings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The input page; its fields are wired on a worker thread, which posts the history last. */
    private static View page(Activity_Insurance_Input activity, int position) throws InterruptedException {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which equals the position
        // when ids are not overridden.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        RecyclerView history = fragment.getView().findViewById(R.id.history_recycler);
        // Waits up to 500 times 10 ms, about 5 seconds, idling the main looper each time so a
        // posted result can run; the view is returned whether or not the adapter appeared.
        for (int i = 0; i < 500 && history.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return fragment.getView();
    }

    private static Activity_Insurance_Input start() {
        return Robolectric.buildActivity(Activity_Insurance_Input.class).setup().get();
    }

    /**
     * setText runs the field's listeners at once, so the words helper can be checked right after
     * with no idle.
     */
    private static void fill(View page, int id, String text) {
        ((TextInputEditText) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the layout shows no error, so a test can require every other field to be
     * clean.
     */
    private static String error(View page, int layoutId) {
        CharSequence error = ((TextInputLayout) page.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    private static void clickEndIcon(View page, int layoutId) {
        // Finds the Material end-icon button inside the given layout by the library's own id;
        // idling then lets the dialog or focus change it triggers run.
        page.findViewById(layoutId).findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        idle();
    }

    private static List<View> chips(View page) {
        RecyclerView history = page.findViewById(R.id.history_recycler);
        // Robolectric does no layout pass on its own, so the list is measured and laid out at 1000
        // by 1000 to bind its chips; each call lays it out again and counts the current children.
        history.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1000, 1000);
        List<View> chips = new java.util.ArrayList<>();
        for (int i = 0; i < history.getChildCount(); i++) {
            chips.add(history.getChildAt(i));
        }
        return chips;
    }

    @Test
    public void pliInputShowsWordsOpensResultsAndKeepsHistory() throws Exception {
        Activity_Insurance_Input activity = start();
        View pli = page(activity, 0);
        fill(pli, R.id.sum, "1550000");
        // The helper text is trimmed and its whitespace collapsed, so only the words are compared.
        assertEquals("Fifteen Lakh Fifty Thousand",
                ((TextInputLayout) pli.findViewById(R.id.sum_layout)).getHelperText().toString().trim().replaceAll("\\s+", " "));
        fill(pli, R.id.age, "30");
        pli.findViewById(R.id.submit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, Activity_Premium_Table.class), intent.getComponent());
        assertEquals(1550000, intent.getIntExtra("sum", -1));
        assertEquals(30, intent.getIntExtra("age", -1));
        // A blank spouse field is sent as 0.
        assertEquals(0, intent.getIntExtra("spouse", -1));
        assertTrue(intent.getBooleanExtra("pli", false));
        // Page 0 sends pli true, and standard is true unless the proof is toggled.
        assertTrue(intent.getBooleanExtra("standard", false));

        fill(pli, R.id.sum, "200000");
        fill(pli, R.id.age, "35");
        fill(pli, R.id.spouse_age, "28");
        pli.findViewById(R.id.submit).performClick();
        // A spouse age, when given, is passed as entered.
        assertEquals(28, shadowOf(activity).getNextStartedActivity().getIntExtra("spouse", -1));
        // The same sum again replaces its old entry.
        fill(pli, R.id.sum, "1550000");
        pli.findViewById(R.id.submit).performClick();
        // The order is oldest first. 1550000 was submitted, then 200000, then 1550000 again; the
        // repeat removed its old entry and was appended, leaving 200000, 1550000.
        List<Option> sums = new PrefsStore(app, "insurance_settings").getList("pli_sum", Option.class);
        assertEquals(2, sums.size());
        assertEquals("200000", sums.get(0).getKey());
        assertEquals("1550000", sums.get(1).getKey());

        // The next visit shows the history as chips; a tap fills the field.
        View next = page(start(), 0);
        // A second activity reads the same store, so its page shows the saved history.
        List<View> chips = chips(next);
        assertEquals(2, chips.size());
        // Sums show as rupees (the grouping follows the platform's locale data).
        assertEquals("₹200000", ((TextView) chips.get(0)).getText().toString().replace(",", ""));
        chips.get(1).performClick();
        assertEquals("1550000", text(next, R.id.sum));
        // Tapping a sum chip moves focus on to the age field.
        assertTrue(next.findViewById(R.id.age).hasFocus());
        // Tapping a chip does not add or remove chips.
        assertEquals(2, chips(next).size());
    }

    @Test
    public void pliValidationStopsAtTheFirstFaultyField() throws Exception {
        Activity_Insurance_Input activity = start();
        View pli = page(activity, 0);
        // Each row holds the sum, age, spouse age, the field expected to fail and its message. PLI
        // limits are 20000 to 5000000 in steps of 10000, and ages 19 to 55 for both people, so
        // 25000 fails as a non-multiple.
        String[][] cases = {
                {"", "30", "", "sum", "Enter the sum assured"},
                {"100000", "", "", "age", "Enter the age"},
                {"10000", "30", "", "sum", "Sum assured must be at least 20000"},
                {"5010000", "30", "", "sum", "Sum assured must be at most 5000000"},
                {"25000", "30", "", "sum", "Sum assured must be a multiple of 10000"},
                {"100000", "18", "", "age", "Age must be at least 19"},
                {"100000", "56", "", "age", "Age must be at most 55"},
                {"100000", "30", "18", "spouse", "Age must be at least 19"},
                {"100000", "30", "56", "spouse", "Age must be at most 55"},
        };
        int[] layouts = {R.id.sum_layout, R.id.age_layout, R.id.spouse_layout};
        for (String[] c : cases) {
            // Errors are cleared before each row, so an error left by the previous row cannot pass
            // or fail this one.
            for (int layout : layouts) {
                ((TextInputLayout) pli.findViewById(layout)).setError(null);
            }
            fill(pli, R.id.sum, c[0]);
            fill(pli, R.id.age, c[1]);
            fill(pli, R.id.spouse_age, c[2]);
            pli.findViewById(R.id.submit).performClick();
            int failing = c[3].equals("sum") ? R.id.sum_layout : c[3].equals("age") ? R.id.age_layout : R.id.spouse_layout;
            for (int layout : layouts) {
                // Every other layout must show no error, which proves validation stops at the
                // first faulty field; the row is the failure message.
                assertEquals(String.join(",", c), layout == failing ? c[4] : null, error(pli, layout));
            }
            // No activity starts when any field fails.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // The limits themselves pass.
        fill(pli, R.id.sum, "5000000");
        // Both ends of each range are inclusive: 5000000 and 20000, and ages 55 and 19, all pass.
        fill(pli, R.id.age, "55");
        fill(pli, R.id.spouse_age, "19");
        pli.findViewById(R.id.submit).performClick();
        assertEquals(5000000, shadowOf(activity).getNextStartedActivity().getIntExtra("sum", -1));
        fill(pli, R.id.sum, "20000");
        fill(pli, R.id.age, "19");
        fill(pli, R.id.spouse_age, "55");
        pli.findViewById(R.id.submit).performClick();
        assertEquals(20000, shadowOf(activity).getNextStartedActivity().getIntExtra("sum", -1));
    }

    @Test
    public void rpliInputWithNonStandardProofAndExtraPremiumFromSettings() throws Exception {
        Activity_Insurance_Input activity = start();
        View rpli = page(activity, 1);
        // The default extra premium rate shown is 5.0 %.
        assertEquals("Non-standard age proof attracts an extra 5.0 % premium", text(rpli, R.id.extra_text));
        fill(rpli, R.id.sum, "100000");
        fill(rpli, R.id.age, "40");
        // Clicking the standard row switches to non-standard proof, which the intent carries as
        // standard false.
        rpli.findViewById(R.id.standard_layout).performClick();
        rpli.findViewById(R.id.submit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, Activity_Premium_Table.class), intent.getComponent());
        assertEquals(100000, intent.getIntExtra("sum", -1));
        assertEquals(40, intent.getIntExtra("age", -1));
        assertFalse(intent.getBooleanExtra("pli", true));
        assertFalse(intent.getBooleanExtra("standard", true));
        // RPLI ages are stored under their own key, rpli_age, apart from PLI's.
        assertEquals("40", new PrefsStore(app, "insurance_settings").getList("rpli_age", Option.class).get(0).getKey());
        // The info button explains the age proofs.
        rpli.findViewById(R.id.info).performClick();
        idle();
        assertEquals(app.getString(R.string.age_proof_info),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // The rate settings open from the menu; on return the RPLI page shows the stored rate.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.insurance_settings));
        // Settings are opened for a result, and returning from them refreshes the page.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(app, Activity_Insurance_Settings.class), settings.getComponent());
        // The new rate is stored before the result arrives; even RESULT_CANCELED makes the page
        // read it again, giving 7.5 %.
        new PrefsStore(app, "insurance_settings").putValue("rpli_extra_premium_rate", 7.5f);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Non-standard age proof attracts an extra 7.5 % premium", text(rpli, R.id.extra_text));
    }

    @Test
    public void rpliValidationIncludesTheNonStandardCap() throws Exception {
        Activity_Insurance_Input activity = start();
        View rpli = page(activity, 1);
        // RPLI limits are 20000 to 1000000 in steps of 5000, so 102500 fails; there is no spouse
        // field.
        String[][] cases = {
                {"", "30", "sum", "Enter the sum assured"},
                {"100000", "", "age", "Enter the age"},
                {"15000", "30", "sum", "Sum assured must be at least 20000"},
                {"1005000", "30", "sum", "Sum assured must be at most 1000000"},
                {"102500", "30", "sum", "Sum assured must be a multiple of 5000"},
                {"100000", "18", "age", "Age must be at least 19"},
                {"100000", "56", "age", "Age must be at most 55"},
        };
        for (String[] c : cases) {
            ((TextInputLayout) rpli.findViewById(R.id.sum_layout)).setError(null);
            ((TextInputLayout) rpli.findViewById(R.id.age_layout)).setError(null);
            fill(rpli, R.id.sum, c[0]);
            fill(rpli, R.id.age, c[1]);
            rpli.findViewById(R.id.submit).performClick();
            // Only the expected layout's error is checked here.
            assertEquals(String.join(",", c), c[3], error(rpli, c[2].equals("sum") ? R.id.sum_layout : R.id.age_layout));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // 1,50,000 passes as standard but not with non-standard age proof.
        fill(rpli, R.id.sum, "150000");
        // 150000 is within the standard limit but above the non-standard cap of 100000.
        fill(rpli, R.id.age, "30");
        rpli.findViewById(R.id.submit).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("standard", false));
        // Clicking the switch itself toggles the proof just as clicking its row did.
        rpli.findViewById(R.id.standard).performClick();
        rpli.findViewById(R.id.submit).performClick();
        assertEquals("Sum assured must be at most 100000", error(rpli, R.id.sum_layout));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pagesAreReadyAsSoonAsTheirViewIsMade() {
        Activity_Insurance_Input activity = start();
        // Added directly, outside the pager and without waiting, to show that a page has its
        // adapter and validation right after commitNow.
        for (Fragment page : new Fragment[]{new PliInputFragment(), new RpliInputFragment()}) {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            View view = page.requireView();
            assertNotNull(((RecyclerView) view.findViewById(R.id.history_recycler)).getAdapter());
            // Even with focus on age, the first error is reported on the empty sum.
            view.findViewById(R.id.age).requestFocus();
            view.findViewById(R.id.submit).performClick();
            assertEquals("Enter the sum assured", error(view, R.id.sum_layout));
        }
    }

    /**
     * Sets the picker to today minus yearsAgo years plus daysLater days and confirms it. With 30
     * and 1, the birthday is tomorrow, 30 years ago, so the age is 29.
     */
    private static void pickBirthDate(int yearsAgo, int daysLater) {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -yearsAgo);
        birth.add(Calendar.DAY_OF_MONTH, daysLater);
        // Assumes the latest dialog is the date picker opened by the end icon just clicked.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void ageFromDateOfBirthAndClearIcon() throws Exception {
        Activity_Insurance_Input activity = start();
        View pli = page(activity, 0);
        // The age end icon opens the date-of-birth picker.
        clickEndIcon(pli, R.id.age_layout);
        pickBirthDate(30, 0);
        assertEquals("30", text(pli, R.id.age));
        // A birthday still to come this year counts one year less.
        clickEndIcon(pli, R.id.spouse_layout);
        pickBirthDate(30, 1);
        assertEquals("29", text(pli, R.id.spouse_age));

        fill(pli, R.id.sum, "200000");
        // The sum's end icon clears the field and focuses it instead of opening a picker.
        clickEndIcon(pli, R.id.sum_layout);
        assertEquals("", text(pli, R.id.sum));
        assertTrue(pli.findViewById(R.id.sum).hasFocus());

        // The RPLI page uses the same date picker for age.
        View rpli = page(activity, 1);
        clickEndIcon(rpli, R.id.age_layout);
        pickBirthDate(45, 0);
        assertEquals("45", text(rpli, R.id.age));
    }

    @Test
    public void helpPagesFollowTheTabAndUpCloses() {
        Activity_Insurance_Input activity = start();
        // The help button opens Activity_Features with feature_id 50 on the PLI tab and 51 on the
        // RPLI tab.
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(app, Activity_Features.class), intent.getComponent());
        assertEquals(50, intent.getIntExtra("feature_id", 0));
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // setCurrentItem without smooth scrolling switches the tab at once, so the next click
        // already sees position 1.
        activity.findViewById(R.id.fab).performClick();
        assertEquals(51, shadowOf(activity).getNextStartedActivity().getIntExtra("feature_id", 0));

        // Up finishes the screen directly, without asking.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
