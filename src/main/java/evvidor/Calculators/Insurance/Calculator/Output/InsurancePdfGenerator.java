/*
 * Builds an A4 PDF of insurance benefit results, one page per policy row, and hands the finished
 * file to a listener. generatePdf opens the document with FooterPdfEvent attached, then for each
 * row adds a letterhead, a summary table, a premium caption and a benefit table before starting a
 * new page. The constructor's flags decide which columns, logos and captions appear, and it also
 * reconfigures the shared static fonts and number formats that every table builder reads. Checked
 * exceptions from iText, file I/O and the thread sleep propagate out of generatePdf undeclared
 * through @SneakyThrows.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import evvidor.Calculators.Insurance.Calculator.PliBenefitCalculator;

import info.evvidor.R;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

final class InsurancePdfGenerator {
    private static final String logTag = "m";

    /**
     * These fonts are static and shared by every instance; the Times Roman values hold only until
     * a constructor loads the embedded Roboto font and replaces them all. Style 2 makes noteFont
     * italic.
     */
    private static Font titleFont = new Font(Font.TIMES_ROMAN, 12, 0);
    private static Font bodyFont = new Font(Font.TIMES_ROMAN, 10, 0);
    private static Font footerFont = new Font(Font.TIMES_ROMAN, 8, 0);
    private static Font noteFont = new Font(Font.TIMES_ROMAN, 8, 2);
    private static Font labelFont = new Font(Font.TIMES_ROMAN, 10, 0);
    private static Font cellFont = new Font(Font.TIMES_ROMAN, 10, 0);

    /**
     * Indian-English formats, shared and reconfigured by each constructor: decimalFormat ends with
     * exactly two decimals (18 becomes "18.00"), while the other two round to whole numbers
     * (2500.6 becomes "2,501").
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
        // Trimming means a null path throws NullPointerException here, while a path of only spaces
        // becomes empty and is rejected later by generatePdf.
        this.outputPath = outputPath.trim();
        this.listener = listener;
        this.hasSpouse = hasSpouse;
        this.isNewPolicy = isNewPolicy;
        this.isStandard = isStandard;

        // Applied on every construction, so each new instance sets the same precision again on the
        // shared formats.
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        wholeNumberFormat.setMaximumFractionDigits(0);
        currencyFormat.setMaximumFractionDigits(0);
        try {
            // Loads the TTF from the assets path with Identity-H encoding and embeds it in the
            // PDF; if loading throws, the catch leaves the fonts as they were, so text keeps the
            // previous fonts.
            BaseFont base = BaseFont.createFont("assets/Fonts/Roboto-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            titleFont = new Font(base, 12, 0);
            bodyFont = new Font(base, 10, 0);
            footerFont = new Font(base, 8, 0);
            labelFont = new Font(base, 10, 0);
            cellFont = new Font(base, 10, 0);
            noteFont = new Font(base, 8, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a two-row table, headers then values, whose columns depend on hasSpouse: six without
     * a spouse (age, sum assured, bonus rate, bonus per annum, GST, age proof), seven with one
     * (age, spouse age, effective age, then the same four, without age proof). Each header must
     * have a value cell added in the same order further down and cellCount must match, or
     * PdfPTable wraps cells into the wrong columns.
     */
    private synchronized PdfPTable buildSummaryTable(PolicyRow policyRow) {

        int cellCount = 6;
        if (hasSpouse) {
            cellCount = 7;
        }

        PdfPTable summaryTable = new PdfPTable(cellCount);
        summaryTable.setWidthPercentage(100f);
        summaryTable.getDefaultCell().setVerticalAlignment(1);
        summaryTable.getDefaultCell().setHorizontalAlignment(1);

        PdfPCell cell;
        Phrase chunk;
        Paragraph phrase;

        chunk = new Phrase("Policy Holder's Age", bodyFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        // Vertical alignment 5 is iText's middle and horizontal 1 is centre; the same pair is used
        // for every cell here.
        cell.setVerticalAlignment(5);
        cell.setPadding(4);
        summaryTable.addCell(cell);

        if (hasSpouse) {
            chunk = new Phrase("Spouse Age", bodyFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(4);
            summaryTable.addCell(cell);

            chunk = new Phrase("Effective Age", bodyFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(4);
            summaryTable.addCell(cell);
        }

        chunk = new Phrase("Sum Assured", bodyFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(4);
        summaryTable.addCell(cell);

        cell = new PdfPCell();
        phrase = new Paragraph("Bonus Rate", bodyFont);
        phrase.setAlignment(1);
        cell.addElement(phrase);
        // Formats one thousand as a currency amount with grouping and no decimals, so the note
        // names the unit the bonus rate is quoted against.
        phrase = new Paragraph("( per " + currencyFormat.format(1000L) + " )", noteFont);
        phrase.setAlignment(1);
        cell.addElement(phrase);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(4);
        summaryTable.addCell(cell);

        chunk = new Phrase("Bonus per Annum", bodyFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(4);
        summaryTable.addCell(cell);

        chunk = new Phrase("GST", bodyFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(4);
        summaryTable.addCell(cell);

        if (!hasSpouse) {
            chunk = new Phrase("Age Proof", bodyFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(4);
            summaryTable.addCell(cell);
        }

        chunk = new Phrase(String.valueOf(policyRow.getPolicyHolderAge()), titleFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(8);
        summaryTable.addCell(cell);

        if (hasSpouse) {

            // A spouse or effective age of zero prints as "-" instead of 0.
            chunk = new Phrase(policyRow.getSpouseAge() == 0 ? "-" : String.valueOf(policyRow.getSpouseAge()), titleFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(8);
            summaryTable.addCell(cell);

            chunk = new Phrase(policyRow.getEffectiveAge() == 0 ? "-" : String.valueOf(policyRow.getEffectiveAge()), titleFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(8);
            summaryTable.addCell(cell);
        }

        chunk = new Phrase(currencyFormat.format(policyRow.getSumAssured()), titleFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(8);
        summaryTable.addCell(cell);

        // The bonus rate uses the currency format too, so it shows as a whole-number amount.
        chunk = new Phrase(currencyFormat.format(policyRow.getBonusRate()), titleFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(8);
        summaryTable.addCell(cell);

        chunk = new Phrase(currencyFormat.format(policyRow.getBonusPerAnnum()), titleFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(8);
        summaryTable.addCell(cell);

        // The rate is PliBenefitCalculator's static new or renewal GST rate chosen by isNewPolicy,
        // shown with two decimals and a percent sign; a rate of 18 prints as "18.00 %".
        String gstText = decimalFormat.format(isNewPolicy ? PliBenefitCalculator.gstRateNew : PliBenefitCalculator.gstRateOld) + " %";
        chunk = new Phrase(gstText, titleFont);
        cell = new PdfPCell(chunk);
        cell.setHorizontalAlignment(1);
        cell.setVerticalAlignment(5);
        cell.setPadding(8);
        summaryTable.addCell(cell);

        // Age proof appears only in the single-holder layout, taking the place the spouse columns
        // fill in the other one.
        if (!hasSpouse) {
            chunk = new Phrase(isStandard ? "Standard" : "Non-Standard", titleFont);
            cell = new PdfPCell(chunk);
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(5);
            cell.setPadding(8);
            summaryTable.addCell(cell);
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
        // These codes are the keys of PolicyRow's maturity-row map, which buildBenefitTable walks
        // from 0 upward to label each group.
        switch (code) {
            case 0:
                return "Monthly";
            case 1:
                return "Quarterly";
            case 2:
                return "Half Yearly";
            case 3:
                return "Yearly";
            default:
                return "Unknown";
        }
    }

    private void addDeveloperCredit(Document document) {
        // Writes the creation date, author, creator and a custom DEVELOPER entry into the PDF's
        // document information.
        document.addCreationDate();
        document.addAuthor("SAMPLE AUTHOR");
        document.addCreator("SAMPLE AUTHOR");
        document.addHeader("DEVELOPER", "SAMPLE AUTHOR");
    }

    private synchronized void addBlankLines(Document document, int count) throws DocumentException {
        // Each single-space paragraph adds one empty line of vertical space; a count of zero or
        // less adds nothing.
        for (int i = 0; i < count; i++)
            document.add(new Paragraph(" "));
    }

    /**
     * Adds a borderless three-column header: the app logo on the left, the department name,
     * ministry line, upper-cased planName and tagline in the centre, and a nested table with a
     * logo and scheme label on the right. hasSpouse picks the red logo with "P L I", otherwise the
     * green logo with "R P L I".
     */
    private synchronized void addLetterhead(Document document, String planName) throws DocumentException, IOException {

        // letter-head table
        PdfPTable letterHeadTable = new PdfPTable(3);
        letterHeadTable.setWidthPercentage(100);
        // Widths 2:7:2 split the usable width into elevenths; on portrait A4 with 547 points
        // available each side column gets about 99 points and the centre about 348.
        letterHeadTable.setWidths(new float[]{2F, 7F, 2F});
        letterHeadTable.getDefaultCell().setBorder(0);
        letterHeadTable.getDefaultCell().setVerticalAlignment(1);
        letterHeadTable.getDefaultCell().setHorizontalAlignment(1);

        // post-department-logo cell - left
        Bitmap postLogoBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.evvidor)).getBitmap();
        // The drawable above must be a BitmapDrawable for the cast to work; it is re-encoded as
        // lossless PNG bytes because iText's Image reads encoded image data, not an Android
        // Bitmap.
        ByteArrayOutputStream postLogoStream = new ByteArrayOutputStream();
        postLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, postLogoStream);
        Image postLogoImage = Image.getInstance(postLogoStream.toByteArray());
        postLogoImage.scalePercent(80);
        // scaleToFit sets the final size to fit within 105 by 55 points while keeping the aspect
        // ratio, so a 210 by 110 bitmap ends at 105 by 55.
        postLogoImage.scaleToFit(105, 55);
        PdfPCell postLogoCell = new PdfPCell(postLogoImage);
        postLogoCell.setHorizontalAlignment(1);
        postLogoCell.setVerticalAlignment(5);
        postLogoCell.setUseAscender(true);
        postLogoCell.setBorder(0);
        postLogoCell.setPadding(2);
        letterHeadTable.addCell(postLogoCell);

        // letter head texts cell - center
        PdfPCell letterheadTextsCell = new PdfPCell();
        letterheadTextsCell.setHorizontalAlignment(1);
        letterheadTextsCell.setBorder(0);
        letterheadTextsCell.setPadding(8);
        letterheadTextsCell.setUseAscender(true);
        Paragraph postheadText = new Paragraph("Department of Posts", titleFont);
        postheadText.setAlignment(1);
        letterheadTextsCell.addElement(postheadText);

        postheadText = new Paragraph("Ministry of Communications, Government of India", footerFont);
        postheadText.setAlignment(1);
        letterheadTextsCell.addElement(postheadText);

        postheadText = new Paragraph(planName.toUpperCase(), bodyFont);
        postheadText.setAlignment(1);
        // The space after the plan name separates it from the tagline below.
        postheadText.setSpacingAfter(8);
        letterheadTextsCell.addElement(postheadText);

        postheadText = new Paragraph("( Low Premium, High Bonus )", noteFont);
        postheadText.setAlignment(1);
        letterheadTextsCell.addElement(postheadText);

        letterHeadTable.addCell(letterheadTextsCell);

        // letter-head logo-table
        PdfPTable logoTable = new PdfPTable(1);
        logoTable.setWidthPercentage(100);
        logoTable.getDefaultCell().setBorder(0);
        logoTable.setHorizontalAlignment(1);
        logoTable.getDefaultCell().setVerticalAlignment(1);

        // plic-logo
        Bitmap plicLogoBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, hasSpouse ? R.drawable.ic_pli_red : R.drawable.ic_pli_green)).getBitmap();
        ByteArrayOutputStream plicLogoStream = new ByteArrayOutputStream();
        plicLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, plicLogoStream);
        Image plicLogoImage = Image.getInstance(plicLogoStream.toByteArray());
        plicLogoImage.scalePercent(80);
        plicLogoImage.scaleToFit(38, 38);
        PdfPCell plicLogoCell = new PdfPCell(plicLogoImage);
        plicLogoCell.setHorizontalAlignment(1);
        plicLogoCell.setVerticalAlignment(5);
        plicLogoCell.setBorder(0);
        logoTable.addCell(plicLogoCell);

        Phrase plicNameChunk = new Phrase(hasSpouse ? "P L I" : "R P L I", titleFont);
        PdfPCell plicNameCell = new PdfPCell(plicNameChunk);
        plicNameCell.setHorizontalAlignment(1);
        plicNameCell.setVerticalAlignment(5);
        plicNameCell.setBorder(0);
        plicNameCell.setPadding(4);
        logoTable.addCell(plicNameCell);

        // Wrapping the nested table in a cell lets it fill the third column like an ordinary cell.
        PdfPCell logoTableCell = new PdfPCell(logoTable);
        logoTableCell.setHorizontalAlignment(1);
        logoTableCell.setVerticalAlignment(5);
        logoTableCell.setUseAscender(true);
        logoTableCell.setBorder(0);
        logoTableCell.setPadding(2);
        letterHeadTable.addCell(logoTableCell);

        // The table travels inside a paragraph whose 2-point font gives it a small leading, so
        // little extra space is added around the letterhead.
        Paragraph letterHead = new Paragraph("", new Font(Font.TIMES_ROMAN, 2, 0, Color.DARK_GRAY));
        letterHead.add(letterHeadTable);

        document.add(letterHead);
    }

    /**
     * Builds a nine-column table with one heading row and one data row per maturity row, grouped
     * by premium frequency, with alternating shading for both groups and rows.
     */
    private synchronized PdfPTable buildBenefitTable(PolicyRow policyRow) throws DocumentException {

        int columnCount = 9;
        PdfPTable benefitTable = new PdfPTable(columnCount);
        benefitTable.setWidthPercentage(100f);
        // One relative width per column in heading order, summing to 16.5; changing the column
        // count means changing both columnCount and this array.
        benefitTable.setWidths(new float[]{1.9f, 1.5f, 1.5f, 2f, 1.5f, 1.8f, 1.9f, 2.2f, 2.2f});
        // Marking the first row as header repeats the headings at the top of each page when the
        // table splits.
        benefitTable.setHeaderRows(1);
        benefitTable.getDefaultCell().setVerticalAlignment(1);
        benefitTable.getDefaultCell().setHorizontalAlignment(1);

        PdfPCell c;
        Paragraph p;
        Phrase ch;

        //heading
        c = new PdfPCell(new Phrase("Premium Payment Type", labelFont));
        c.setHorizontalAlignment(1);
        c.setVerticalAlignment(5);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell(new Phrase("Maturity Age", labelFont));
        c.setHorizontalAlignment(1);
        c.setVerticalAlignment(5);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell(new Phrase("Duration", labelFont));
        c.setHorizontalAlignment(1);
        c.setVerticalAlignment(5);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell();
        p = new Paragraph("Premium", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph("(P)", noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell();
        p = new Paragraph("Rebate", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph("(R)", noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell();
        p = new Paragraph("Tax", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph("(T)", noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        // The heading note states the rule behind the column: premium minus rebate plus tax gives
        // net premium.
        String netPremiumFormula = "( P - R + T = NP )";

        c = new PdfPCell();
        p = new Paragraph("Net Premium", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph(netPremiumFormula, noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell();
        p = new Paragraph("Total Bonus", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph("(~Approximately)", noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        c = new PdfPCell();
        p = new Paragraph("Maturity Amount", labelFont);
        p.setAlignment(1);
        c.addElement(p);
        p = new Paragraph("(~Approximately)", noteFont);
        p.setAlignment(1);
        c.addElement(p);
        c.setPadding(4);
        benefitTable.addCell(c);

        //data
        Map<Integer, List<MaturityRow>> map = policyRow.getMaturityRowsByKey();
        // Keys are premium frequency codes, which getFrequencyName turns into the first-column
        // label.
        int keys = map.size();

        boolean b = false;
        boolean shadeRow = false;
        Color headerBackgroundColor;
        Color shadeColor = new Color(221, 221, 221);
        Color altColor;
        // Only keys 0 to map.size()-1 are visited, in code order; with keys 0, 1 and 3 the loop
        // runs i = 0 to 2, skips the missing 2 and never reads 3.
        for (int i = 0; i < keys; i++) {
            List<MaturityRow> list = map.get(i);
            String frequencyName = getFrequencyName(i);

            // The skip comes before the toggle, so a missing code does not disturb the alternating
            // group colour.
            if (list == null)
                continue;
            int rows = list.size();

            //toggle
            b = !b;
            // b flips once per printed group, so the first column alternates light gray and white
            // from one frequency group to the next.
            headerBackgroundColor = b ? Color.LIGHT_GRAY : Color.WHITE;
            for (int j = 0; j < rows; j++) {

                //toggle, carried over across frequency groups
                shadeRow = !shadeRow;
                // shadeRow flips once per row and is not reset per group, so a three-row first
                // group shades gray, white, gray and the next group starts white.
                altColor = shadeRow ? shadeColor : Color.WHITE;

                MaturityRow maturityRow = list.get(j);

                ch = new Phrase(frequencyName, cellFont);
                c = new PdfPCell(ch);
                // The frequency label is left-aligned (0); the numeric cells below are
                // right-aligned (2) so their digits line up.
                c.setHorizontalAlignment(0);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(headerBackgroundColor);
                benefitTable.addCell(c);

                ch = new Phrase(String.valueOf(maturityRow.getMaturityAge()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(String.valueOf(maturityRow.getDuration()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(1);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                // Premium and tax use two decimals, rebate, total bonus and maturity amount whole
                // numbers, and net premium the whole-number currency format.
                ch = new Phrase(decimalFormat.format(maturityRow.getPremium()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(wholeNumberFormat.format(maturityRow.getRebate()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(decimalFormat.format(maturityRow.getTax()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(currencyFormat.format(maturityRow.getNetPremium()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(wholeNumberFormat.format(maturityRow.getTotalBonus()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

                ch = new Phrase(wholeNumberFormat.format(maturityRow.getMaturityAmount()), cellFont);
                c = new PdfPCell(ch);
                c.setHorizontalAlignment(2);
                c.setVerticalAlignment(5);
                c.setPaddingLeft(4);
                c.setPaddingRight(4);
                c.setPaddingTop(8);
                c.setPaddingBottom(8);
                c.setBackgroundColor(altColor);
                benefitTable.addCell(c);

            }
        }

        return benefitTable;
    }

    /**
     * Maps a plan code, taken from PolicyRow.getTerm() in generatePdf, to the title shown in the
     * letterhead; codes outside 0 to 5 give "Unknown".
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
            // Reached only for an empty path, since the constructor already trimmed it and a null
            // path fails there.
            throw new NullPointerException("PDF File Name can't be null or blank. PDF File can't be created");
        }

        // check if a previous file of same name exists
        File file = new File(outputPath);
        // Any earlier file at the path is deleted first, and the thread then pauses 50 ms before
        // FileOutputStream creates the file again.
        if (file.exists()) {
            file.delete();
            Thread.sleep(50);
        }

        // create document
        Document document = new Document();
        // Margins in points are left 24, right 24, top 32 and bottom 32; FooterPdfEvent draws its
        // footer inside the 32-point bottom margin.
        document.setMargins(24, 24, 32, 32);
        // A4 is 595 by 842 points; rotate() swaps this to 842 by 595, giving the wide benefit
        // table 794 points of width instead of 547.
        if (isPortrait)
            document.setPageSize(PageSize.A4);
        else
            document.setPageSize(PageSize.A4.rotate());
        PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(outputPath));
        pdfWriter.setFullCompression();

        //add page event
        pdfWriter.setPageEvent(new FooterPdfEvent());
        // The footer event is registered before open, so the first page also gets a footer, and
        // content can only be added once the document is open.
        document.open();

        // add document metadata
        addDeveloperCredit(document);

        // An empty list adds no content, and iText will not close a document with no pages, so
        // close() throws and the listener is never called.
        int policyRowCount = policyRows.size();

        //loop through the policy rows and add to doc
        for (int i = 0; i < policyRowCount; i++) {

            // Each row starts on its own page with letterhead, summary, caption and benefit table,
            // in that order.
            PolicyRow policyRow = policyRows.get(i);

            // add letter-head
            addLetterhead(document, getPlanName(policyRow.getTerm()));
            addBlankLines(document, 1);

            // add summary table
            document.add(buildSummaryTable(policyRow));
            addBlankLines(document, 2);

            // add premium caption
            Paragraph captionPremiumFor = new Paragraph(isNewPolicy ?
                    "NEW POLICY  :  PREMIUM FOR FIRST 1 YEAR" :
                    "RENEWAL :  PREMIUM AFTER 1 YEAR", bodyFont);
            captionPremiumFor.setAlignment(1);
            document.add(captionPremiumFor);
            captionPremiumFor = new Paragraph("( Inclusive of All Taxes )", noteFont);
            captionPremiumFor.setAlignment(1);
            document.add(captionPremiumFor);
            addBlankLines(document, 1);

            // add benefit table
            document.add(buildBenefitTable(policyRow));

            // Moves the next policy to a fresh page; after the last row the page is empty, and
            // newPage on an empty page adds no page.
            document.newPage();

        }
        // Closing the document finishes the PDF and closes the writer's output stream, so the file
        // is complete before the listener receives it.
        document.close();

        // The listener is optional; it receives the File built from outputPath before the document
        // was written.
        if (listener != null)
            listener.onPdfReady(file);

        // close the writer
        try {
            // The writer is already closed along with the document; any error from this second
            // close is only logged.
            pdfWriter.close();
        } catch (Exception e) {
            Log.e(logTag, "Error While Closing pdfWriter : " + e.toString());
        }
    }

    /**
     * Callback that receives the PDF file after generatePdf has closed the document.
     */
    public interface OnPdfReadyListener {
        void onPdfReady(File pdfFile);
    }
}
