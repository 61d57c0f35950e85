package evvidor.Calculators.Insurance.Calculator.Output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import d.e.b.b1.c_2;
import d.e.b.b1.o2;
import d.e.b.b1.s2;
import d.e.b.b1.w3;
import d.e.b.e_2;
import d.e.b.i0;
import d.e.b.j0;
import d.e.b.k;
import d.e.b.k0;
import d.e.b.t;

import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;

import info.evvidor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Lays out a PDF with one section per policy row, each made of a letterhead, a summary table, a
 * premium caption and a benefit table. The spouse, new-policy and standard flags are fixed at
 * construction and apply to every row.
 */
final class InsurancePdfGenerator {
    private static final String logTag = "m";

    private static d.e.b.p titleFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 12, 0);
    private static d.e.b.p bodyFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 10, 0);
    private static d.e.b.p footerFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 8, 0);
    private static d.e.b.p noteFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 8, 2);
    private static d.e.b.p labelFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 10, 0);
    private static d.e.b.p cellFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 10, 0);

    /**
     * All three formats use the en-IN locale, so digit grouping and the currency symbol follow
     * that locale.
     */
    private static NumberFormat decimalFormat = NumberFormat.getNumberInstance(new Locale("en", "in"));
    private static NumberFormat wholeNumberFormat = NumberFormat.getNumberInstance(new Locale("en", "in"));
    private static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));

    private String outputPath;

    private Context context;
    private OnPdfReadyListener listener;
    private boolean isNewPolicy;
    private boolean isStandard;
    private boolean hasSpouse;

    InsurancePdfGenerator(Context context, OnPdfReadyListener listener, boolean hasSpouse, boolean isNewPolicy, boolean isStandard, String outputPath) {
        this.context = context;
        // The path is stored trimmed, so a path of only spaces becomes empty and generatePdf
        // rejects it.
        this.outputPath = outputPath.trim();
        this.listener = listener;
        this.hasSpouse = hasSpouse;
        this.isNewPolicy = isNewPolicy;
        this.isStandard = isStandard;

        // These formats are static and shared by every instance. decimalFormat always shows
        // exactly two decimals (12.5 gives "12.50"), and the other two round to whole numbers.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        wholeNumberFormat.setMaximumFractionDigits(0);
        currencyFormat.setMaximumFractionDigits(0);
        // If the font file cannot be loaded, the error is only printed and the fonts already held
        // in the static fields stay in use.
        try {
            // Identity-H is the PDF horizontal identity encoding, which maps characters straight
            // to glyphs of this embedded font.
            c_2 base = c_2.a("assets/Fonts/Roboto-Regular.ttf", "Identity-H", true);
            titleFont = new d.e.b.p(base, 12, 0);
            bodyFont = new d.e.b.p(base, 10, 0);
            footerFont = new d.e.b.p(base, 8, 0);
            labelFont = new d.e.b.p(base, 10, 0);
            cellFont = new d.e.b.p(base, 10, 0);
            noteFont = new d.e.b.p(base, 8, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one header row and one value row. The table has 6 columns, or 7 with a spouse: the
     * spouse layout adds Spouse Age and Effective Age but drops Age Proof. Cells fill row by row,
     * so value cells must be added in the same order as their headers.
     */
    private synchronized s2 buildSummaryTable(PolicyRow policyRow) {

        int cellCount = 6;
        if (hasSpouse) {
            cellCount = 7;
        }

        s2 summaryTable = new s2(cellCount);
        summaryTable.d(100f);
        summaryTable.q().h(1);
        summaryTable.q().e(1);

        o2 cell;
        k0 chunk;
        j0 phrase;

        chunk = new k0("Policy Holder's Age", bodyFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(4);
        summaryTable.a(cell);

        if (hasSpouse) {
            chunk = new k0("Spouse Age", bodyFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(4);
            summaryTable.a(cell);

            chunk = new k0("Effective Age", bodyFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(4);
            summaryTable.a(cell);
        }

        chunk = new k0("Sum Assured", bodyFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(4);
        summaryTable.a(cell);

        // This header cell holds two lines: the label, and a note giving 1000 in currency format.
        cell = new o2();
        phrase = new j0("Bonus Rate", bodyFont);
        phrase.a(1);
        cell.a((d.e.b.m) phrase);
        phrase = new j0("( per " + currencyFormat.format(1000L) + " )", noteFont);
        phrase.a(1);
        cell.a((d.e.b.m) phrase);
        cell.e(1);
        cell.h(5);
        cell.m(4);
        summaryTable.a(cell);

        chunk = new k0("Bonus per Annum", bodyFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(4);
        summaryTable.a(cell);

        chunk = new k0("GST", bodyFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(4);
        summaryTable.a(cell);

        if (!hasSpouse) {
            chunk = new k0("Age Proof", bodyFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(4);
            summaryTable.a(cell);
        }

        chunk = new k0(String.valueOf(policyRow.getAge()), titleFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(8);
        summaryTable.a(cell);

        if (hasSpouse) {

            // A spouse age or effective age of 0 is printed as "-" instead of a number.
            chunk = new k0(policyRow.getSpouseAge() == 0 ? "-" : String.valueOf(policyRow.getSpouseAge()), titleFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(8);
            summaryTable.a(cell);

            chunk = new k0(policyRow.getEffectiveAge() == 0 ? "-" : String.valueOf(policyRow.getEffectiveAge()), titleFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(8);
            summaryTable.a(cell);
        }

        chunk = new k0(currencyFormat.format(policyRow.getSumAssured()), titleFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(8);
        summaryTable.a(cell);

        // The currency format keeps no fraction digits, so a fractional bonus rate is rounded in
        // the printout.
        chunk = new k0(currencyFormat.format(policyRow.getBonusRate()), titleFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(8);
        summaryTable.a(cell);

        chunk = new k0(currencyFormat.format(policyRow.getBonusPerAnnum()), titleFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(8);
        summaryTable.a(cell);

        // The GST rate is chosen by isNewPolicy and shown with two decimals, so 4.5 prints as
        // "4.50 %".
        String gstText = decimalFormat.format(isNewPolicy ? PliBenefitCalculator.gstRateNew : PliBenefitCalculator.gstRateOld) + " %";
        chunk = new k0(gstText, titleFont);
        cell = new o2(chunk);
        cell.e(1);
        cell.h(5);
        cell.m(8);
        summaryTable.a(cell);

        if (!hasSpouse) {
            // The Standard / Non-Standard label appears only in the layout without a spouse, which
            // keeps the column count at 6.
            chunk = new k0(isStandard ? "Standard" : "Non-Standard", titleFont);
            cell = new o2(chunk);
            cell.e(1);
            cell.h(5);
            cell.m(8);
            summaryTable.a(cell);
        }

        return summaryTable;
    }

    /**
     * <h1>Get Name of Premium Frequency</h1>
     *
     * @param code - Code of Premium Frequency
     *             <ul>
     *             <li>0 - Monthly</li>
     *             <li>1 - Quarterly</li>
     *             <li>2 - Half Yearly</li>
     *             <li>3 - Yearly</li>
     *             </ul>
     * @return String - Name of Premium Frequency
     */
    private synchronized String getFrequencyName(int code) {
        switch (code) {
            case 0:
                return "Monthly";
            case 1:
                return "Quarterly";
            case 2:
                return "Half Yearly";
            case 3:
                return "Yearly";
            // Any code outside 0 to 3 yields "Unknown" and does not fail.
            default:
                return "Unknown";
        }
    }

    private void addDeveloperCredit(k document) {
        document.d();
        document.a("SAMPLE AUTHOR");
        document.b("SAMPLE AUTHOR");
        document.a("DEVELOPER", "SAMPLE AUTHOR");
    }

    /**
     * Each blank line is a phrase holding a single space. A count of 0 or less adds nothing.
     */
    private synchronized void addBlankLines(k document, int count) throws d.e.b.l {
        for (int i = 0; i < count; i++)
            document.a(new j0(" "));
    }

    /**
     * Builds a three-column table with widths in the ratio 2:7:2. It holds the department logo on
     * the left, the heading texts in the centre, and a nested table with the scheme logo and label
     * on the right.
     */
    private synchronized void addLetterhead(k document, String planName) throws d.e.b.l, IOException {

        // letter-head table
        s2 letterHeadTable = new s2(3);
        letterHeadTable.d(100);
        letterHeadTable.a(new float[]{2F, 7F, 2F});
        letterHeadTable.q().b(0);
        letterHeadTable.q().h(1);
        letterHeadTable.q().e(1);

        // post-department-logo cell - left
        Bitmap postLogoBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.evvidor)).getBitmap();
        ByteArrayOutputStream postLogoStream = new ByteArrayOutputStream();
        postLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, postLogoStream);
        t postLogoImage = t.b(postLogoStream.toByteArray());
        postLogoImage.n(80);
        postLogoImage.c(105, 55);
        o2 postLogoCell = new o2(postLogoImage);
        postLogoCell.e(1);
        postLogoCell.h(5);
        postLogoCell.a(true);
        postLogoCell.b(0);
        postLogoCell.m(2);
        letterHeadTable.a(postLogoCell);

        // letter head texts cell - center
        o2 letterheadTextsCell = new o2();
        letterheadTextsCell.e(1);
        letterheadTextsCell.b(0);
        letterheadTextsCell.m(8);
        letterheadTextsCell.a(true);
        j0 postheadText = new j0("Department of Posts", titleFont);
        postheadText.a(1);
        letterheadTextsCell.a((d.e.b.m) postheadText);

        postheadText = new j0("Ministry of Communications, Government of India", footerFont);
        postheadText.a(1);
        letterheadTextsCell.a((d.e.b.m) postheadText);

        // The plan name is printed in upper case, so an unrecognised plan code shows as "UNKNOWN".
        postheadText = new j0(planName.toUpperCase(), bodyFont);
        postheadText.a(1);
        postheadText.f(8);
        letterheadTextsCell.a((d.e.b.m) postheadText);

        postheadText = new j0("( Low Premium, High Bonus )", noteFont);
        postheadText.a(1);
        letterheadTextsCell.a((d.e.b.m) postheadText);

        letterHeadTable.a(letterheadTextsCell);

        // letter-head logo-table
        s2 logoTable = new s2(1);
        logoTable.d(100);
        logoTable.q().b(0);
        logoTable.f(1);
        logoTable.q().h(1);

        // plic-logo
        Bitmap plicLogoBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, hasSpouse ? R.drawable.ic_pli_red : R.drawable.ic_pli_green)).getBitmap();
        ByteArrayOutputStream plicLogoStream = new ByteArrayOutputStream();
        plicLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, plicLogoStream);
        t plicLogoImage = t.b(plicLogoStream.toByteArray());
        plicLogoImage.n(80);
        plicLogoImage.c(38, 38);
        o2 plicLogoCell = new o2(plicLogoImage);
        plicLogoCell.e(1);
        plicLogoCell.h(5);
        plicLogoCell.b(0);
        logoTable.a(plicLogoCell);

        k0 plicNameChunk = new k0(hasSpouse ? "P L I" : "R P L I", titleFont);
        o2 plicNameCell = new o2(plicNameChunk);
        plicNameCell.e(1);
        plicNameCell.h(5);
        plicNameCell.b(0);
        plicNameCell.m(4);
        logoTable.a(plicNameCell);

        o2 logoTableCell = new o2(logoTable);
        logoTableCell.e(1);
        logoTableCell.h(5);
        logoTableCell.a(true);
        logoTableCell.b(0);
        logoTableCell.m(2);
        letterHeadTable.a(logoTableCell);

        j0 letterHead = new j0("", new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 2, 0, e_2.e));
        letterHead.add(letterHeadTable);

        document.a(letterHead);
    }

    /**
     * Builds a 9-column table with relative widths summing to 16.5. It starts with a header row,
     * followed by one row per MaturityRow grouped by frequency code. Every data row must add
     * exactly nine cells, in header order.
     */
    private synchronized s2 buildBenefitTable(PolicyRow policyRow) throws d.e.b.l {

        int columnCount = 9;
        s2 benefitTable = new s2(columnCount);
        benefitTable.d(100f);
        benefitTable.a(new float[]{1.9f, 1.5f, 1.5f, 2f, 1.5f, 1.8f, 1.9f, 2.2f, 2.2f});
        benefitTable.e(1);
        benefitTable.q().h(1);
        benefitTable.q().e(1);

        o2 c;
        j0 p;
        k0 ch;

        //heading
        c = new o2(new k0("Premium Payment Type", labelFont));
        c.e(1);
        c.h(5);
        c.m(4);
        benefitTable.a(c);

        c = new o2(new k0("Maturity Age", labelFont));
        c.e(1);
        c.h(5);
        c.m(4);
        benefitTable.a(c);

        c = new o2(new k0("Duration", labelFont));
        c.e(1);
        c.h(5);
        c.m(4);
        benefitTable.a(c);

        c = new o2();
        p = new j0("Premium", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0("(P)", noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        c = new o2();
        p = new j0("Rebate", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0("(R)", noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        c = new o2();
        p = new j0("Tax", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0("(T)", noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        // This is only a caption; the values come precomputed. For example, P 1000, R 20 and T 44
        // give NP 1024.
        String netPremiumFormula = "( P - R + T = NP )";

        c = new o2();
        p = new j0("Net Premium", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0(netPremiumFormula, noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        c = new o2();
        p = new j0("Total Bonus", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0("(~Approximately)", noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        c = new o2();
        p = new j0("Maturity Amount", labelFont);
        p.a(1);
        c.a((d.e.b.m) p);
        p = new j0("(~Approximately)", noteFont);
        p.a(1);
        c.a((d.e.b.m) p);
        c.m(4);
        benefitTable.a(c);

        //data
        Map<Integer, List<MaturityRow>> map = policyRow.getPremiumsByFrequency();
        // Only keys 0 to size-1 are looked up, so frequency codes are expected to be contiguous
        // from 0. With keys {1, 3}, size is 2, so code 1 is printed and code 3 is never reached.
        int keys = map.size();

        boolean b = false;
        boolean shadeRow = false;
        e_2 headerBackgroundColor;
        e_2 shadeColor = new e_2(221, 221, 221);
        e_2 altColor;
        for (int i = 0; i < keys; i++) {
            List<MaturityRow> list = map.get(i);
            String frequencyName = getFrequencyName(i);

            // A missing group does not flip the group toggle, so colours alternate only among the
            // groups that are present.
            if (list == null)
                continue;
            int rows = list.size();

            //toggle
            b = !b;
            headerBackgroundColor = b ? e_2.c : e_2.b;
            for (int j = 0; j < rows; j++) {

                //toggle, carried over across frequency groups
                shadeRow = !shadeRow;
                altColor = shadeRow ? shadeColor : e_2.b;

                MaturityRow maturityRow = list.get(j);

                ch = new k0(frequencyName, cellFont);
                c = new o2(ch);
                c.e(0);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(headerBackgroundColor);
                benefitTable.a(c);

                ch = new k0(String.valueOf(maturityRow.getMaturityAge()), cellFont);
                c = new o2(ch);
                c.e(1);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(String.valueOf(maturityRow.getDuration()), cellFont);
                c = new o2(ch);
                c.e(1);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                // Premium and tax show two decimals. Rebate, total bonus and maturity amount are
                // rounded to whole numbers. Net premium carries the currency symbol.
                ch = new k0(decimalFormat.format(maturityRow.getPremium()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(wholeNumberFormat.format(maturityRow.getRebate()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(decimalFormat.format(maturityRow.getTax()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(currencyFormat.format(maturityRow.getNetPremium()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(wholeNumberFormat.format(maturityRow.getTotalBonus()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

                ch = new k0(wholeNumberFormat.format(maturityRow.getMaturityAmount()), cellFont);
                c = new o2(ch);
                c.e(2);
                c.h(5);
                c.o(4);
                c.p(4);
                c.q(8);
                c.n(8);
                c.a(altColor);
                benefitTable.a(c);

            }
        }

        return benefitTable;
    }

    /**
     * Codes 0 to 5 map to plan names; any other code returns "Unknown".
     */
    private synchronized String getPlanName(int planCode) {
        switch (planCode) {
            case 0:
                return "Anticipated Endowment Assurance";
            case 1:
                return "Convertible Whole Life Assurance";
            case 2:
                return "Endowment Assurance";
            case 3:
                return "Whole Life Assurance";
            case 4:
                return "Joint Life Assurance";
            case 5:
                return "Gram Priya";
            default:
                return "Unknown";
        }
    }

    @SneakyThrows
    void generatePdf(List<PolicyRow> policyRows, boolean isPortrait) {

        // no output path given
        if (outputPath == null || outputPath.equals("")) {
            throw new NullPointerException("PDF File Name can't be null or blank. PDF File can't be created");
        }

        // check if a previous file of same name exists
        File file = new File(outputPath);
        // The return value of delete is ignored. If deleting fails, the FileOutputStream opened
        // below still truncates the existing file.
        if (file.exists()) {
            file.delete();
            Thread.sleep(50);
        }

        // create document
        k document = new k();
        document.a(24, 24, 32, 32);
        if (isPortrait)
            document.a(i0.a);
        else
            document.a(i0.a.H());
        w3 pdfWriter = w3.a(document, new FileOutputStream(outputPath));
        pdfWriter.O();

        //add page event
        pdfWriter.a(new FooterPdfEvent());
        document.b();

        // add document metadata
        addDeveloperCredit(document);

        // An empty list adds no letterhead or tables.
        int policyRowCount = policyRows.size();

        //loop through the policy rows and add to doc
        for (int i = 0; i < policyRowCount; i++) {

            PolicyRow policyRow = policyRows.get(i);

            // add letter-head
            addLetterhead(document, getPlanName(policyRow.getPlanCode()));
            addBlankLines(document, 1);

            // add summary table
            document.a(buildSummaryTable(policyRow));
            addBlankLines(document, 2);

            // add premium caption
            j0 captionPremiumFor = new j0(isNewPolicy ?
                    "NEW POLICY  :  PREMIUM FOR FIRST 1 YEAR" :
                    "RENEWAL :  PREMIUM AFTER 1 YEAR", bodyFont);
            captionPremiumFor.a(1);
            document.a(captionPremiumFor);
            captionPremiumFor = new j0("( Inclusive of All Taxes )", noteFont);
            captionPremiumFor.a(1);
            document.a(captionPremiumFor);
            addBlankLines(document, 1);

            // add benefit table
            document.a(buildBenefitTable(policyRow));

            document.c();

        }
        document.close();

        // The listener receives a File for the trimmed output path. A null listener is skipped.
        if (listener != null)
            listener.onPdfReady(file);

        // close the writer
        try {
            pdfWriter.close();
        } catch (Exception e) {
            Log.e(logTag, "Error While Closing pdfWriter : " + e.toString());
        }
    }

    public interface OnPdfReadyListener {
        void onPdfReady(File pdfFile);
    }
}
