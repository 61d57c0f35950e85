/*
 * Computes a monthly-income deposit table from a deposit amount and an annual rate. Pressing the
 * button or the keyboard's done action runs calculate(), which checks both fields through
 * validateInput(). If they pass, computeRows() builds one MisRow per year of termYears and sends
 * the markup from buildHtmlTable() to the page in the WebView through an init(...) script call.
 * The rows field is shared state: computeRows() replaces it and buildHtmlTable() reads it, so the
 * table can only be built after a computation has run. Limits and the default rate are public
 * static fields, read whenever validation or computation runs.
 */
package evvidor.Calculators.Savings;

import android.os.Build;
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

public final class MisFragment extends BaseSavingsFragment implements TextView.OnEditorActionListener {
    /**
     * Smallest deposit accepted; validateInput() rejects anything below it, so 999 gets the
     * too-small error.
     */
    public static int minDeposit = 1000;
    /**
     * Deposits up to this bound get the single-or-joint label in every row; larger deposits, up to
     * jointLimit, get the joint-only label.
     */
    public static int singleLimit = 450000;
    public static int jointLimit = 900000;
    /**
     * Deposits must be whole multiples of this; with 1000, an amount of 1500 leaves remainder 500
     * and is rejected.
     */
    public static int depositMultiple = 1000;
    /**
     * Written into the interest field when the views are bound, as the text String.valueOf gives,
     * so 6.6 shows as "6.6".
     */
    public static Double defaultInterestRate = 6.6;

    /**
     * Upper bound checked by validateInput(); with the values shown it equals jointLimit, so every
     * deposit that passes falls into one of computeRows()'s two branches.
     */
    private int maxDeposit = 900000;
    /**
     * Number of yearly rows computeRows() adds, for years 1 through termYears.
     */
    private int termYears = 5;
    private TextInputEditText interestField;
    private TextInputLayout interestLayout;
    /**
     * Replaced by each computeRows() call and read by buildHtmlTable(); null until the first
     * computation.
     */
    private List<MisRow> rows;

    /**
     * One table row: the year number, the fixed monthly payout, the interest accumulated to that
     * year, the deposit plus that interest, and the localized account-type label.
     */
    private static class MisRow {
        long year, interestPerMonth, netInterest, netAmount;
        String accountType;

        MisRow(long year, long interestPerMonth, long netInterest, long netAmount, String accountType) {
            this.year = year;
            this.interestPerMonth = interestPerMonth;
            this.netInterest = netInterest;
            this.netAmount = netAmount;
            this.accountType = accountType;
        }
    }

