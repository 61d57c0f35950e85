/*
 * Shows PLI benefit results as HTML tables inside a WebView loaded from a bundled asset page.
 * onCreateView sets up the view and loads the page 500 ms later, with pageType in the query. When
 * loading finishes, the WebViewClient stores the WebView in the inherited webView field and calls
 * the listener's reload. Until that field is set, renderResults and the font and layout setters do
 * nothing. renderResults builds one summary table per policy with buildSummaryHtml, nests it in a
 * maturity table, and passes all tables to the page's init function. setResultType and setListener
 * return this for chaining and should run before the page loads.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;
import evvidor.Custom.FabWebView;
import evvidor.Custom.JsChromeClient;
import info.evvidor.R;

import java.util.List;

public final class PliResultFragment extends PremiumFragment implements JsChromeClient.JsAlertCallback {
    /**
     * Log tag used by handleAlert.
     */
    private static final String TAG = PliResultFragment.class.getSimpleName();

    /**
     * Builds the nested header table for one policy: a title row with the period label, a row of
     * column headings, then one data row. The joint layout has seven columns, split 4+3 in the
     * title row: holder age, spouse age, effective age, sum assured, bonus rate, bonus per annum
     * and GST. The single layout drops the two extra ages, has five columns split 3+2, and adds
     * the standard or non-standard age-proof note under the period label. Both branches leave the
     * data row open for the shared closing tags.
     */
    private String buildSummaryHtml(PolicyRow policyRow, boolean gstNew, boolean standardAgeProof) {
        StringBuilder sb = new StringBuilder();
        sb.append("<table class=\"mdl-typography--caption" + " inner-table\">");
        String resString;
        if (policyRow.isJoint()) {
            sb.append("<thead>");
            sb.append("<tr>");
            sb.append("<th colspan=\"4\" class=\"mdl-typography--subhead\"><b>");
            sb.append(policyRow.getTitle());
            sb.append("</b></th>");
            sb.append("<th colspan=\"3\" class=\"\"><b>");
            sb.append(periodLabel(pageType));
            sb.append("</b></th>");
            sb.append("</tr>");
            sb.append("<tr>");
            sb.append("<th>");
            // Passes a backslash-escaped apostrophe as the format argument, so whatever the
            // resource puts there cannot end the single-quoted JavaScript string that
            // renderResults wraps this HTML in.
            sb.append(resources.getString(R.string.policy_holder_age_html, "\\'"));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.spouse_age));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.effective_age));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.sum_assured));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.bonus_rate));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.bonus_per_annum));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.gst));
            sb.append("</th>");
            sb.append("</tr>");
            sb.append("</thead>");
            sb.append("<tbody>");
            sb.append("<tr>");
            sb.append("<td>");
            sb.append(policyRow.getPolicyHolderAge());
            sb.append("</td>");
            sb.append("<td>");
            // A zero age prints "-". Integer.valueOf boxes the other branch, so the ternary yields
            // an Object, and append uses its text.
            sb.append(policyRow.getSpouseAge() == 0 ? "-" : Integer.valueOf(policyRow.getSpouseAge()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(policyRow.getEffectiveAge() == 0 ? "-" : Integer.valueOf(policyRow.getEffectiveAge()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getSumAssured()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getBonusRate()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getBonusPerAnnum()));
            sb.append("</td>");
            sb.append("<td>");
            // The GST column shows gstRateNew when gstNew is true, otherwise gstRateOld. The
            // backslash before % is consumed by the JavaScript string literal in init, so the page
            // shows a plain percent sign.
            sb.append(decimalFormat.format(gstNew ? PliBenefitCalculator.gstRateNew : PliBenefitCalculator.gstRateOld).concat(" \\%"));
            sb.append("</td>");
        } else {
            sb.append("<thead>");
            sb.append("<tr>");
            sb.append("<th colspan=\"3\" class=\"mdl-typography--subhead\"><b>");
            sb.append(policyRow.getTitle());
            sb.append("</b></th>");
            sb.append("<th colspan=\"2\" class=\"\"><b>");
            sb.append(periodLabel(pageType));
            sb.append("</b>");
            sb.append("<br><br>");
            sb.append("( <i class=\"mdl-typography--caption\">");
            // The age-proof note appears only in the single layout.
            if (standardAgeProof) {
                resString = resources.getString(R.string.standard_age_proof);
            } else {
                resString = resources.getString(R.string.non_standard_age_proof);
            }
            sb.append(resString);
            sb.append("</i> )");
            sb.append("</th>");
            sb.append("</tr>");
            sb.append("<tr>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.policy_holder_age_html, "\\'"));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.sum_assured));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.bonus_rate));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.bonus_per_annum));
            sb.append("</th>");
            sb.append("<th>");
            sb.append(resources.getString(R.string.gst));
            sb.append("</th>");
            sb.append("</tr>");
            sb.append("</thead>");
            sb.append("<tbody>");
            sb.append("<tr>");
            sb.append("<td>");
            sb.append(policyRow.getPolicyHolderAge());
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getSumAssured()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getBonusRate()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(currencyFormat.format(policyRow.getBonusPerAnnum()));
            sb.append("</td>");
            sb.append("<td>");
            sb.append(decimalFormat.format(gstNew ? PliBenefitCalculator.gstRateNew : PliBenefitCalculator.gstRateOld).concat(" \\%"));
            sb.append("</td>");
        }
        // Closes the data row opened in whichever branch ran.
        sb.append("</tr>");
        sb.append("</tbody>");
        sb.append("</table>");
        return sb.toString();
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_pli_result, viewGroup, false);
        fabWebView = rootView.findViewById(R.id.webView);
        // This fragment receives the view's touch events.
        fabWebView.setOnTouchListener(this);
        // Exposes this fragment to page scripts as the object "Android", which is how the page
        // reaches onClick.
        fabWebView.addJavascriptInterface(this, "Android");
        // Returning true marks every long press as consumed, so the WebView's default long-press
        // handling does not run.
        fabWebView.setOnLongClickListener(v -> true);
        fabWebView.setWebViewClient(new WebViewClient() {
            @Override
            public synchronized void onPageFinished(WebView webView, String str) {
                // Storing the WebView here is what enables renderResults and the setters. Before
                // this runs, they skip all work.
                PliResultFragment.this.webView = webView;
                // With no listener set yet, the finished load triggers nothing further.
                if (PliResultFragment.this.listener != null) {
                    PliResultFragment.this.listener.reload();
                }
            }
        });
        // History and cache, including disk files because of the true argument, are cleared before
        // the asset page is loaded.
        fabWebView.clearHistory();
        fabWebView.clearCache(true);
        // Routes page alerts to handleAlert.
        fabWebView.setWebChromeClient(new JsChromeClient(this));
        // The Handler is bound to the thread that runs onCreateView. The lambda reads pageType
        // when it runs, 500 ms later, so a setResultType call before then still reaches the URL.
        new Handler().postDelayed(() -> fabWebView.loadUrl("file:///android_asset/Web/pli_result.html?type=" + pageType), 500);
        return rootView;
    }

    /**
     * Returns this so calls can be chained, for example with setResultType.
     */
    public PliResultFragment setListener(WebContentView webContentView) {
        this.listener = webContentView;
        return this;
    }

    /**
     * For each policy, looks up its maturity rows under pageType. A policy with no rows for that
     * key produces no output, even though its summary is built. Each policy that has rows becomes
     * an eight-column table. The first header cell spans all eight columns and holds the summary
     * table, followed by the headings and one body row per MaturityRow, with two line breaks after
     * each table. For example, with two policies where only the first has three rows for pageType,
     * the page receives one table with three body rows. An empty list sends init an empty string.
     */
    public synchronized void renderResults(boolean gstNew, boolean standardAgeProof, String tableLayout, String fontSize, String fontStyle, String tableType, List<PolicyRow> list) {
        StringBuilder sb2;
        if (webView != null) {
            StringBuilder sb = new StringBuilder();
            int size = list.size();

            for (int i = 0; i < size; ++i) {
                String summaryHtml = this.buildSummaryHtml(list.get(i), gstNew, standardAgeProof);
                // getMaturityRowsByKey must not return null here, since get is called on its
                // result directly.
                List<MaturityRow> maturityRows = list.get(i).getMaturityRowsByKey().get(this.pageType);
                if (maturityRows != null) {
                    int rowCount = maturityRows.size();
                    sb.append("<table class=\"mdl-typography--caption border-top-none\">");
                    sb.append("<thead>");
                    sb.append("<tr>");
                    sb.append("<th colspan=\"8\" style=\"padding :0px !important;border:none;\">");
                    sb.append(summaryHtml);
                    sb.append("</th>");
                    sb.append("</tr>");
                    sb.append("<tr>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.maturity_age));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.duration));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.premium));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.rebate));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.tax));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.net_premium));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.total_bonus));
                    sb.append("</th>");
                    sb.append("<th>");
                    sb.append(this.resources.getString(R.string.maturity_amount));
                    sb.append("</th>");
                    sb.append("</tr>");
                    sb.append("</thead>");
                    sb.append("<tbody>");

                    // Premium and tax use the decimal format, net premium the currency format, and
                    // rebate, bonus and maturity amount the whole-number format.
                    for (int j = 0; j < rowCount; ++j) {
                        MaturityRow myRow = maturityRows.get(j);
                        sb.append("<tr>");
                        sb.append("<td>");
                        sb.append(myRow.getMaturityAge());
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(myRow.getDuration());
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(decimalFormat.format(myRow.getPremium()));
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(wholeFormat.format(myRow.getRebate()));
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(decimalFormat.format(myRow.getTax()));
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(currencyFormat.format(myRow.getNetPremium()));
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(wholeFormat.format(myRow.getTotalBonus()));
                        sb.append("</td>");
                        sb.append("<td>");
                        sb.append(wholeFormat.format(myRow.getMaturityAmount()));
                        sb.append("</td>");
                        sb.append("</tr>");
                    }

                    sb.append("</tbody>");
                    sb.append("</table>");
                    sb.append("<br>");
                    sb.append("<br>");
                }
            }

            String tablesHtml = sb.toString();
            // evaluateJavascript exists from API 19. Below that, the same call runs by loading a
            // javascript: URL. Its result is not used in either case.
            if (Build.VERSION.SDK_INT >= 19) {
                sb2 = new StringBuilder();
                // Argument order is tableLayout, fontSize, fontStyle, tableType, pageType, tables.
                // tableType is inserted without quotes, so its text is read as a JavaScript
                // expression. The other arguments sit inside single quotes, so an unescaped
                // apostrophe in any of them would end its string early.
                sb2.append("init('").append(tableLayout).append("','").append(fontSize).append("','").append(fontStyle).append("',").append(tableType).append(",'").append(this.pageType).append("','").append(tablesHtml).append("')");
                this.webView.evaluateJavascript(sb2.toString(), null);
            } else {
                sb2 = new StringBuilder();
                sb2.append("javascript:init('").append(tableLayout).append("','").append(fontSize).append("','").append(fontStyle).append("',").append(tableType).append(",'").append(this.pageType).append("','").append(tablesHtml).append("')");
                this.webView.loadUrl(sb2.toString());
            }
        }
    }

    @Override
    public boolean handleAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Logs each page alert at error level under TAG and returns false.
        Log.e(TAG, "onJsAlert : " + message);
        return false;
    }

    public void setFontSize(String value) {
        // Reads the field once into a local, so the null check and the call use the same
        // reference.
        WebView webView = this.webView;
        if (webView != null) {
            StringBuilder sb;
            if (Build.VERSION.SDK_INT >= 19) {
                sb = new StringBuilder();
                // The value is inserted between single quotes, under the same quoting rule as the
                // arguments to init.
                sb.append("setFontSize('").append(value).append("')");
                webView.evaluateJavascript(sb.toString(), null);
            } else {
                sb = new StringBuilder();
                sb.append("javascript:setFontSize('").append(value).append("')");
                webView.loadUrl(sb.toString());
            }
        }

    }

    /**
     * Same pattern as setFontSize, but calls the page's setFontStyle.
     */
    public void setFontStyle(String value) {
        WebView webView = this.webView;
        if (webView != null) {
            StringBuilder sb;
            if (Build.VERSION.SDK_INT >= 19) {
                sb = new StringBuilder();
                sb.append("setFontStyle('").append(value).append("')");
                webView.evaluateJavascript(sb.toString(), null);
            } else {
                sb = new StringBuilder();
                sb.append("javascript:setFontStyle('").append(value).append("')");
                webView.loadUrl(sb.toString());
            }
        }

    }

    /**
     * Same pattern as setFontSize, but calls the page's setTableLayout.
     */
    public void setTableLayout(String value) {
        WebView webView = this.webView;
        if (webView != null) {
            StringBuilder sb;
            if (Build.VERSION.SDK_INT >= 19) {
                sb = new StringBuilder();
                sb.append("setTableLayout('").append(value).append("')");
                webView.evaluateJavascript(sb.toString(), null);
            } else {
                sb = new StringBuilder();
                sb.append("javascript:setTableLayout('").append(value).append("')");
                webView.loadUrl(sb.toString());
            }
        }

    }

    /**
     * pageType picks the page URL's query value, the key for each policy's maturity rows, and the
     * period label in the summary headers.
     */
    public PliResultFragment setResultType(int type) {
        this.pageType = type;
        return this;
    }

    /**
     * Requires setListener to have been called first. It passes the current webView, which is
     * still null before the page has finished loading.
     */
    public void notifyListener() {
        this.listener.loadContent(this.periodLabel(this.pageType), this.webView);
    }

    /**
     * Called from page scripts through the "Android" object; it only logs the string it receives.
     */
    @JavascriptInterface
    public void onClick(String str) {
        Log.e("onClick", str);
    }
}
