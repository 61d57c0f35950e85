/*
 * Senior citizen savings calculator that turns one validated deposit and annual rate into a fixed
 * number of yearly rows. calculate validates the two fields. computeSchedule then derives a
 * quarterly payout, applies TDS when the yearly interest passes a threshold, and fills schedule
 * with cumulative interest and amount per year. The table HTML is passed to a JavaScript init
 * function in the WebView page loaded from onCreateView. Each run replaces the previous schedule,
 * so repeating a request with the same inputs gives the same table.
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
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Senior citizen savings calculator. From one deposit and rate it builds yearCount identical
 * payout rows with cumulative totals and shows them as an HTML table in the WebView.
 */
public final class SeniorCitizenSavingsFragment extends BaseSavingsFragment implements TextView.OnEditorActionListener {

    /**
     * Bounds for validateInputs: the amount must be at most 1500000 and an exact multiple of 1000,
     * so 2500 is rejected and 3000 accepted.
     */
    public static int MAX_DEPOSIT = 1500000, DEPOSIT_MULTIPLE = 1000;
    /**
     * Written into the interest field as "7.4" when the views are set up; the user may change it.
     */
    public static Double DEFAULT_INTEREST_RATE = 7.4;

    /**
     * Null until the first successful computeSchedule, then replaced as a whole on each run.
     * buildTableHtml is called only after it is filled.
     */
    private List<SeniorEntry> schedule;
    /**
     * yearCount is the number of rows. Annual interest must be strictly greater than
     * tdsThreshold for TDS to apply.
     */
    private int minDeposit = 1000, yearCount = 8,
            tdsThreshold = 50000;
    /**
     * Percentage withheld from each quarter's payout when TDS applies. It is also inserted into
     * the TDS column header.
     */
    private Double tdsRate = 10.0;
    private TextInputLayout interestLayout;
    private TextInputEditText interestInput;

    /**
     * year holds the row number 1..yearCount. quarterlyPayable and netPayable are per quarter;
     * netInterest and netAmount are cumulative.
     */
    private static class SeniorEntry {

        /**
         * The constructor receives int conversions of doubles. quarterlyPayable therefore keeps
         * only its whole part, while netPayable comes from a value that was already rounded.
         */
        long year, quarterlyPayable, netInterest, netAmount;
        double tdsAmount;
        long netPayable;

        SeniorEntry(final long year, final long quarterlyPayable, final double tdsAmount,
                    final long netPayable, final long netInterest, final long netAmount) {
            this.year = year;
            this.quarterlyPayable = quarterlyPayable;
            this.netInterest = netInterest;
            this.netAmount = netAmount;
            this.tdsAmount = tdsAmount;
            this.netPayable = netPayable;
        }

    }

