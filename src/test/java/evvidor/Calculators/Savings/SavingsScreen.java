/*
 * Wraps a Robolectric-built Savings_Input_Activity and gives the tests a small set of helpers.
 * page finds a tab's fragment view, set and press type into it, text and error read it back, and
 * table captures the HTML table a calculation pushes into the page's WebView. Every lookup goes
 * through page, so after recreate all helpers reach the new activity. Construction blocks until
 * all eight pages are bound, and waitFor polls the main looper for results that arrive later. The
 * static formatters build expected strings the way the screen prints them.
 */
package evvidor.Calculators.Savings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import info.evvidor.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The savings screen as the home grid opens it, with helpers to fill a tab and read it back. */
final class SavingsScreen {
    /**
     * Kept so recreate can rebuild the same activity from its saved state.
     */
    private final ActivityController<Savings_Input_Activity> controller = Robolectric.buildActivity(Savings_Input_Activity.class).setup();
    /**
     * Not final, because recreate replaces it with the new instance.
     */
    Savings_Input_Activity activity = controller.get();

    SavingsScreen() {
        settle();
    }

    /** Makes the screen again from its saved state, as turning the device does. */
    void recreate() {
        activity = controller.recreate().get();
        settle();
    }

    private void settle() {
        // Waits until every page is bound and shows its defaults.
        for (int tab = 0; tab < 8; tab++) {
            int t = tab;
            // t is a copy because the lambda needs an effectively final value.
            waitFor(() -> page(t) != null && ready(page(t)));
        }
        // The table page loads 250 ms after each view is made.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    View page(int tab) {
        // The pager's fragment adapter tags each page android:switcher:<pager id>:<position>, so
        // this finds the fragment for a tab by position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
    }

    /**
     * A page counts as ready once each view it has is wired: a listener on Calculate, default
     * rates filled in, and dropdown adapters and listeners set; views a tab lacks are skipped.
     */
    private static boolean ready(View p) {
        View calculate = p.findViewById(R.id.calculate);
        TextView interest = p.findViewById(R.id.interest);
        TextView interest5 = p.findViewById(R.id.interest5);
        AutoCompleteTextView age = p.findViewById(R.id.age_dropdown);
        AutoCompleteTextView certificate = p.findViewById(R.id.certificate_dropdown);
        return (calculate == null || calculate.hasOnClickListeners())
                && (interest == null || interest.length() > 0)
                && (interest5 == null || interest5.length() > 0)
                && (age == null || age.getAdapter() != null)
                && (certificate == null || (certificate.getAdapter() != null && certificate.getOnItemClickListener() != null));
    }

    static void waitFor(BooleanSupplier condition) {
        // 500 rounds of 10 ms allow about five seconds of real time for work on other threads,
        // with the main looper drained before each check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    void set(int tab, int id, String text) {
        ((TextView) page(tab).findViewById(id)).setText(text);
    }

    /** Fills the amount and presses Calculate. */
    void press(int tab, String amount) {
        set(tab, R.id.input, amount);
        // idle runs what the click posted; results from background work still need waitFor.
        page(tab).findViewById(R.id.calculate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String text(int tab, int id) {
        return ((TextView) page(tab).findViewById(id)).getText().toString();
    }

    String error(int tab, int layoutId) {
        CharSequence error = ((TextInputLayout) page(tab).findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    WebView web(int tab) {
        return findWeb(page(tab));
    }

    /**
     * Depth-first search that returns the first WebView under the given view, or null.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    String lastScript(int tab) {
        return shadowOf(web(tab)).getLastEvaluatedJavascript();
    }

    /** Runs the action and returns the rows (header first, cells joined by |) of the init(...) call it leads to. */
    List<String> table(int tab, Runnable action) {
        // The script seen before the action is the baseline, so a stale table is never read; an
        // action that yields the identical script times out.
        String before = lastScript(tab);
        action.run();
        waitFor(() -> !Objects.equals(lastScript(tab), before));
        return rows(lastScript(tab));
    }

    static List<String> rows(String script) {
        // Every table goes through init with the same three style arguments, and any other script
        // fails here with itself as the message.
        assertTrue(script, script.startsWith("init('auto','14px','normal','"));
        List<String> rows = new ArrayList<>();
        Matcher m = Pattern.compile("<tr>(.*?)</tr>").matcher(script);
        while (m.find()) {
            // Cell boundaries become '|' and the remaining tags are stripped, so
            // <td>1</td><td>561</td> reads 1|561.
            rows.add(m.group(1).replaceAll("</t[dh]><t[dh]>", "|").replaceAll("<[^>]+>", ""));
        }
        return rows;
    }

    /** A whole amount as the calculators print it (en-IN grouping as the runtime's formatter gives it). */
    static String n(long amount) {
        return NumberFormat.getNumberInstance(new Locale("en", "in")).format(amount);
    }

    static String rupees(long amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("en", "in"));
        // Fraction digits are dropped so whole amounts print without paise.
        format.setMaximumFractionDigits(0);
        return format.format(amount);
    }

    static String words(CharSequence text) {
        // Runs of whitespace collapse to one space and the ends are trimmed, so helper text split
        // over lines compares as one sentence.
        return text.toString().replaceAll("\\s+", " ").trim();
    }
}
