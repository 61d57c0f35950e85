/*
 * Base for the savings calculator fragments, holding shared number formats, view fields filled in
 * by subclasses, a helper built in onCreate and keyboard hiding. It also turns a digit string into
 * English words in Indian grouping. amountToWords cuts the string into groups from the right and
 * spells each one with toWords, adding hundred, thousand, lakh or crore after each non-empty
 * group.
 */
package evvidor.Calculators.Savings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.ui.CalculatorHelper;

import evvidor.Custom.FabWebView;
import evvidor.Custom.InputTextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class BaseSavingsFragment extends Fragment implements InputTextWatcher.TextChangeCallback {

    /**
     * These formats are static and shared by every calculator. The en-IN locale gives Indian
     * grouping, e.g. 12,34,567.00. Their digit settings are applied in onCreate().
     */
    static NumberFormat decimalFormat = NumberFormat.getNumberInstance(new Locale("en", "in"));
    static NumberFormat wholeNumberFormat = NumberFormat.getNumberInstance(new Locale("en", "in"));
    static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));

    protected View view;
    protected Context context;
    protected Resources resources;
    protected CalculatorHelper helper;

    protected TextInputEditText amountInput;
    protected TextInputLayout amountLayout;

    protected MaterialButton actionButton;

    protected FabWebView webView;

    /**
     * unitWords covers 0 to 19 directly. scaleWords is indexed by group position, so group 1 is
     * hundreds and group 4 is crores.
     */
    private final String[] unitWords = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private final String[] tensWords = {"", "Ten", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
    private final String[] scaleWords = {"", "Hundred", "Thousand", "Lakh", "Crore"};

    /**
     * Spells a one- or two-digit group. Multiples of ten give the tens word plus a trailing space,
     * so "0" and "00" give a lone space, which the caller treats as empty. Numbers under 20 use
     * unitWords directly; others join the tens and unit words, e.g. 45 gives Forty Five. A
     * non-digit group makes parseInt throw.
     */
    private String toWords(String source) {
        int number = Integer.parseInt(source);
        StringBuilder builder;
        int remainder;
        if ((remainder = number % 10) == 0) {
            builder = new StringBuilder().append(tensWords[number / 10]);
        } else if (number < 20) {
            builder = new StringBuilder().append(unitWords[number]);
        } else {
            return tensWords[(number - remainder) / 10] + " " + unitWords[remainder];
        }
        return builder.append(" ").append("").toString();
    }

    // Spells out a digit string using the Indian grouping (hundred, thousand, lakh, crore).
    protected String amountToWords(String source) {
        // breaks holds the cumulative digit counts at each group edge, counted from the right: two
        // for tens and units, one for hundreds, then two each for thousands, lakhs and crores.
        int[] breaks = new int[]{0, 2, 3, 5, 7, 9};
        String[] groups = new String[6];
        boolean applyZero = true;
        for (int index = 1; index < breaks.length; index++) {
            if (source.length() == breaks[index]) {
                applyZero = false;
            }
        }

        // Lengths 1, 4, 6 and 8 get a leading zero so the leftmost group is a full two digits;
        // lengths 2, 3, 5, 7 and 9 already fit. An input of ten or more digits reads past the end
        // of breaks and throws.
        if (applyZero) {
            source = "0" + source;
        }
        int length = source.length();
        int len = 0;
        for (int index = 0; breaks[index] < length; index++) {
            // Each group takes the characters between breaks[index] and breaks[index+1], counted
            // from the right end. For 12345 the groups are 45, 3 and 12, and the loop stops once
            // breaks reaches the length.
            groups[index] = source.substring(length - breaks[index + 1], length - breaks[index + 1] + breaks[index + 1] - breaks[index]);
            len++;
        }

        source = "";

        // Groups are read right to left, and each higher one is put in front, so 12345 reads
        // Twelve Thousand, Three Hundred, Forty Five in that order. A zero group above the first,
        // such as the 0 in 10045, is dropped together with its scale word.
        for (int i = 0; i < len; i++) {
            String temp = toWords(groups[i]);
            if (i >= 1) {
                if (temp.trim().length() != 0) {
                    source = temp.concat(" ").concat(scaleWords[i]).concat(" ").concat(source);
                }
            } else {
                source = temp;
            }
        }
        return source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        resources = getResources();
        helper = new CalculatorHelper(context);
        // These settings change the static formats shared by every fragment and are applied again
        // each time a fragment is created.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        wholeNumberFormat.setMaximumFractionDigits(0);
        currencyFormat.setMaximumFractionDigits(0);
    }

    /**
     * Uses the view field, so a subclass must have set it before calling this.
     */
    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    String cssWidth = "auto";
    String cssFontSize = "14px";
    String cssFontStyle = "normal";
}
