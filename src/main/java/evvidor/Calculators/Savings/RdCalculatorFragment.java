/*
 * Builds a recurring-deposit maturity table for a monthly amount over a fixed five-year term, in
 * one row per listed account-opening period, and shows it in a WebView. startCalculation hides the
 * keyboard, validates the amount, then runs calculate on the UI thread. calculate scales a
 * per-period interest figure to the entered amount, fills rows, and passes buildTableHtml's output
 * to the page's init script. onCreateView inflates the layout, schedules the page load and calls
 * bindViews to wire the input field, button and WebView settings.
 */
package evvidor.Calculators.Savings;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;

import androidx.appcompat.app.AppCompatActivity;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class RdCalculatorFragment extends BaseSavingsFragment {
    /**
     * Bounds used by validateInputs: the amount must be at least minAmount and divisible by
     * multipleOf.
     */
    public static int minAmount = 100, multipleOf = 10;
    public static Double interestRate = 5.8;

    /**
     * The upper bound applies only while this is positive; zero or less turns the maximum check
     * off.
     */
    private int maxAmount = 100000;
    /**
     * Each row reports this term, and the total deposit is the amount times years * 12 months.
     */
    private int years = 5;
    /**
     * Rebuilt on every calculation, with six rows in the order they are added.
     */
    private List<PeriodRow> rows;
    /**
     * Runs on the UI thread after validation, so the amount parses and is a multiple of
     * multipleOf.
     */
    private void calculate() {
        int monthsPerYear = 12;
        Long amount = Long.valueOf(amountInput.getText().toString());
        final Long[] totalDeposit = new Long[1];
        final double[] interest = new double[1];
        // For an amount of 100 this is 100 * 60 = 6000, the same for every row.
        totalDeposit[0] = amount * (years * monthsPerYear);
        rows = new ArrayList<>();
        // Interest for a monthly deposit of 10 in each rate period, scaled to the entered amount
        interest[0] = 121.2;
        // Formatting with Locale.US keeps a dot as the decimal separator, so parseDouble reads the
        // value back on any device locale.
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        // For an amount of 100, 100 * 121.2 / 10 = 1212, which is already whole after rounding.
        interest[0] = Math.round((amount * interest[0]) / 10);
        // The maturity amount is total deposit plus interest; for an amount of 100 that is 6000 +
        // 1212 = 7212.
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2016-2017"
        ));
        interest[0] = 117.43;
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        interest[0] = Math.round((amount * interest[0]) / 10);
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2017-2018"
        ));
        interest[0] = 125.05;
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        interest[0] = Math.round((amount * interest[0]) / 10);
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2018-2019"
        ));
        interest[0] = 125.05;
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        interest[0] = Math.round((amount * interest[0]) / 10);
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2019-2020-Q3"
        ));
        interest[0] = 125.05;
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        interest[0] = Math.round((amount * interest[0]) / 10);
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2019-2020-Q4"
        ));
        // For an amount of 100 this gives round(969.7) = 970, so the maturity amount is 6970.
        interest[0] = 96.97;
        interest[0] = Double.parseDouble(String.format(Locale.US, "%.2f", interest[0]));
        interest[0] = Math.round((amount * interest[0]) / 10);
        rows.add(new PeriodRow(
                years,
                totalDeposit[0],
                Double.valueOf(interest[0]).intValue(),
                Double.valueOf(totalDeposit[0] + interest[0]).intValue(),
                "2020-2021-Q1"
        ));

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // WebView calls must run on the main thread. evaluateJavascript
            // needs API 19; older versions use a javascript: URL.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                // buildTableHtml reads the rows filled just above, so the table always matches
                // this calculation.
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildTableHtml() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildTableHtml() + "')");
            }
        });
    }
    /**
     * The keyboard is hidden even when validation fails; the calculation itself runs on the UI
     * thread too.
     */
    private void startCalculation() {
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        hideKeyboard();
        if (validateInputs()) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                try{
                    calculate();
                }catch (Exception e1){
                    e1.printStackTrace();
                    helper.showError(e1.toString());
                }
            }) ;
        }
    }
    private void bindViews() {
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        // Done, or action id 0, which is the value of TYPE_NULL, starts a calculation; other
        // actions return false and fall through to default handling.
        amountInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.TYPE_NULL) {
                startCalculation();
                return true;
            }
            return false;
        });
        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(view -> startCalculation());
        // Returning true consumes long presses on the table.
        webView.setOnLongClickListener(view -> true);
        ((AppCompatActivity) context).runOnUiThread(() -> {
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }
    /**
     * Errors are cleared first, then each check stops at the first failure. Any exception, such as
     * parseInt failing on a number too large for int, is reported through helper and returns
     * false.
     */
    private boolean validateInputs() {
        try {
            amountLayout.setError(null);
            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.rd_error_enter_denom));
                return false;
            }
            // The amount is parsed as int here, while calculate reads the same text as a Long.
            int amount = Integer.parseInt(amountInput.getText().toString());
            if (amount < minAmount) {
                amountLayout.setError(resources.getString(R.string.rd_denom_less, minAmount));
                return false;
            }
            // With maxAmount 100000, an amount of 100010 fails here even though it is a multiple
            // of 10.
            if (maxAmount > 0 && amount > maxAmount) {
                amountLayout.setError(resources.getString(R.string.rd_denom_more, maxAmount));
                return false;
            }
            // With multipleOf 10, 150 passes and 155 fails.
            if ((amount % multipleOf) != 0) {
                amountLayout.setError(resources.getString(R.string.rd_denom_multiples_of, multipleOf));
                return false;
            }
            return true;
        } catch (Exception e1) {
            helper.showError(e1.toString());
        }
        return false;
    }
    /**
     * Builds the table as one string for the page's init script, followed by a legend mapping Q1
     * to Q4 to their months.
     */
    private String buildTableHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("<body>");
        html.append("<table class=\"mdl-typography--caption\">");
        html.append("<thead>");
        html.append("<tr>");
        html.append("<th>").append(resources.getString(R.string.duration)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.principle)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.interest)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.maturity_amount)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.ac_opened_during)).append("</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        PeriodRow row;
        // Iterates from the end of the list, so the last period added appears first and the first
        // appears last.
        for (int i = rows.size() - 1; i >= 0; i--) {
            row = rows.get(i);
            html.append("<tr>");
            html.append("<td>").append(row.year).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.totalDeposit)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.interest)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.maturityAmount)).append("</td>");
            // The period label is appended as given, with no number formatting.
            html.append("<td>").append(row.period).append("</td>");
            html.append("</tr>");
        }
        html.append("</tbody>")
                .append("</table>")
                .append("<br>")
                .append("<ul>")
                .append("<li><span class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">Q1 : </span>April   - June</li>")
                .append("<li><span class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">Q2 : </span>July    - September</li>")
                .append("<li><span class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">Q3 : </span>October - December</li>")
                .append("<li><span class=\"mdl-card__supporting-text mdl-typography--title mdl-color-text--blue-grey-500\">Q4 : </span>January - March</li>")
                .append("</ul>")
                .append("<br>")
                .append("</body>")
                .append("</html>");
        return html.toString();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rd, container, false);
        webView = view.findViewById(R.id.fabWebView_rd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hardware layering is used from API 19 on, and software layering below that.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.clearHistory();
        webView.clearCache(true);
        // The page loads 250 ms after inflation; calculate's init call runs on this page.
        new Handler().postDelayed(() -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);
        try {
            // Views are bound here on the main thread, before any saved text is restored
            bindViews();
        } catch (Exception e1) {
            e1.printStackTrace();
            helper.showError(e1.toString());
        }
        return view;
    }
    @Override
    public void onTextEdited(int id, String text) {
        // An empty field clears the helper text instead of converting an empty amount to words.
        amountLayout.setHelperText(TextUtils.isEmpty(text) ? "" : amountToWords(text));
    }
    /**
     * One table row; year holds the term in years, not a calendar year.
     */
    private static class PeriodRow {
        long year, totalDeposit, interest, maturityAmount;
        String period;
        PeriodRow(long year, long totalDeposit, long interest, long maturityAmount, String period) {
            this.year = year;
            this.totalDeposit = totalDeposit;
            this.interest = interest;
            this.maturityAmount = maturityAmount;
            this.period = period;
        }
    }
}
