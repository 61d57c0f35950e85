/*
 * Shows what a chosen certificate amount matures to under three schemes. The dropdown lists every
 * amount allowed by any scheme, and picking one runs calculate() through onItemClick().
 * calculate() adds one CertificateRow for each scheme whose amount list contains the value and
 * whose range admits it, so a pick gives up to three rows. Maturity is the amount times the
 * scheme's factor divided by its face unit, and interest is maturity minus the amount. The rows
 * list is replaced on each pick, and buildHtmlTable() turns it into markup that is passed to the
 * page in the WebView through an init(...) script call.
 */
package evvidor.Calculators.Savings;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textview.MaterialTextView;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NscKvpFragment extends BaseSavingsFragment implements AdapterView.OnItemClickListener {

    public static int nscFaceUnit = 100;
    /**
     * Per nscFaceUnit: 138.95 / 100 gives 1.3895, so 10000 matures at 13895 with interest 3895.
     */
    public static Double nscMaturityFactor = 138.95;
    public static Double nscInterestRate = 6.8;
    public static int nsc9MinAmount = 1000;
    public static int nsc9FaceUnit = 100;
    /**
     * Per nsc9FaceUnit: 236.60 / 100 gives 2.366, so 5000 matures at 11830.
     */
    public static Double nsc9MaturityFactor = 236.60;
    public static Double nsc9InterestRate = 8.8;
    public static int kvpMinAmount = 1000;
    /**
     * kvpYears and kvpMonths produce the maturity period text "10.4" and the months caption 10 *
     * 12 + 4 = 124; with kvpMonths at 0 the text is just "10".
     */
    public static int kvpYears = 10;
    public static int kvpMonths = 4;


    /**
     * Lower bound for the nsc_kvp_nsc8 row; the other two rows use nsc9MinAmount and kvpMinAmount.
     */
    private int minAmount = 1000;
    private int maxNscAmount = 1000000;
    private int nscTermYears = 5;
    private int maxNsc9Amount = 10000;
    private int nsc9TermYears = 10;

    private int maxKvpAmount = 1000000;
    /**
     * Divisor for kvpFactor, so kvpUnitFactor is 200.00 / 100 = 2.0 and 5000 matures at 10000 with
     * interest 5000.
     */
    private int amountMultiple = 100;
    private Double kvpFactor = 200.00;
    private Double kvpRate = 6.9;

    /**
     * calculate() needs an exact match in a scheme's list as well as the range check, so an amount
     * between list entries gets no row for that scheme. The double-brace form builds an anonymous
     * ArrayList subclass filled in its initializer.
     */
    private List<Integer> kvpAmounts = new ArrayList<Integer>() {{
        add(1000);
        add(5000);
        add(10000);
        add(20000);
        add(30000);
        add(40000);
        add(50000);
        add(100000);
        add(200000);
        add(300000);
        add(400000);
        add(500000);
        add(1000000);
    }};

    private List<Integer> nscAmounts = new ArrayList<Integer>() {{
        add(1000);
        add(5000);
        add(10000);
        add(20000);
        add(30000);
        add(40000);
        add(50000);
        add(100000);
        add(200000);
        add(300000);
        add(400000);
        add(500000);
        add(1000000);
    }};
    private List<Integer> nsc9Amounts = new ArrayList<Integer>() {{
        add(1000);
        add(5000);
        add(10000);
        add(50000);
    }};
    /**
     * Sorted union of the three lists, refilled by loadCertificates(); its values become the
     * dropdown entries.
     */
    private List<Integer> allAmounts = new ArrayList<>();


    private MaterialAutoCompleteTextView certificateDropdown;
    /**
     * Replaced by each calculate() and read only by buildHtmlTable().
     */
    private List<CertificateRow> rows;

    /**
     * interestRate is a string because the kvp row carries markup, a <br> and a months caption,
     * which is written into its cell as it stands.
     */
    private static class CertificateRow {
        String certificateName, maturityPeriod, interestRate;
        long interest, maturityAmount;

        CertificateRow(String certificateName, String maturityPeriod, long interest, long maturityAmount, String interestRate) {
            this.certificateName = certificateName;
            this.maturityPeriod = maturityPeriod;
            this.interest = interest;
            this.maturityAmount = maturityAmount;
            this.interestRate = interestRate;
        }
    }

    private void calculate() {
        // The dropdown holds only numeric strings built from allAmounts, so a picked item parses;
        // any failure here is caught in onItemClick().
        long amount = Long.parseLong(certificateDropdown.getText().toString());

        // Each factor is given per face unit; dividing by the unit turns it into a multiplier on
        // the amount.
        double nscUnitFactor = nscMaturityFactor / nscFaceUnit;

        double nsc9UnitFactor = nsc9MaturityFactor / nsc9FaceUnit;

        double kvpUnitFactor = kvpFactor / amountMultiple;


        rows = new ArrayList<>();

        // Each block scans its list and stops at the first match, so a value gives at most one row
        // per scheme, always in the order of these three blocks.
        if (amount >= minAmount && amount <= maxNscAmount) {
            for (int i = 0; i < nscAmounts.size(); i++) {
                if (nscAmounts.get(i).intValue() == amount) {
                    long maturityAmt = Math.round(amount * nscUnitFactor);
                    // Interest and maturity pass through Double.valueOf(...).intValue() before
                    // being stored as long, and the rate is formatted with decimalFormat and
                    // suffixed with " %".
                    rows.add(new CertificateRow(resources.getString(R.string.nsc_kvp_nsc8), String.valueOf(nscTermYears), Double.valueOf(maturityAmt - amount).intValue(), Double.valueOf(maturityAmt).intValue(), String.valueOf(decimalFormat.format(nscInterestRate)).concat(" %")));
                    break;
                }
            }
        }

        if (amount >= nsc9MinAmount && amount <= maxNsc9Amount) {
            for (int i = 0; i < nsc9Amounts.size(); i++) {
                if (nsc9Amounts.get(i).intValue() == amount) {
                    long maturityAmt = Math.round(amount * nsc9UnitFactor);
                    rows.add(new CertificateRow(resources.getString(R.string.nsc_kvp_nsc9), String.valueOf(nsc9TermYears), Double.valueOf(maturityAmt - amount).intValue(), Double.valueOf(maturityAmt).intValue(), String.valueOf(decimalFormat.format(nsc9InterestRate)).concat(" %")));
                    break;
                }
            }
        }

        if (amount >= kvpMinAmount && amount <= maxKvpAmount) {
            for (int i = 0; i < kvpAmounts.size(); i++) {
                if (kvpAmounts.get(i).intValue() == amount) {
                    long maturityAmt = Math.round(amount * kvpUnitFactor);
                    // The maturity period is kvpYears, or kvpYears joined to kvpMonths with a dot
                    // when the months are nonzero; the rate cell adds a line break and the total
                    // month count.
                    rows.add(new CertificateRow(resources.getString(R.string.nsc_kvp_kvp), String.valueOf(kvpMonths == 0 ? kvpYears : kvpYears + "." + kvpMonths), Double.valueOf(maturityAmt - amount).intValue(), Double.valueOf(maturityAmt).intValue(), decimalFormat.format(kvpRate) + " %<br>( " + resources.getString(R.string.x_months, kvpYears * 12 + kvpMonths) + " )"));
                    break;
                }
            }
        }

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // The table is passed as a single-quoted script argument; evaluateJavascript is used
            // from KITKAT on, and a javascript: URL is used below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildHtmlTable() + "')", null);
            } else {
                webView.loadUrl("javascript:init('" + cssWidth + "','" + cssFontSize + "','" + cssFontStyle + "','" + buildHtmlTable() + "')");
            }
        });
    }

    private void loadCertificates() {
        certificateDropdown = view.findViewById(R.id.certificate_dropdown);
        amountLayout = view.findViewById(R.id.input_layout);
        // The HashSet drops amounts the lists share; with the values shown, every entry of the
        // other two lists is also in kvpAmounts, so the union has 13 values. A HashSet keeps no
        // order, hence the sort after copying.
        Set set = new HashSet(kvpAmounts);
        set.addAll(nscAmounts);
        set.addAll(nsc9Amounts);
        // Clearing first keeps a second onCreateView on this instance from appending duplicates.
        allAmounts.clear();
        allAmounts.addAll(set);
        Collections.sort(allAmounts);
        List<String> amounts = new ArrayList<>();
        for (int amt : allAmounts) {
            amounts.add(String.valueOf(amt));
        }
        webView.setOnLongClickListener(v -> true);
        // Each dropdown row shows the amount as its title and amountToWords() of it as the
        // caption; a recycled convertView is reused, otherwise the layout is inflated without a
        // parent.
        ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.item_spinner_cert, amounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    v = LayoutInflater.from(context).inflate(R.layout.item_spinner_cert, null);
                }
                ((MaterialTextView) v.findViewById(R.id.title)).setText(getItem(position));
                ((MaterialTextView) v.findViewById(R.id.caption)).setText(amountToWords(getItem(position)));
                return v;
            }
        };
        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Called from onCreateView on the main thread, runOnUiThread runs this immediately, so
            // the adapter is set before the listener below is attached.
            certificateDropdown.setAdapter(adapter);
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        });
        // Picks arrive at onItemClick(), which starts a calculation.
        certificateDropdown.setOnItemClickListener(this);
    }

    /**
     * Builds five header cells that match, in order, the five cells written per CertificateRow.
     * Interest and maturity go through wholeNumberFormat, while name, period and rate are inserted
     * as stored. When no scheme matches, rows is empty and only the header is produced.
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
                builder.append(resources.getString(R.string.certificate_type));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.maturity_period));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.interest));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.net_amount));
                builder.append("</th>");

                builder.append("<th>");
                builder.append(resources.getString(R.string.interest_rate));
                builder.append("</th>");

                builder.append("</tr>");
            }
            builder.append("</thead>");
        }
        {//tbody
            builder.append("<tbody>");
            int len = rows.size();
            for (int i = 0; i < len; i++) {
                CertificateRow row = rows.get(i);
                builder.append("<tr>");

                builder.append("<td>");
                builder.append(row.certificateName);
                builder.append("</td>");

                builder.append("<td>");
                builder.append(row.maturityPeriod);
                builder.append("</td>");

                builder.append("<td>");
                builder.append(wholeNumberFormat.format(row.interest));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(wholeNumberFormat.format(row.maturityAmount));
                builder.append("</td>");

                builder.append("<td>");
                builder.append(row.interestRate);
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
        view = inflater.inflate(R.layout.fragment_nsc_kvp, container, false);
        // Hardware layer from KITKAT on, software layer below; history and cache are cleared
        // before the asset page loads 250 ms later on this thread's Handler.
        webView = view.findViewById(R.id.fabWebView_nsc_kvp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.clearHistory();
        webView.clearCache(true);
        new Handler().postDelayed(() -> webView.loadUrl("file:///android_asset/Web/savings.html"), 250);
        // A setup failure is logged and reported, and the view is still returned.
        try {
            // Dropdown setup runs here on the UI thread.
            loadCertificates();
        } catch (Exception e) {
            e.printStackTrace();
            helper.report(e.toString());
        }
        return view;
    }

    /**
     * Left empty: the helper text is set in onItemClick() from the picked amount.
     */
    @Override
    public void onTextEdited(int inputType, String numericString) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs on the UI thread, and so does the calculation, so two quick picks cannot fill the
        // rows at once.
        amountLayout.setHelperText(amountToWords(certificateDropdown.getText().toString()));
        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Errors from parsing or building rows are logged and reported; the previous table
            // stays because the page is only updated at the end of calculate().
            try {
                calculate();
            } catch (Exception e) {
                e.printStackTrace();
                helper.report(e.toString());
            }
        });

    }
}