    private void computeRows() {
        // Runs on the UI thread after validateInput() returned true, so both fields parse here.
        int deposit = Integer.parseInt(amountInput.getText().toString());
        double interest = Double.parseDouble(interestField.getText().toString());

        rows = new ArrayList<>();

        // annual rate in percent, spread over 12 months
        long interestPerMonth = Math.round((deposit * interest) / 1200);

        // The yearly figure is twelve rounded monthly payouts, not a separately rounded annual
        // amount: for 100000 at 6.6, the monthly value is 100000 * 6.6 / 1200 = 550 and the yearly
        // value is 6600. The product is computed in double, so a large deposit does not overflow
        // int.
        long interestPerYear = 12 * interestPerMonth;

        // Year i gets netInterest i * interestPerYear and netAmount of deposit plus that interest,
        // so the example above gives 19800 and 119800 for year 3. The two branches differ only in
        // the label.
        if (deposit <= singleLimit) {
            for (int i = 1; i <= termYears; i++) {
                rows.add(new MisRow(i, interestPerMonth, i * interestPerYear, deposit + i * interestPerYear, resources.getString(R.string.mis_single_joint)));
            }
        } else if (deposit <= jointLimit) {
            for (int i = 1; i <= termYears; i++) {
                rows.add(new MisRow(i, interestPerMonth, i * interestPerYear, deposit + i * interestPerYear, resources.getString(R.string.mis_joint_only)));
            }
        }
        ((AppCompatActivity) context).runOnUiThread(() -> {
            // evaluateJavascript is available from KITKAT on; older versions run the same call
            // through a javascript: URL. The table goes in as a single-quoted string argument,
            // which is why its own attribute uses double quotes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildHtmlTable() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildHtmlTable() + "')");
            }
        });
    }

    /**
     * Validation, error display and the computation all run on the UI thread, so two quick presses
     * cannot fill the rows at once. A failure is logged and leaves the previous table on screen.
     */
    private void calculate() {
        // Closes the soft keyboard first, whether or not the input passes validation.
        hideKeyboard();
        if (validateInput()) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                try {
                    computeRows();
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.report(e.toString());
                }
            });
        }
    }

    /**
     * Called on the main thread from onCreateView, so the default rate comes before the saved text
     * that the views restore.
     */
    private void bindViews() {
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        // The watcher reports edits back through onTextEdited(), which shows the amount in words
        // as helper text.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interestLayout = view.findViewById(R.id.interest_layout);
        interestField = view.findViewById(R.id.interest);
        // Both fields share onEditorAction(), so the done key in either one runs calculate().
        amountInput.setOnEditorActionListener(this);
        interestField.setOnEditorActionListener(this);
        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(v -> {
            calculate();
        });
        // Returning true consumes every long click, so the WebView's own long-press handling never
        // starts.
        webView.setOnLongClickListener(v -> true);

        ((AppCompatActivity) context).runOnUiThread(() -> {
            interestField.setText(String.valueOf(defaultInterestRate));
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }

    private boolean validateInput() {
        try {
            // Both errors are cleared first so that a message from an earlier attempt is gone once
            // its field is fixed; each check below sets at most one error and then stops.
            amountLayout.setError(null);
            interestLayout.setError(null);
            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.mis_error_enter_fd));
                return false;
            } else {
                // Checks run in this order: empty, below minDeposit, above maxDeposit, not a
                // multiple of depositMultiple, then the rate. Text that does not parse as an int,
                // such as a value beyond int range, throws and reaches the outer catch, which
                // returns false without setting any error.
                int value = Integer.parseInt(amountInput.getText().toString());
                if (value < minDeposit) {
                    amountLayout.setError(resources.getString(R.string.mis_fd_less, minDeposit));
                    return false;
                } else if (value > maxDeposit) {
                    amountLayout.setError(resources.getString(R.string.mis_fd_more, maxDeposit));
                    return false;
                } else if (value % depositMultiple != 0) {
                    amountLayout.setError(resources.getString(R.string.mis_fd_multiples_of, depositMultiple));
                    return false;
                } else if (TextUtils.isEmpty(interestField.getText())) {
                    interestLayout.setError(resources.getString(R.string.mis_interest_blank));
                    return false;
                } else {
                    try {
                        // The parsed rate is discarded; this only proves that computeRows() can
                        // parse it. A rate of 0 also passes and gives zero interest in every row.
                        Double.parseDouble(interestField.getText().toString().trim());
                        return true;
                    } catch (Exception e) {
                        interestLayout.setError(resources.getString(R.string.invalid_interest_rate));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds a table whose five header cells match, in order, the five cells written for each row.
     * Money values go through wholeNumberFormat, while the year is written as a plain number. rows
     * must be non-null, which holds because only computeRows() calls this, after assigning rows.
     */
    private String buildHtmlTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<body>");
        builder.append("<table class=\"mdl-typography--caption\">");
        {//thead
            builder.append("<thead>");
            {//tr
                builder.append("<tr>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.year));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.interest_per_month));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.net_interest));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.net_amount));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.account_type));
                builder.append("</th>");

                builder.append("</tr>");
            }
            builder.append("</thead>");
        }
        {//tbody
            builder.append("<tbody>");
            int len = rows.size();
            for (int i = 0; i < len; i++) {
                MisRow row = rows.get(i);
                builder.append("<tr>");

                builder.append("<td>");
                builder.append(String.valueOf(row.year));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(wholeNumberFormat.format(row.interestPerMonth));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(wholeNumberFormat.format(row.netInterest));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(wholeNumberFormat.format(row.netAmount));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(row.accountType);
                builder.append("</td>");

                builder.append("</tr>");

            }
            builder.append("</tbody>");
        }
        builder.append("</table>");
        builder.append("<br>");
        builder.append("<br>");
        builder.append("</body>");
        builder.append("</html>");
        return builder.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is loaded after a 250 ms delay on this thread's Handler. Views are bound on this
        // thread too.
        view = inflater.inflate(R.layout.fragment_mis, container, false);
        // computeRows() later writes to webView; it is set here before bindViews() runs, which
        // installs a long-click listener on it.
        webView = view.findViewById(R.id.fabWebView_mis);
        // Hardware layer on KITKAT and later, software layer below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // History and cache are cleared, including disk files since clearCache gets true, before
        // the asset page is loaded.
        webView.clearHistory();
        webView.clearCache(true);
        new Handler().postDelayed(() -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);
        // A failure while binding is logged and reported, and the inflated view is still returned,
        // possibly with some listeners not set.
        try {
            bindViews();
        } catch (Exception e) {
            e.printStackTrace();
            helper.report(e.toString());
        }

        return view;
    }

    @Override
    public void onTextEdited(int inputType, String numericString) {
        // An empty field clears the helper text; otherwise amountToWords() renders the digits as
        // words.
        amountLayout.setHelperText(TextUtils.isEmpty(numericString) ? "" : amountToWords(numericString));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_UNSPECIFIED has the same value, 0, as IME_NULL, which a hardware Enter key
        // reports, so Enter also starts a calculation. Returning true consumes the action; other
        // actions such as next return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
            calculate();
            return true;
        }
        return false;
    }
}
