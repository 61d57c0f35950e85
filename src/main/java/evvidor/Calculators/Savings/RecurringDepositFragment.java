/*
 * Recurring deposit calculator that grows a monthly schedule one row at a time. Each calculate
 * request, from the button or a keyboard done or Enter action, validates the two inputs and
 * appends one month's deposit and simple interest, up to twelve rows. The rows are kept in entries
 * and their interest is summed in runningTotal. addDeposit updates the summary views and sends the
 * whole table as HTML to a JavaScript init function in the WebView page loaded from onCreateView.
 * The clear button empties the list and the table, and the next first row resets runningTotal.
 */
package evvidor.Calculators.Savings;

import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RecurringDepositFragment extends BaseSavingsFragment implements TextView.OnEditorActionListener {

    /**
     * MIN_DEPOSIT is used only in the helper text set in initViews. validateInputs requires the
     * amount to be an exact multiple of DEPOSIT_MULTIPLE, so 1005 is rejected and 1010 accepted.
     */
    public static int MIN_DEPOSIT = 500, DEPOSIT_MULTIPLE = 10;
    /**
     * Written into the interest field as the text "4.0" when the views are set up.
     */
    public static Double DEFAULT_INTEREST_RATE = 4.0;

    /**
     * One row per added month, in order. Its size also picks the month name for the next row, and
     * calculate stops adding once it holds twelve rows.
     */
    private List<RecurringEntry> entries = new ArrayList<>();
    /**
     * MAX_DEPOSIT is the upper bound on the amount in validateInputs, and it is also inserted into
     * that error message.
     */
    private int MAX_DEPOSIT = 10000000, maturityLimit = 10000;
    /**
     * Sum of each row's rounded monthly interest since the first row of the current schedule. Each
     * new row stores it as its balance, and the summary shows it rounded to a whole number.
     */
    private double runningTotal;
    /**
     * Month labels from R.array.months, read by position: the first row takes index 0 and the
     * twelfth takes index 11.
     */
    private String[] monthNames;

    private FloatingActionButton clearButton;
    private Animation expandAnimation;
    private TextInputEditText interestInput;
    private TextInputLayout interestLayout;
    private MaterialCardView tableCard;
    private MaterialTextView
            maturityValueView, totalDepositView,
            interestEarnedView, wordsView;

    /**
     * One table row. balance is the running total of interest after this month, not principal plus
     * interest: two months of 1000 at 4.0% give balances 3.33 and 6.66.
     */
    private static class RecurringEntry {

        String month;
        long principal;
        double interest, balance;

        RecurringEntry(final String month, final long principal, final double interest, final double balance) {
            this.month = month;
            this.principal = principal;
            this.interest = interest;
            this.balance = balance;
        }

    }

    /**
     * Runs on the UI thread, so each entry is added before the next press is checked. Example: a
     * deposit of 1000 at 4.0% gives 4.0 * 1000 / 1200 = 3.333..., which is stored as 3.33.
     */
    private void addDeposit() {
        // Both fields were checked by validateInputs just before this runs, and calculate catches
        // and logs any exception thrown here.
        final long deposit = Long.parseLong(amountInput.getText().toString());
        final double interestRate = Double.parseDouble(interestInput.getText().toString());

        // Monthly interest, rounded to two decimals
        double monthlyInterest = Double.parseDouble(String.format(Locale.ROOT,
               "%.2f", interestRate * deposit / 1200.0));
        // Locale.ROOT keeps a dot as the decimal separator, so parseDouble can read the formatted
        // text back on any device locale. The rounded value is what accumulates, so the balance
        // column is the sum of the interest values as stored.
        runningTotal += monthlyInterest;
        // The month name is taken from the row count before the add, so the new row gets the next
        // name in order. The principal passes through an int conversion before it is stored in the
        // long field.
        entries.add(new RecurringEntry(monthNames[entries.size()],
                Double.valueOf(deposit).intValue(), monthlyInterest, runningTotal));

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Total deposited is recomputed from all rows on each add; rows of 1000 and 500 give
            // 1500.
            long totalDeposit = 0;
            for (RecurringEntry entry : entries) totalDeposit += entry.principal;
            // Math.round on the total, so the summary shows whole numbers while the table keeps
            // two decimals.
            String interestSoFar = ": ".concat(currencyFormat.format(Math.round(runningTotal)));
            // Maturity value and interest earned both get the same rounded running interest, so a
            // total of 6.66 makes both read ": 7".
            maturityValueView.setText(interestSoFar);
            totalDepositView.setText(": ".concat(currencyFormat.format(totalDeposit)));
            interestEarnedView.setText(interestSoFar);
            // The words line uses the same whole-number total, so 6.66 is spelled as seven.
            wordsView.setText(amountToWords(String.valueOf(Math.round(runningTotal))));

            // The table HTML is rebuilt from all rows and passed as the fourth init argument,
            // inside single quotes, after the three CSS values. Below KitKat a javascript: URL
            // makes the same call.
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" +
                        cssFontStyle + "','" + buildTableHtml() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" +
                        cssFontStyle + "','" + buildTableHtml() + "')");
            }
        });
    }

    private void calculate() {
        hideKeyboard();

        // Twelve rows is the limit. Further requests add nothing and show no message, though the
        // keyboard is still hidden.
        if (entries.size() == 12) return;

        if (validateInputs()) {
            // No rows means a new schedule, either on first use or on the first add after clear.
            // runningTotal is zeroed here rather than in the clear handler, and the table card is
            // shown with the expand animation.
            if (entries.size() == 0) {
                runningTotal = 0;
                tableCard.setVisibility(View.VISIBLE);
                tableCard.startAnimation(expandAnimation);
                clearButton.setVisibility(View.VISIBLE);
            }

            // Exceptions from the add are only logged; the user sees no error.
            ((AppCompatActivity) context).runOnUiThread(() -> {
                try {
                    addDeposit();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    helper.log(ex1.toString());
                }
            });
        }
    }

    /**
     * Runs on the main thread from onCreateView, so the default rate and helper text come before
     * the saved text that the views restore.
     */
    @SuppressWarnings("all")
    private void initViews() {
        // Must run after onCreateView has set view and webView, because both are used here.
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        // The watcher reports edits back through onTextEdited, which replaces the helper text with
        // the amount in words.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interestLayout = view.findViewById(R.id.interest_layout);
        interestInput = view.findViewById(R.id.interest);
        tableCard = view.findViewById(R.id.cardView);
        expandAnimation = AnimationUtils.loadAnimation(context, R.anim.ssa_scale_exapnd);
        maturityValueView = view.findViewById(R.id.textView16);
        totalDepositView = view.findViewById(R.id.textView18);
        interestEarnedView = view.findViewById(R.id.textView20);
        wordsView = view.findViewById(R.id.words);

        amountInput.setOnEditorActionListener(this);
        interestInput.setOnEditorActionListener(this);

        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(v -> calculate());
        clearButton = view.findViewById(R.id.action_clear);
        // Clear resets the list, empties the table by calling init with an empty HTML string, and
        // zeroes the summary. runningTotal and the card's visibility are left alone; calculate
        // zeroes runningTotal when it next finds no rows.
        clearButton.setOnClickListener(v -> {
            entries = new ArrayList<>();
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT)
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize
                        + "','" + cssFontStyle + "','" + "" + "')", null);
            else webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize
                    + "','" + cssFontStyle + "','" + "" + "')");
            maturityValueView.setText(": 0");
            totalDepositView.setText(": 0");
            interestEarnedView.setText(": 0");
            wordsView.setText("");

            clearButton.setVisibility(View.INVISIBLE);
        });

        monthNames = resources.getStringArray(R.array.months);
        // Returning true consumes long presses on the table, so the WebView's own long-press
        // handling does not run.
        webView.setOnLongClickListener(v -> true);

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // The minimum-deposit helper text stays until the first edit of the amount, after
            // which onTextEdited replaces it.
            interestInput.setText(String.valueOf(DEFAULT_INTEREST_RATE));
            amountLayout.setHelperText(resources.getString(
                    R.string.account_open_deposit, currencyFormat.format(MIN_DEPOSIT)));
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }

    private boolean validateInputs() {
        try {
            // Old errors are cleared first, so only the first failing check shows a message. The
            // checks run in this order: empty amount, too large, not a multiple, empty rate,
            // unparsable rate, zero rate.
            amountLayout.setError(null);
            interestLayout.setError(null);

            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.sb_error_enter_denom));
                return false;
            }

            // An amount beyond the int range makes parseInt throw, and the outer catch then
            // returns false without setting any error.
            int deposit = Integer.parseInt(amountInput.getText().toString());

            if (deposit > MAX_DEPOSIT) {
                amountLayout.setError(resources.getString(R.string.sb_denom_more, MAX_DEPOSIT));
                return false;
            }

            if (deposit % DEPOSIT_MULTIPLE != 0) {
                amountLayout.setError(
                        resources.getString(R.string.sb_denom_multiples_of, DEPOSIT_MULTIPLE));
                return false;
            }

            if (TextUtils.isEmpty(interestInput.getText())) {
                interestLayout.setError(resources.getString(R.string.sb_interest_blank));
                return false;
            }

            try {
                Double.parseDouble(interestInput.getText().toString().trim());
            } catch (Exception ex2) {
                interestLayout.setError(
                        resources.getString(R.string.invalid_interest_rate));
                return false;
            }

            // A zero rate, whether typed as "0" or "0.0", is flagged on the edit text itself with
            // focus moved there, not on its layout like the other errors.
            if (Float.parseFloat(interestInput.getText().toString()) == 0) {
                interestInput.requestFocus();
                interestInput.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }
        } catch (Exception ignored) {
            return false;
        }

        return true;
    }

    /**
     * Builds a complete HTML document: a header row from string resources, then one row per entry
     * in list order. Principal uses wholeNumberFormat, while interest and balance use
     * decimalFormat. With no entries the table has only its header.
     */
    private String buildTableHtml() {
        StringBuilder tableBuilder = new StringBuilder()
                .append("<html>")
                .append("<body>")
                .append("<table class=\"mdl-typography--caption\">")
                .append("<thead>")
                .append("<tr>")
                .append("<th>")
                .append(resources.getString(R.string.month))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.principle))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.interest))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.net_interest))
                .append("</th>")
                .append("</tr>")
                .append("</thead>")
                .append("<tbody>");

        RecurringEntry entry;
        for (int size1 = entries.size(), i1 = 0; i1 < size1; i1++) {
            entry = entries.get(i1);
            tableBuilder.append("<tr>")
                    .append("<td>")
                    .append(entry.month)
                    .append("</td>")

                    .append("<td>")
                    .append(wholeNumberFormat.format(entry.principal))
                    .append("</td>")

                    .append("<td>")
                    .append(decimalFormat.format(entry.interest))
                    .append("</td>")

                    .append("<td>")
                    .append(decimalFormat.format(entry.balance))
                    .append("</td>")
                    .append("</tr>");
        }

        tableBuilder.append("</tbody>")
                .append("</table>")
                .append("<br>")
                .append("<br>")
                .append("</body>")
                .append("</html>");

        return tableBuilder.toString();
    }

    @Override public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the returned view is attached by
        // the fragment manager.
        view = inflater.inflate(
                R.layout.fragment_sb2, container, false);

        webView = view.findViewById(R.id.fabWebView_sb2);
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.clearHistory();
        webView.clearCache(true);

        // The asset page that defines the JavaScript init function loads 250 ms later through a
        // Handler on the main looper. Both addDeposit and the clear button call that function.
        new Handler().postDelayed(
                () -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);

        try {
            // Views are bound here on the main thread, before any saved text is restored.
            initViews();
        } catch (Exception ex3) {
            ex3.printStackTrace();
            helper.log(ex3.toString());
        }

        return view;
    }

    @Override public void onTextEdited(final int source, final String input) {
        // Empty input clears the helper text rather than restoring the minimum-deposit hint.
        // Otherwise the typed amount is spelled out in words.
        amountLayout.setHelperText(TextUtils.isEmpty(input) ? "" : amountToWords(input));
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED equals IME_NULL, so the Enter key of a hardware keyboard also
        // triggers a calculation. That key reports its down and its up; only the down adds a month.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) calculate();
            // Returning true marks the action as handled for both the down and the up event, even
            // though only the down calculates.
            return true;
        }

        // Other actions, such as next, are left to default handling.
        return false;
    }

}
