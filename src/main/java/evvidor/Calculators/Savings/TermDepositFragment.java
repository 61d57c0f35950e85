/*
 * Runs a term deposit calculator screen. The user enters a deposit amount and four annual rates,
 * for 1, 2, 3 and 5 year terms, and the results appear as an HTML table inside a WebView page.
 * onCreateView inflates the layout, schedules the page load and calls bindViews, which wires the
 * Calculate button and the keyboard actions to onCalculate. onCalculate runs validateInputs and
 * then computeTable, which fills results and passes the markup from buildResultHtml to the page's
 * init function. The static rate fields are shared by all instances: computeTable writes the
 * parsed rates into them and bindViews reads them to prefill the inputs.
 */
package evvidor.Calculators.Savings;

import android.animation.ValueAnimator;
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
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnEditorActionListener itself, so the amount field and the last rate field can start
 * a calculation from the keyboard.
 */
public final class TermDepositFragment extends BaseSavingsFragment implements TextView.OnEditorActionListener {
    // min deposit amount
    public static int minDeposit = 1000;
    // deposit amount must be a multiple of this
    public static int depositMultiple = 100;
    /**
     * Static, so a rate used in one calculation becomes the prefilled value in any later instance
     * of this screen in the same process.
     */
    public static Double interestRate1 = 5.5, interestRate2 = 5.5, interestRate3 = 5.5, interestRate5 = 6.7;
    /**
     * Equals 10,000,000; validateInputs rejects larger amounts.
     */
    private int maxDeposit = 1000 * 10000;
    /**
     * Each value is both the number of yearly passes in computeTable and the duration shown in
     * that row of the table.
     */
    private int duration1 = 1, duration2 = 2, duration3 = 3, duration5 = 5;
    /**
     * Replaced by a new list on each computeTable call and read only by buildResultHtml, so it
     * stays null until the first calculation.
     */
    private List<MaturityRow> results;
    private TextInputEditText interest1Input, interest2Input, interest3Input, interest5Input;
    private TextInputLayout interest1Layout, interest2Layout, interest3Layout, interest5Layout;
    private NestedScrollView scrollView;