    /**
     * Rebuilt from scratch on every run, on the UI thread. Example without TDS: 100000 at 7.4%
     * gives 100000 * 7.4 / 1200 * 3 = 1850 a quarter and 7400 a year. Row 8 then shows 59200
     * interest and 159200 in total.
     */
    private void computeSchedule() {
        // Both fields were parsed by validateInputs just before this runs, and calculate catches
        // and logs any exception thrown here.
        final int deposit = Integer.parseInt(amountInput.getText().toString());
        final double interestRate = Double.parseDouble(interestInput.getText().toString());

        schedule = new ArrayList<>();

        double balance = 0;
        // balance is zero, so this reduces to deposit * rate / 1200 * 3, which is simple interest
        // for three months.
        double quarterlyPayable = (balance + (deposit)) * interestRate / 1200 * 3, tdsAmount = 0;

        double annualInterest = quarterlyPayable * 4;
        long netAnnualInterest, payable;

        // Example with TDS: 1500000 at 7.4% gives 27750 a quarter and 111000 a year, above 50000.
        // TDS is then 2775 a quarter, the net quarterly payout 24975 and the net yearly interest
        // 99900.
        if (annualInterest > tdsThreshold) {
            // TDS applicable
            tdsAmount = ((tdsRate * quarterlyPayable) / 100);
            payable = Math.round(quarterlyPayable - tdsAmount);
            // With TDS the yearly figure is four rounded quarters, so it matches the net payable
            // column times four.
            netAnnualInterest = 4 * payable;
        } else {
            // No TDS applicable
            payable = Math.round(quarterlyPayable);
            // Without TDS the yearly figure is rounded from the unrounded total and can differ
            // from four rounded quarters. For example, 1000 at 7.4% gives 18.5 a quarter, rounded
            // to 19, but 74 a year, not 76.
            netAnnualInterest = Math.round(annualInterest);
        }

        // One row per year, accumulating the net annual interest
        long cumulativeInterest = 0;
        int year = 1;
        // yearCount rows numbered from 1 carry the same quarterly figures; only the cumulative
        // columns grow. In the TDS example, row 8 shows 799200 interest and 2299200 in total.
        for (; year <= yearCount; year++) {
            cumulativeInterest += netAnnualInterest;
            // quarterlyPayable is truncated here, so without TDS a quarter of 18.5 shows as 18
            // beside a net payable of 19.
            schedule.add(
                new SeniorEntry(year,
                                    Double.valueOf(quarterlyPayable).intValue(),
                                    tdsAmount,
                                    Double.valueOf(payable).intValue(),
                                    Double.valueOf(cumulativeInterest).intValue(),
                                    Double.valueOf(deposit + cumulativeInterest).intValue()));
        }

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // The table HTML goes in as the fourth init argument, inside single quotes, after the
            // three CSS values. Below KitKat a javascript: URL makes the same call.
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT)
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" +
                        cssFontStyle + "','" + buildTableHtml() + "')", null);
            else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" +
                        cssFontStyle + "','" + buildTableHtml() + "')");
            }
        });
    }

    private void calculate() {
        hideKeyboard();

        // No row count check is needed, since computeSchedule rebuilds schedule from scratch on
        // each run.
        if (validateInputs()) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                try {
                    computeSchedule();
                } catch (Exception ex1) {
                    ex1.printStackTrace();
                    helper.log(ex1.toString());
                }
            });
        }
    }

    /**
     * Runs on the main thread from onCreateView, so the default rate comes before the saved text
     * that the views restore.
     */
    @SuppressWarnings("all")
    private void initViews() {
        // Must run after onCreateView has set view and webView, because both are used here.
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        amountInput.setOnEditorActionListener(this);
        // The watcher reports edits through onTextEdited, which updates the helper text.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interestLayout = view.findViewById(R.id.interest_layout);
        interestInput = view.findViewById(R.id.interest);
        interestInput.setOnEditorActionListener(this);

        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(v -> calculate());
        // Returning true consumes long presses on the table, so the WebView's own long-press
        // handling does not run.
        webView.setOnLongClickListener(v -> true);

        ((AppCompatActivity) context).runOnUiThread(() -> {
            interestInput.setText(String.valueOf(DEFAULT_INTEREST_RATE));
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }

    private boolean validateInputs() {
        try {
            // Errors are cleared first, so only the first failing check shows: empty amount, below
            // minDeposit, above MAX_DEPOSIT, not a multiple, empty rate, unparsable rate. A zero
            // rate passes and yields rows with zero interest and the deposit as the net amount.
            amountLayout.setError(null);
            interestLayout.setError(null);

            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.scs_error_enter_fd));
                return false;
            }

            // An amount beyond the int range throws here, and the outer catch returns false
            // without any message.
            int deposit = Integer.parseInt(amountInput.getText().toString());

            if (deposit < minDeposit) {
                amountLayout.setError(resources.getString(R.string.scs_fd_less, minDeposit));
                return false;
            }

            if (deposit > MAX_DEPOSIT) {
                amountLayout.setError(resources.getString(R.string.scs_fd_more, MAX_DEPOSIT));
                return false;
            }

            if (deposit % DEPOSIT_MULTIPLE != 0) {
                amountLayout.setError(
                        resources.getString(R.string.scs_fd_multiples_of, DEPOSIT_MULTIPLE));
                return false;
            }

            if (TextUtils.isEmpty(interestInput.getText())) {
                interestLayout.setError(resources.getString(R.string.scs_interest_blank));
                return false;
            }

            try {
                Double.parseDouble(interestInput.getText().toString().trim());
            } catch (Exception ex2) {
                interestLayout.setError(
                        resources.getString(R.string.invalid_interest_rate));
                return false;
            }
        } catch(Exception ignored) {
            return false;
        }

        return true;
    }

    /**
     * Builds a header from string resources, with the TDS rate formatted into its title, then one
     * row per schedule entry. tdsAmount uses decimalFormat and the other money columns use
     * wholeNumberFormat.
     */
    private String buildTableHtml() {
        StringBuilder tableBuilder = new StringBuilder()
                .append("<html>")
                .append("<body>")
                .append("<table class=\"mdl-typography--caption\">")
                .append("<thead>")
                .append("<tr>")
                .append("<th>")
                .append(resources.getString(R.string.year))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.quarterly_payable))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.tds_rate, tdsRate))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.net_payable))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.net_interest))
                .append("</th>")
                .append("<th>")
                .append(resources.getString(R.string.net_amount))
                .append("</th>")
                .append("</tr>")
                .append("</thead>")
                .append("<tbody>");

        SeniorEntry entry;
        for (int size1 = schedule.size(), i1 = 0; i1 < size1; i1++) {
            entry = schedule.get(i1);
            tableBuilder.append("<tr>")
                    .append("<td>")
                    .append(entry.year)
                    .append("</td>")

                    .append("<td>")
                    .append(wholeNumberFormat.format(entry.quarterlyPayable))
                    .append("</td>")

                    .append("<td>")
                    .append(decimalFormat.format(entry.tdsAmount))
                    .append("</td>")

                    .append("<td>")
                    .append(wholeNumberFormat.format(entry.netPayable))
                    .append("</td>")

                    .append("<td>")
                    .append(wholeNumberFormat.format(entry.netInterest))
                    .append("</td>")

                    .append("<td>")
                    .append(wholeNumberFormat.format(entry.netAmount))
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

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the returned view is attached by
        // the fragment manager.
        view = inflater.inflate(
                R.layout.fragment_scs, container, false);

        webView = view.findViewById(R.id.fabWebView_scs);
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.clearHistory();
        webView.clearCache(true);

        // The asset page that defines init loads 250 ms later on the main looper, and
        // computeSchedule's call to init depends on it.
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
        // Empty input clears the helper text; otherwise the typed amount is spelled out in words.
        amountLayout.setHelperText(TextUtils.isEmpty(input) ? "" : amountToWords(input));
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done and the IME_NULL value shared with unspecified both calculate on every callback,
        // including both the key down and the key up of a hardware Enter. Because computeSchedule
        // rebuilds the whole table, a repeat gives the same result.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }

        // Other actions are left to default handling.
        return false;
    }

}
