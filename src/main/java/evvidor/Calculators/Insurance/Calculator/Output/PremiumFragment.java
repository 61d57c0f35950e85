/*
 * Abstract base for the result pages, supplying shared number formats, resource access, localized
 * period labels and double-tap detection. In onCreate it takes the context, configures the shared
 * formats and builds a gesture detector. onTouch feeds that detector, and a double tap calls clear
 * on the WebContentView listener to toggle full screen.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ui.CalculatorHelper;
import evvidor.Custom.FabWebView;
import info.evvidor.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

abstract class PremiumFragment
        extends Fragment
        implements View.OnTouchListener {
    /**
     * These formats are static and shared by every page; each onCreate reapplies the same
     * settings.
     */
    static NumberFormat
            decimalFormat = NumberFormat.getNumberInstance(new Locale("en", "in")),
            wholeFormat = NumberFormat.getNumberInstance(new Locale("en", "in")),
            currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));

    protected Context context;
    protected Resources resources;

    FabWebView fabWebView;
    WebView webView;
    int pageType;
    protected View rootView;

    protected WebContentView listener;

    private GestureDetector gestureDetector;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        context = getContext();
        Objects.requireNonNull(context);

        new CalculatorHelper(context);

        resources = context.getResources();

        // decimalFormat always shows two decimals, so 1234.5 becomes "1,234.50"; the whole and
        // currency formats drop fractions.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);

        wholeFormat.setMaximumFractionDigits(0);

        currencyFormat.setMaximumFractionDigits(0);

        // Detects tap gestures
        GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // The event passed here is the second tap's down event.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    listener.clear();

                return true;
            }
        };

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Maps a page type from 0 to 3, in the order monthly, quarterly, half-yearly and yearly, to
     * its label; any other value gives "Unknown".
     */
    String periodLabel(int period) {
        switch (period) {
            case 0:
                return resources.getString(R.string.monthly_premium);

            case 1:
                return resources.getString(R.string.quarterly_premium);

            case 2:
                return resources.getString(R.string.half_yearly_premium);

            case 3:
                return resources.getString(R.string.yearly_premium);

            default:
                return "Unknown";
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