    /**
     * Runs on the UI thread and assumes validateInputs has passed, so the
     * parses below do not fail on blank or out-of-range input.
     */
    private void computeTable() {

        // Writes the rates back into the shared static fields before computing, so the next
        // bindViews prefills them.
        interestRate1 = Double.valueOf(interest1Input.getText().toString());
        interestRate2 = Double.valueOf(interest2Input.getText().toString());
        interestRate3 = Double.valueOf(interest3Input.getText().toString());
        interestRate5 = Double.valueOf(interest5Input.getText().toString());

        double[] interest = new double[4];
        // Holds the running balance across one year: index 0 is the start, and each later index is
        // the balance after one more quarter.
        double[] initAmount = new double[5];
        initAmount[0] = Integer.parseInt(amountInput.getText().toString());
        // Keeps the principal, because initAmount[0] is reset from it before each of the later
        // terms.
        long initDeposit = Math.round(initAmount[0]);
        long totalInterest = 0;

        results = new ArrayList<>();

        // compounded quarterly within a year: rate / 4 per quarter
        interest[0] = initAmount[0] * (interestRate1 / 400d);
        // Each quarter's interest is added to the balance before the next quarter is charged. With
        // 1000 at 5.5, the quarterly factor is 0.01375, giving 13.75, 13.94, 14.13 and 14.33,
        // which sum to 56.14.
        initAmount[1] = initAmount[0] + interest[0];
        interest[1] = initAmount[1] * (interestRate1 / 400d);
        initAmount[2] = initAmount[1] + interest[1];
        interest[2] = initAmount[2] * (interestRate1 / 400d);
        initAmount[3] = initAmount[2] + interest[2];
        interest[3] = initAmount[3] * (interestRate1 / 400d);
        initAmount[4] = initAmount[3] + interest[3];
        // Rounds the year's four quarters as one sum, so the 1000 at 5.5 example gives 56, and the
        // row becomes 1 year, 56 interest, 1056 maturity.
        long newInterest = Math.round(interest[0] + interest[1] + interest[2] + interest[3]);
        totalInterest += newInterest;
        initAmount[4] = Math.round(initAmount[4]);
        // The long totals are narrowed to int here and widened again by the MaturityRow
        // constructor.
        results.add(new MaturityRow(duration1, Double.valueOf(totalInterest).intValue(), Double.valueOf(totalInterest + initDeposit).intValue()));

        initAmount[0] = initDeposit;
        totalInterest = 0;
        // Each pass runs the same four quarterly steps at interestRate2 and adds that pass's
        // rounded sum to totalInterest. The row then stores totalInterest, and the deposit plus
        // totalInterest.
        for (int i = 1; i <= duration2; i++) {
            interest[0] = initAmount[0] * (interestRate2 / 400d);
            initAmount[1] = initAmount[0] + interest[0];
            interest[1] = initAmount[1] * (interestRate2 / 400d);
            initAmount[2] = initAmount[1] + interest[1];
            interest[2] = initAmount[2] * (interestRate2 / 400d);
            initAmount[3] = initAmount[2] + interest[2];
            interest[3] = initAmount[3] * (interestRate2 / 400d);
            initAmount[4] = initAmount[3] + interest[3];
            newInterest = Math.round(interest[0] + interest[1] + interest[2] + interest[3]);
            totalInterest += newInterest;
        }
        results.add(new MaturityRow(duration2, Double.valueOf(totalInterest).intValue(), Double.valueOf(totalInterest + initDeposit).intValue()));

        initAmount[0] = initDeposit;
        totalInterest = 0;
        // Same steps as the two-year term, repeated duration3 times at interestRate3.
        for (int i = 1; i <= duration3; i++) {
            interest[0] = initAmount[0] * (interestRate3 / 400d);
            initAmount[1] = initAmount[0] + interest[0];
            interest[1] = initAmount[1] * (interestRate3 / 400d);
            initAmount[2] = initAmount[1] + interest[1];
            interest[2] = initAmount[2] * (interestRate3 / 400d);
            initAmount[3] = initAmount[2] + interest[2];
            interest[3] = initAmount[3] * (interestRate3 / 400d);
            initAmount[4] = initAmount[3] + interest[3];
            newInterest = Math.round(interest[0] + interest[1] + interest[2] + interest[3]);
            totalInterest += newInterest;
        }
        results.add(new MaturityRow(duration3, Double.valueOf(totalInterest).intValue(), Double.valueOf(totalInterest + initDeposit).intValue()));

        initAmount[0] = initDeposit;
        totalInterest = 0;
        // Same steps again, repeated duration5 times at interestRate5; this row is added last, so
        // rows stay in the order 1, 2, 3, 5 years.
        for (int i = 1; i <= duration5; i++) {
            interest[0] = initAmount[0] * (interestRate5 / 400d);
            initAmount[1] = initAmount[0] + interest[0];
            interest[1] = initAmount[1] * (interestRate5 / 400d);
            initAmount[2] = initAmount[1] + interest[1];
            interest[2] = initAmount[2] * (interestRate5 / 400d);
            initAmount[3] = initAmount[2] + interest[2];
            interest[3] = initAmount[3] * (interestRate5 / 400d);
            initAmount[4] = initAmount[3] + interest[3];
            newInterest = Math.round(interest[0] + interest[1] + interest[2] + interest[3]);
            totalInterest += newInterest;
        }
        results.add(new MaturityRow(duration5, Double.valueOf(totalInterest).intValue(), Double.valueOf(initDeposit + totalInterest).intValue()));

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // evaluateJavascript exists only from KitKat on; older versions run the same init call
            // through a javascript: URL. The HTML is passed inside single quotes, which is why the
            // markup's own attribute uses double quotes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(
                        "init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildResultHtml() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildResultHtml() + "')");
            }

