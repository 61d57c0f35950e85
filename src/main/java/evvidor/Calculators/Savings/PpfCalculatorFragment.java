/*
 * Computes a fixed-tenure savings projection from a monthly amount and an annual rate, then shows
 * totals in a result card and a year-by-year table in a WebView. The calculate button and the
 * keyboard's done action both go through startCalculation, which hides old output, runs
 * validateInputs and then calculate on the UI thread. calculate fills rows and the totals. Tapping
 * the table link calls onClick, which turns rows into HTML with buildTableHtml and passes it to
 * the page's init script, toggling expanded between showing and collapsing the table. The input
 * views, formatters and WebView are inherited fields, wired up in onCreateView and bindViews.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class PpfCalculatorFragment extends BaseSavingsFragment
        implements TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Used only in the amount helper text, formatted as currency.
     */
    public static int minDeposit = 500;
    /**
     * Yearly cap: validateInputs checks both the monthly amount and twelve times it against this,
     * so the largest accepted monthly amount is 12500 (12500 * 12 = 150000).
     */
    public static int maxInvestment = 150000;
    /**
     * Default written into the interest field by bindViews; calculate reads the field, so user
     * edits take effect.
     */
    public static Double interestRate = 7.1;
    /**
     * The amount must divide evenly by multipleOf, and each calculation produces exactly years
     * rows.
     */
    private int multipleOf = 50, years = 15;
    /**
     * True while the table is shown; onClick flips it and calculate resets it.
     */
    private boolean expanded = false;
    private MaterialCardView resultCard;
    private MaterialTextView tenureText, tenureSummaryText, totalContributionText, totalInterestText, maturityText;
    private Long totalContribution;
    private Double totalInterest;
    /**
     * Written by calculate; read by buildTableHtml and by the maturity text, which takes the last
     * row's closing balance.
     */
    private List<PpfCalculatorFragment.YearRow> rows;
    private TextInputEditText interestInput;
    private TextInputLayout interestLayout;
    private NestedScrollView scrollView;
    private Animation scaleAnimation;
    /**
     * Runs on the UI thread and relies on validateInputs() having passed, so both fields
     * parse. Clearing expanded makes the next tap on the table link rebuild the table from the new
     * rows.
     */
    private void calculate() {

        hideKeyboard();
        expanded = false;
        int monthsPerYear = 12, amount = Integer.parseInt(amountInput.getText().toString());
        double interest = Double.parseDouble(interestInput.getText().toString());
        rows = new ArrayList<>();
        // With amount 1000 this is 15 * (1000 * 12) = 180000; the validated maximum of 12500 gives
        // 2250000, well inside int range.
        totalContribution = (long) (years * (amount * monthsPerYear));
        totalInterest = 0D;
        // openingBalance carries each year's closing balance into the next year, starting from
        // zero.
        double yearInterest, closingBalance, openingBalance = 0;
        // The first row is labelled with the current calendar year, and each later row one year
        // on.
        int totalContributionYearly, initialYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < years; i++) {
            closingBalance = 0;
            // Sum of the monthly balances over the year, used as the interest base
            for (int j = 1; j <= 12; j++) {
                // For amount 1000 and opening balance 0 this sums 1000 + 2000 + ... + 12000 =
                // 78000.
                closingBalance += ((amount * j) + openingBalance);
            }
            // Annual rate in percent, applied monthly: 12 months * 100
            yearInterest = Math.round((closingBalance * interest) / 1200);
            // At 7.1 percent, 78000 * 7.1 / 1200 = 461.5, which rounds to 462.
            totalInterest += yearInterest;
            totalContributionYearly = (amount * monthsPerYear);
            // Year one closes at 12000 + 0 + 462 = 12462; year two then sums 78000 + 12 * 12462 =
            // 227544, giving interest 1346 and a closing balance of 25808.
            closingBalance = totalContributionYearly + openingBalance + yearInterest;
            // The intValue conversions lose nothing, because yearInterest is rounded and every
            // other term is a whole number.
            rows.add(new YearRow(i + initialYear, Double.valueOf(openingBalance).intValue(), amount, totalContributionYearly, Double.valueOf(yearInterest).intValue(), Double.valueOf(closingBalance).intValue()));
            openingBalance = closingBalance;
        }
        ((AppCompatActivity) context).runOnUiThread(() -> {
            // rows always holds years entries, so looking up the last row never meets an empty
            // list.
            resultCard.setVisibility(View.VISIBLE);
            resultCard.startAnimation(scaleAnimation);
            tenureText.setText(" : " + String.valueOf(years));
            totalContributionText.setText(" : " + currencyFormat.format(totalContribution));
            tenureSummaryText.setText(" : " + String.valueOf(years));
            totalInterestText.setText(" : " + currencyFormat.format(totalInterest));
            maturityText.setText(" : " + currencyFormat.format(rows.get(rows.size() - 1).closingBalance));
        });
    }
    private void startCalculation() {
        // Old output is hidden before validation, so a failed check leaves no stale result on
        // screen.
        resultCard.setVisibility(View.GONE);
        webView.setVisibility(View.INVISIBLE);
        if (validateInputs()) {
            ((AppCompatActivity) context).runOnUiThread(() -> {
                try{
                    calculate();
                }catch (Exception e1){
                    // Exceptions from the calculation are reported through helper.
                    e1.printStackTrace();
                    helper.showError(e1.toString());
                }
            }) ;
        }
    }
    /**
     * Called on the main thread from onCreateView, so the defaults it sets come before the saved
     * text that the views restore.
     */
    private void bindViews() {
        resultCard = view.findViewById(R.id.cardView);
        scrollView = view.findViewById(R.id.nestedScrollView);
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        // Done or Enter on the keyboard starts a calculation through onEditorAction.
        amountInput.setOnEditorActionListener(this);
        // onTextEdited writes the amount in words into the helper text.
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interestLayout = view.findViewById(R.id.interest_layout);
        interestInput = view.findViewById(R.id.interest);
        interestInput.setOnEditorActionListener(this);
        actionButton = view.findViewById(R.id.calculate);
        // The lambda's view parameter shadows the fragment's view field inside this listener.
        actionButton.setOnClickListener(view -> startCalculation());
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.ssa_scale_exapnd);
        tenureText = view.findViewById(R.id.textView6);
        tenureSummaryText = view.findViewById(R.id.textView7);
        totalContributionText = view.findViewById(R.id.textView8);
        totalInterestText = view.findViewById(R.id.textView9);
        maturityText = view.findViewById(R.id.textView10);
        // The table link is handled by onClick, which expands or collapses the WebView table.
        view.findViewById(R.id.textView11).setOnClickListener(this);
        // Returning true consumes long presses on the table.
        webView.setOnLongClickListener(view -> true);
        ((AppCompatActivity) context).runOnUiThread(() -> {
            interestInput.setText(String.valueOf(interestRate));
            amountLayout.setHelperText(resources
                    .getString(R.string.account_open_deposit, currencyFormat.format(minDeposit)));
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
    }
    /**
     * Errors are cleared first, then the checks run in a fixed order and stop at the first
     * failure. Any exception thrown inside, such as from parseInt on a number too large for int,
     * returns false without setting an error message.
     */
    private boolean validateInputs() {
        try{
            amountLayout.setError(null);
            interestLayout.setError(null);
            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.ppf_error_enter_fd));
                return false;
            }
            int amount = Integer.parseInt(amountInput.getText().toString());
            if (amount > maxInvestment) {
                amountLayout.setError(resources.getString(R.string.ppf_fd_more, maxInvestment));
                return false;
            }
            // For example, 12550 passes the first check but fails this one, because 12550 * 12 =
            // 150600.
            if ((amount * 12) > maxInvestment) {
                amountLayout.setError(resources.getString(R.string.ppf_fd_more_per_year, maxInvestment));
                return false;
            }
            // With multipleOf 50, 1000 passes and 1020 fails.
            if ((amount % multipleOf) != 0) {
                amountLayout.setError(resources.getString(R.string.ppf_fd_multiples_of, multipleOf));
                return false;
            }
            if (TextUtils.isEmpty(interestInput.getText())) {
                interestLayout.setError(resources.getString(R.string.ppf_interest_blank));
                return false;
            }
            try {
                // The parsed value is discarded; this only checks that the text is a number.
                Double.parseDouble(interestInput.getText().toString().trim());
            } catch (Exception e1) {
                interestLayout.setError(resources.getString(R.string.invalid_interest_rate));
                return false;
            }
            return true;}catch (Exception e1){

        }
        return false;
    }
    /**
     * Builds one header row and one body row per entry in rows, in year order, as a single string
     * for the page's init script.
     */
    private String buildTableHtml() {
        StringBuilder html = new StringBuilder();
        html.append("<html>");
        html.append("<body>");
        html.append("<table class=\"mdl-typography--caption\">");
        html.append("<thead>");
        html.append("<tr>");
        html.append("<th>").append(resources.getString(R.string.year)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.opening_balance)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.monthly_contribution)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.yearly_contribution)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.interest)).append("</th>");
        html.append("<th>").append(resources.getString(R.string.closing_balance)).append("</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        PpfCalculatorFragment.YearRow row;
        for (int i = 0, limit = rows.size(); i < limit; i++) {
            row = rows.get(i);
            html.append("<tr>");
            html.append("<td>").append(row.year).append("</td>");
            // wholeNumberFormat is applied to each money column; the year is appended raw.
            html.append("<td>").append(wholeNumberFormat.format(row.openingBalance)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.monthlyContribution)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.yearlyContribution)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.interest)).append("</td>");
            html.append("<td>").append(wholeNumberFormat.format(row.closingBalance)).append("</td>");
            html.append("</tr>");
        }
        html.append("</tbody>")
                .append("</table>")
                .append("<br>")
                .append("<br>")
                .append("</body>")
                .append("</html>");
        return html.toString();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ppf, container, false);
        webView = view.findViewById(R.id.fabWebView_ppf);
        // Hardware layering is used from API 19 on, and software layering below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.clearHistory();
        webView.clearCache(true);
        // The page loads 250 ms after the view is inflated; the init script called from onClick
        // runs on this page.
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
    @Override
    public void onClick(View view) {
        // Alternates between two states on each tap. If expanded, it animates the scroll back to
        // the scroll view's top. Otherwise, it fills and shows the table, then scrolls down to a
        // third of the view's bottom.
        ValueAnimator scrollAnimator = null;
        if (expanded) {
            expanded = false;
            scrollAnimator = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getTop());
            scrollAnimator.setDuration(400);
            scrollAnimator.addUpdateListener(updatedAnimation -> {
                int y = (int) updatedAnimation.getAnimatedValue();
                scrollView.scrollTo(0, y);
                scrollView.invalidate();
                scrollView.requestLayout();
                // The WebView is hidden on every animation frame, so it is already invisible while
                // the scroll moves up.
                webView.setVisibility(View.INVISIBLE);
            });
        } else {
            webView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The table is rebuilt from the current rows on each expand, so it reflects the
                // latest calculation.
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildTableHtml() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildTableHtml() + "')");
            }
            expanded = true;
            // Both directions animate over 400 ms from the current scroll position.
            scrollAnimator = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getBottom() / 3);
            scrollAnimator.setDuration(400);
            scrollAnimator.addUpdateListener(updatedAnimation -> {
                int y = (int) updatedAnimation.getAnimatedValue();
                scrollView.scrollTo(0, y);
            });
        }
        scrollAnimator.start();
    }
    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        // Action id 0 (TYPE_NULL) and IME_ACTION_DONE both calculate and consume the event; any
        // other action returns false so default handling proceeds.
        switch (action) {
            case EditorInfo.TYPE_NULL:
            case EditorInfo.IME_ACTION_DONE:
                startCalculation();
                return true;
        }
        return false;
    }
    /**
     * Holds one year of the projection as whole numbers; the int values from calculate widen to
     * long.
     */
    private static class YearRow {
        long year, openingBalance, monthlyContribution, yearlyContribution, interest, closingBalance;
        YearRow(long year,
                long openingBalance,
                long monthlyContribution,
                long yearlyContribution,
                long interest,
                long closingBalance) {
            this.year = year;
            this.openingBalance = openingBalance;
            this.monthlyContribution = monthlyContribution;
            this.yearlyContribution = yearlyContribution;
            this.interest = interest;
            this.closingBalance = closingBalance;
        }
    }
}
