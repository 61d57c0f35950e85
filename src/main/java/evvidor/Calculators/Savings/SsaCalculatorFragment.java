/*
 * Works out a Sukanya-style savings schedule from a fixed monthly deposit, a yearly interest rate
 * and a starting age chosen from 1 to 10. It then shows the totals in a result card and can show a
 * year-by-year table in a WebView. onCreateView sets up the views, and either the calculate button
 * or the keyboard's Done/Enter action runs startCalculation. That method checks the inputs and
 * then fills the shared rows list in calculateSchedule. onClick turns those rows into HTML for the
 * page, so it needs a calculation to have run first, and it toggles the table on and off using the
 * expanded flag.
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
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import evvidor.Custom.InputTextWatcher;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class SsaCalculatorFragment extends BaseSavingsFragment implements TextView.OnEditorActionListener, View.OnClickListener {


    /**
     * Used here only in the amount field's opening helper text; validateInputs does not check it.
     */
    public static int minDeposit = 250;
    public static int maxDeposit = 150000;
    /**
     * A deposit must divide by this exactly, so for example 1250 passes and 1275 is rejected.
     */
    public static int depositMultiple = 50;
    public static int defaultAmount = 1000;
    /**
     * Prefilled into the interest field as the text "7.6".
     */
    public static Double defaultInterestRate = 7.6;

    private MaterialCardView resultCard;
    private TextInputLayout interestLayout;
    private TextInputEditText interestInput;
    /**
     * Equals the monthly deposit times 12 times tenure, for example 1000 × 12 × 15 = 180000.
     */
    private long totalDeposit;
    private Double totalInterest;
    private MaterialAutoCompleteTextView ageDropdown;
    private NestedScrollView scrollView;
    /**
     * One row for each year of the schedule, rebuilt on every calculation; buildScheduleHtml and
     * the maturity value both read it.
     */
    private List<ScheduleRow> rows;
    private Animation resultAnimation;
    private MaterialTextView tenureText;
    private MaterialTextView totalDepositText;
    private MaterialTextView ageText;
    private MaterialTextView totalInterestText;
    private MaterialTextView maturityValueText;
    /**
     * True while the table is shown; onClick flips it, and calculateSchedule resets it to false so
     * the next tap shows the new table.
     */
    private boolean expanded = false;
    /**
     * Used as a count of years for the loop bound and shown on the result card; it does not depend
     * on the chosen starting age.
     */
    private int maturityAge = 21;
    /**
     * The number of years with deposits; it also sets how many rows get contributions.
     */
    private int tenure = 15;
    /**
     * The starting ages offered in the dropdown, held as strings; calculateSchedule parses the
     * chosen one back to an int.
     */
    private List<String> ageList = new ArrayList<String>() {{
        add("1");
        add("2");
        add("3");
        add("4");
        add("5");
        add("6");
        add("7");
        add("8");
        add("9");
        add("10");
    }};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ssa, container, false);


        webView = view.findViewById(R.id.fabWebView_ssa);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.clearHistory();
        webView.clearCache(true);
        // The page is loaded 250 ms later on a Handler bound to the current (main) looper, after
        // the history and cache have been cleared.
        new Handler().postDelayed(() -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);

        try {
            // Views are set up here on the main thread, before any saved text is restored.
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            helper.report(e.toString());
        }

        return view;
    }

    @Override
    public void onTextEdited(int id, String text) {
        // Called from the InputTextWatcher set on the amount field; it shows the result of
        // amountToWords as helper text, or clears the helper text when the field is empty.
        amountLayout.setHelperText(TextUtils.isEmpty(text) ? "" : amountToWords(text));
    }

    private void setupViews() {

        resultCard = view.findViewById(R.id.cardView);
        scrollView = view.findViewById(R.id.nestedScrollView);
        interestLayout = view.findViewById(R.id.interest_layout);
        amountLayout = view.findViewById(R.id.input_layout);
        amountInput = view.findViewById(R.id.input);
        amountInput.setOnEditorActionListener(this);
        amountInput.addTextChangedListener(new InputTextWatcher(amountInput, this));
        interestInput = view.findViewById(R.id.interest);
        interestInput.setOnEditorActionListener(this);
        ageDropdown = view.findViewById(R.id.age_dropdown);
        actionButton = view.findViewById(R.id.calculate);
        actionButton.setOnClickListener(view -> startCalculation());
        resultAnimation = AnimationUtils.loadAnimation(context, R.anim.ssa_scale_exapnd);
        tenureText = view.findViewById(R.id.textView6);
        ageText = view.findViewById(R.id.textView7);
        totalDepositText = view.findViewById(R.id.textView8);
        totalInterestText = view.findViewById(R.id.textView9);
        maturityValueText = view.findViewById(R.id.textView10);
        MaterialTextView detailsText = view.findViewById(R.id.textView11);
        detailsText.setOnClickListener(this);
        ArrayAdapter<String> agelistAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_ssa, ageList) {
            // no filtering, so the dropdown always shows every age
            @Override
            public Filter getFilter() {

                return new Filter() {

                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {
                        return null;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                    }
                };
            }


            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {

                // Reuses the recycled row view when there is one; otherwise it inflates a new row
                // with no parent.
                if (convertView == null)
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_ssa, null);
                MaterialTextView title = convertView.findViewById(R.id.title);
                title.setText(getItem(position));

                return convertView;
            }
        };

        // Returning true consumes long presses, so the table page gets no long-click behaviour of
        // its own.
        webView.setOnLongClickListener(view -> true);


        ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(() -> {
            interestInput.setText(String.valueOf(defaultInterestRate));
            amountLayout.setHelperText(resources.getString(R.string.account_open_deposit, currencyFormat.format(minDeposit)));
            ageDropdown.setAdapter(agelistAdapter);
            // Starts with the first age, "1", selected.
            ageDropdown.setText(ageList.get(0));
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });

    }

    /**
     * Returns true only when every check passes; otherwise it sets an error on the field at fault
     * and returns false.
     */
    private boolean validateInputs() {
        try {
            // Clears old errors first so that a passing run leaves no stale message.
            amountLayout.setError(null);
            interestLayout.setError(null);

            if (TextUtils.isEmpty(amountInput.getText())) {
                amountLayout.setError(resources.getString(R.string.ssa_error_enter_fd));
                return false;
            }
            // Text that does not parse as an int throws here and falls into the outer catch, which
            // returns false without setting any error.
            int amt = Integer.parseInt(amountInput.getText().toString());
            if (amt > maxDeposit) {
                amountLayout.setError(resources.getString(R.string.ssa_fd_more, maxDeposit));
                return false;
            }

            // Caps a year's deposits: 12500 × 12 = 150000 is allowed, but 12550 × 12 = 150600 is
            // rejected. amt is at most 150000 at this point, so the product fits in an int.
            if (amt * 12 > maxDeposit) {
                amountLayout.setError(resources.getString(R.string.ssa_fd_more_per_year, maxDeposit));
                return false;
            }

            if (amt % depositMultiple != 0) {
                amountLayout.setError(resources.getString(R.string.ssa_fd_multiples_of, depositMultiple));
                return false;
            } else {
                if (TextUtils.isEmpty(interestInput.getText())) {
                    interestLayout.setError(resources.getString(R.string.ssa_interest_blank));
                    return false;
                } else {
                    try {
                        // The parse is only a check and its result is thrown away;
                        // calculateSchedule parses the text again without trimming it.
                        Double.parseDouble(interestInput.getText().toString().trim());
                    } catch (Exception e) {
                        interestLayout.setError(resources.getString(R.string.invalid_interest_rate));
                        return false;
                    }
                    return true;
                }
            }

        } catch (Exception ignored) {
        }

        return false;
    }

    private void startCalculation() {
        // Hides the old results before checking the inputs, so a failed check leaves nothing on
        // screen from an earlier run.
        resultCard.setVisibility(View.GONE);
        webView.setVisibility(View.INVISIBLE);
        if (validateInputs())
            ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(() -> {
                try {
                    // This runs on the main thread, like every view update it makes.
                    calculateSchedule();
                } catch (Exception e) {
                    e.printStackTrace();
                    helper.report(e.toString());
                }
            });

    }

    /**
     * Runs only after validateInputs has passed, so every parse here takes text that has already
     * been checked.
     */
    private void calculateSchedule() {
        hideKeyboard();
        int age = Integer.parseInt(ageDropdown.getText().toString());
        int y = 0;
        expanded = false;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        long monthlyContribution = Long.parseLong(amountInput.getText().toString());
        double rate = Double.parseDouble(interestInput.getText().toString());
        double bal = 0, monthBalance;
        // Interest is worked out for each month but only added to the balance once a year.
        long yearlyContribution = monthlyContribution * 12;
        totalDeposit = yearlyContribution * tenure;
        totalInterest = (double) 0;
        rows = new ArrayList<>();
        while (y < tenure) {
            double i = 0;
            // Sums the month-end balances, p × deposit + opening balance for p = 1 to 12, which
            // gives 78 × deposit + 12 × opening balance.
            for (int p = 1; p <= 12; p++) {
                double paidThisYear = (double) p * monthlyContribution;
                monthBalance = paidThisYear + bal;
                i += monthBalance;
            }
            // Turns the sum of monthly balances into one year of interest at rate/12 percent a
            // month. With 1000 a month at 7.6 and no opening balance: 78000 × 7.6 / 1200 = 494,
            // and the closing balance is 12000 + 494 = 12494.
            i = i * rate / 1200;
            // Rounding to whole units keeps every balance a whole number, so the longValue
            // conversions below lose nothing.
            i = Math.round(i);
            totalInterest += i;
            double closing = yearlyContribution + bal + i;

            // Deposit rows cover the years currentYear to currentYear + tenure − 1 and the ages
            // age + 1 to age + tenure.
            rows.add(new ScheduleRow(y + currentYear, (age + y + 1), Double.valueOf(bal).longValue(), monthlyContribution, yearlyContribution, Double.valueOf(i).longValue(), Double.valueOf(closing).longValue()));
            y++;
            bal = closing;
        }
        // The loop leaves y at tenure. Stepping back one makes the offsets below (y + currentYear +
        // 1, age + y + 2) continue with the year and age right after the last deposit row.
        y--;
        //compound interest after maturity
        while (y < (maturityAge - 1)) {
            double i = 0;


            // After deposits end, a year's interest is simply balance × rate / 100, added once a
            // year. With tenure 15 and maturityAge 21 this loop runs for y = 14 to 19, which adds
            // 6 rows and makes 21 rows in all.
            i = 12.0 * bal * rate / 1200;
            i = Math.round(i);
            double closing = bal + i;
            totalInterest += i;

            // Monthly and yearly contributions are 0 for these rows.
            rows.add(new ScheduleRow(y + currentYear + 1, (age + y + 1 + 1), Double.valueOf(bal).longValue(), 0L, 0L, Double.valueOf(i).longValue(), Double.valueOf(closing).longValue()));
            y++;
            bal = closing;
        }

        ((androidx.appcompat.app.AppCompatActivity) context).runOnUiThread(() -> {
            resultCard.setVisibility(View.VISIBLE);

            resultCard.startAnimation(resultAnimation);
            tenureText.setText(" : ".concat(String.valueOf(tenure)));
            totalDepositText.setText(" : ".concat(currencyFormat.format(totalDeposit)));
            ageText.setText(" : ".concat(String.valueOf(maturityAge)));
            totalInterestText.setText(" : ".concat(currencyFormat.format(totalInterest)));
            // The maturity value is the closing balance of the last row; tenure is positive, so
            // the list is never empty here.
            maturityValueText.setText(" : ".concat(currencyFormat.format(rows.get(rows.size() - 1).closingBalance)));

        });


    }

    /**
     * Builds one table row from each ScheduleRow, in the order the rows were added. The page's
     * init function receives this HTML as its fourth argument.
     */
    private String buildScheduleHtml() {
        StringBuilder outData = new StringBuilder();
        outData.append("<html>")
                .append("<body>")
                .append("<table class=\"mdl-typography--caption\">")
                .append("<thead>")
                .append("<tr>")
                .append("<th>").append(resources.getString(R.string.year)).append("</th>")
                .append("<th>").append(resources.getString(R.string.age)).append("</th>")
                .append("<th>").append(resources.getString(R.string.opening_balance)).append("</th>")
                .append("<th>").append(resources.getString(R.string.monthly_contribution)).append("</th>")
                .append("<th>").append(resources.getString(R.string.yearly_contribution)).append("</th>")
                .append("<th>").append(resources.getString(R.string.interest)).append("</th>")
                .append("<th>").append(resources.getString(R.string.closing_balance)).append("</th>")
                .append("</tr>")
                .append("</thead>")
                .append("<tbody>");

        // The size is read once, because the list does not change while the table is built.
        for (int i = 0, iL = rows.size(); i < iL; i++) {
            ScheduleRow scheduleRow = rows.get(i);
            outData.append("<tr>")
                    .append("<td>").append(scheduleRow.year).append("</td>")
                    .append("<td>").append(scheduleRow.age).append("</td>")
                    .append("<td>").append(wholeNumberFormat.format(scheduleRow.openingBalance)).append("</td>")
                    .append("<td>").append(wholeNumberFormat.format(scheduleRow.monthlyContribution)).append("</td>")
                    .append("<td>").append(wholeNumberFormat.format(scheduleRow.yearlyContribution)).append("</td>")
                    .append("<td>").append(wholeNumberFormat.format(scheduleRow.interest)).append("</td>")
                    .append("<td>").append(wholeNumberFormat.format(scheduleRow.closingBalance)).append("</td>")
                    .append("</tr>");
        }

        outData.append("</tbody>")
                .append("</table>")
                .append("<br>")
                .append("<br>")
                .append("</body>")
                .append("</html>");
        return outData.toString();
    }

    @Override
    public void onClick(View view) {
        ValueAnimator va;
        // When the table is hidden, this shows the WebView and passes the current CSS settings and
        // the table HTML to the page's init function.
        if (!expanded) {
            webView.setVisibility(View.VISIBLE);

            // evaluateJavascript exists only from API 19; older versions run the same call through
            // a javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildScheduleHtml() + "')", null);
            } else {


                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildScheduleHtml() + "')");
            }
            expanded = true;
            // Animates the scroll from where it is now down to a third of the scroll view's bottom
            // coordinate.
            va = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getBottom() / 3);
            va.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                scrollView.scrollTo(0, value);
            });
        } else {
            expanded = false;
            // When collapsing, it scrolls back to the scroll view's top coordinate and hides the
            // WebView on each animation frame.
            va = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getTop());
            va.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                scrollView.scrollTo(0, value);
                scrollView.invalidate();
                scrollView.requestLayout();
                webView.setVisibility(View.INVISIBLE);
            });
        }
        // The scroll animation takes 400 ms in either direction.
        va.setDuration(400);
        va.start();

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_NULL comes from the Enter key and IME_ACTION_DONE from the keyboard's Done button;
        // both start a calculation, and returning true consumes the event.
        if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            startCalculation();
            return true;
        }
        return false;
    }

    /**
     * One year of the schedule. All values are whole units; deposit rows have contributions, and
     * the rows after deposits end have 0 in both contribution fields.
     */
    private static class ScheduleRow {
        long year, age, openingBalance, monthlyContribution, yearlyContribution, interest, closingBalance;

        ScheduleRow(long year, long age, long openingBalance, long monthlyContribution, long yearlyContribution, long interest, long closingBalance) {
            this.year = year;
            this.age = age;
            this.openingBalance = openingBalance;
            this.monthlyContribution = monthlyContribution;
            this.interest = interest;
            this.yearlyContribution = yearlyContribution;
            this.closingBalance = closingBalance;
        }
    }
}