            // Scrolls from the current position down to the view's bottom over 400 ms, bringing
            // the newly rendered table into view.
            ValueAnimator anim = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getBottom());
            anim.setDuration(400);
            anim.addUpdateListener(valueAnimator -> {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                scrollView.scrollTo(0, animatedValue);
            });

            anim.start();
        });
    }

    /**
     * Validation and the computation run on the calling UI thread, so two quick presses cannot fill
     * the results at once. The computation's exceptions are logged, not shown.
     */
    private void onCalculate() {
        // The keyboard is hidden before validation, so an error message that validation sets is
        // not covered by it.
        hideKeyboard();
        if (validateInputs()) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                // Any exception from computeTable is only printed and sent to helper.log, so the
                // screen keeps its previous table and shows no message.
                try {
                    computeTable();
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.log(e.toString());
                }
            });
        }
    }

    /**
     * Runs on the main thread from onCreateView, so the rates it writes come before the saved text
     * that the views restore.
     */
    private void bindViews() {

        scrollView = view.findViewById(R.id.nestedScrollView);
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        amountInput.setOnEditorActionListener(this);
        // The watcher reports edits back to this fragment; onTextEdited turns them into the
        // amount-in-words helper text.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interest1Layout = view.findViewById(R.id.interest1_layout);
        interest2Layout = view.findViewById(R.id.interest2_layout);
        interest3Layout = view.findViewById(R.id.interest3_layout);
        interest5Layout = view.findViewById(R.id.interest5_layout);
        interest1Input = view.findViewById(R.id.interest1);
        interest2Input = view.findViewById(R.id.interest2);
        interest3Input = view.findViewById(R.id.interest3);
        interest5Input = view.findViewById(R.id.interest5);
        // Only the amount and the fifth rate field get this listener, so "Done" on either one
        // calculates, while the middle rate fields keep the default keyboard action.
        interest5Input.setOnEditorActionListener(this);
        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(button -> onCalculate());
        // Returning true consumes long presses, so the WebView never opens its own long-press
        // handling over the table.
        webView.setOnLongClickListener(v -> true);

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Prefills each rate field from the static fields, which hold either the defaults or
            // the rates from the last calculation.
            interest1Input.setText(String.valueOf(interestRate1));
            interest2Input.setText(String.valueOf(interestRate2));
            interest3Input.setText(String.valueOf(interestRate3));
            interest5Input.setText(String.valueOf(interestRate5));

            // Turns zooming off so pinch gestures cannot rescale the results page.
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one error at a
     * time. It returns true only when computeTable's parses will succeed.
     */
    private boolean validateInputs() {
        try {
            // Clears every old error first, so a field fixed since the last attempt no longer
            // shows its message.
            amountLayout.setError(null);
            interest1Layout.setError(null);
            interest2Layout.setError(null);
            interest3Layout.setError(null);
            interest5Layout.setError(null);

            if (TextUtils.isEmpty(amountInput.getText())) {
                amountInput.requestFocus();
                amountLayout.setError(resources.getString(R.string.td_error_enter_fd));
                return false;
            }

            // An amount too large for an int throws here and lands in the outer catch, which
            // returns false with no error shown.
            int investment = Integer.parseInt(amountInput.getText().toString());

            if (investment < minDeposit) {
                amountInput.requestFocus();
                amountLayout.setError(resources.getString(R.string.td_fd_less, minDeposit));
                return false;
            }

            if (investment > maxDeposit) {
                amountInput.requestFocus();
                amountLayout.setError(resources.getString(R.string.td_fd_more, maxDeposit));
                return false;
            }

            // Runs after the range checks. For example, 1050 passes the 1000 minimum and the
            // 10,000,000 maximum, but 1050 % 100 is 50, so it is rejected.
            if (investment % depositMultiple != 0) {
                amountInput.requestFocus();
                amountLayout.setError(resources.getString(R.string.td_fd_multiples_of, depositMultiple));
                return false;
            }

            if (TextUtils.isEmpty(interest1Input.getText())) {
                interest1Input.requestFocus();
                interest1Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            if (TextUtils.isEmpty(interest2Input.getText())) {
                interest2Input.requestFocus();
                interest2Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }


            if (TextUtils.isEmpty(interest3Input.getText())) {
                interest3Input.requestFocus();
                interest3Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }


            if (TextUtils.isEmpty(interest5Input.getText())) {
                interest5Input.requestFocus();
                interest5Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            // A rate that fails to parse sets an error but does not move focus, unlike the blank
            // checks above.
            try {
                Double.parseDouble(interest1Input.getText().toString().trim());
            } catch (Exception e) {
                interest1Layout.setError(resources.getString(R.string.invalid_interest_rate));
                return false;
            }

            try {
                Double.parseDouble(interest2Input.getText().toString().trim());
            } catch (Exception e) {
                interest2Layout.setError(resources.getString(R.string.invalid_interest_rate));
                return false;
            }

            try {
                Double.parseDouble(interest3Input.getText().toString().trim());
            } catch (Exception e) {
                interest3Layout.setError(resources.getString(R.string.invalid_interest_rate));
                return false;
            }

            try {
                Double.parseDouble(interest5Input.getText().toString().trim());
            } catch (Exception e) {
                interest5Layout.setError(resources.getString(R.string.invalid_interest_rate));
                return false;
            }


            // Compares the value rather than the text, so "0" and "0.00" both fail here and show
            // the same message as a blank field; negative rates are not rejected.
            if (Float.parseFloat(interest1Input.getText().toString()) == 0.f) {
                interest1Input.requestFocus();
                interest1Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            if (Float.parseFloat(interest2Input.getText().toString()) == 0.f) {
                interest2Input.requestFocus();
                interest2Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            if (Float.parseFloat(interest3Input.getText().toString()) == 0.f) {
                interest3Input.requestFocus();
                interest3Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            if (Float.parseFloat(interest5Input.getText().toString()) == 0.f) {
                interest5Input.requestFocus();
                interest5Layout.setError(resources.getString(R.string.td_interest_blank));
                return false;
            }

            return true;
        } catch (Exception ignored) {
            // Any other exception counts as invalid input, and no calculation runs.
            return false;
        }
    }

    /**
     * Produces the markup handed to the page's init function: one header row, then one row per
     * MaturityRow in results order.
     */
    private String buildResultHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<body>");
        sb.append("<table class=\"mdl-typography--caption\">");
        sb.append("<thead>");
        sb.append("<tr>");
        sb.append("<th>");
        sb.append(resources.getString(R.string.duration));
        sb.append("</th>");
        sb.append("<th>");
        sb.append(resources.getString(R.string.interest_payable));
        sb.append("</th>");
        sb.append("<th>");
        sb.append(resources.getString(R.string.maturity_amount));
        sb.append("</th>");
        sb.append("</tr>");
        sb.append("</thead>");

        sb.append("<tbody>");
        MaturityRow resultRow;
        for (int i = 0, size = results.size(); i < size; ++i) {
            resultRow = results.get(i);

            sb.append("<tr>");
            sb.append("<td>");
            sb.append(resultRow.duration);
            sb.append("</td>");

            sb.append("<td>");
            // The interest and maturity amounts go through the shared wholeNumberFormat, while the
            // duration is printed as a bare number.
            sb.append(BaseSavingsFragment.wholeNumberFormat.format(resultRow.interest));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(BaseSavingsFragment.wholeNumberFormat.format(resultRow.maturity));
            sb.append("</td>");
            sb.append("</tr>");
        }

        sb.append("</tbody>");

        sb.append("</table>");

        sb.append("<br>");
        sb.append("<br>");

        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is stored in a field because bindViews finds its children through it.
        view = inflater.inflate(R.layout.fragment_td, container, false);
        webView = view.findViewById(R.id.fabWebView_td);

        // Chooses a hardware layer from KitKat on and a software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Clears history and cache, including disk files, so the page is loaded fresh from the
        // asset.
        webView.clearHistory();
        webView.clearCache(true);
        // The page load is posted 250 ms later on this thread's looper, so onCreateView returns
        // before the WebView starts loading.
        new Handler().postDelayed(
                () -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);

        try {
            // Views are bound here on the main thread, before any saved text is restored.
            bindViews();
        } catch (Exception e) {
            // If binding fails, the error is only logged and the inflated view is still returned.
            e.printStackTrace();
            helper.log(e.toString());
        }

        return view;
    }

    @Override
    public void onTextEdited(int inputId, String content) {
        // inputId is ignored because only the amount field registers this watcher; empty text
        // clears the helper line instead of converting it.
        amountLayout.setHelperText(TextUtils.isEmpty(content) ? "" : amountToWords(content));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Both IME_NULL, sent when Enter is pressed, and "Done" start a calculation; other actions
        // return false so the system handles them as usual.
        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
            handled = true;
            onCalculate();
        }
        return handled;
    }

    /**
     * Holds one output row: the term in years, the total interest and the maturity amount. Rows
     * are built only by computeTable.
     */
    private static class MaturityRow {
        long duration, interest, maturity;

        MaturityRow(long duration, long interest, long maturity) {
            this.duration = duration;
            this.interest = interest;
            this.maturity = maturity;
        }
    }
}
