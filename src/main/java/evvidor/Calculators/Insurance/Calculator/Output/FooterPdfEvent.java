/*
 * Page-event handler that iText calls as each page finishes, stamping a two-column footer just
 * below the bottom margin: a left-aligned linked credit line and a right-aligned page number, both
 * in small gray text. After the footer it draws a centred image beneath the page content, but only
 * while the watermark field holds an image. The footer font is built once in the static
 * initialiser and shared by every instance.
 */
package evvidor.Calculators.Insurance.Calculator.Output;

import android.util.Log;

import com.lowagie.text.Anchor;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;

class FooterPdfEvent extends PdfPageEventHelper {

    /**
     * Graphics state applied around the watermark drawing; the saveState/restoreState pair in
     * drawWatermark keeps it from affecting later content on the page.
     */
    private PdfGState graphicsState = new PdfGState();
    /**
     * While this is null, onEndPage skips drawWatermark entirely.
     */
    private Image watermark;

    private static String TAG = "p";

    private static Font footerFont;

    static {
        new Font(Font.TIMES_ROMAN, 8, 0);
        footerFont = new Font(Font.TIMES_ROMAN, 8, 0, Color.GRAY);
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {

    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {

        try {
            // 2 columns - footer and page number
            PdfPTable footerTable = new PdfPTable(2);
            footerTable.setWidthPercentage(100);
            // Relative widths 3:1 give the credit text three quarters of the row; on portrait A4
            // with the generator's 24-point side margins the table is 595 - 48 = 547 points wide,
            // about 410 for the text and 137 for the page number.
            footerTable.setWidths(new float[]{3F, 1F});

            // footer text and link cell
            Anchor footerLink = new Anchor(new Phrase("Designed & Developed by Example Software Studio ( E.S.S ), Sample City - 000000", footerFont));
            footerLink.setReference("http://studio.example/");

            PdfPCell cell = new PdfPCell(footerLink);
            cell.setHorizontalAlignment(0);
            cell.setBorder(0);
            cell.setPadding(2);
            footerTable.addCell(cell);
            // An absolutely positioned table needs a fixed total width rather than a percentage
            // before writeSelectedRows can lay it out.
            footerTable.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin());
            // The y argument is the table's top edge measured up from the page bottom, so with a
            // 32-point bottom margin the footer starts 27 points above the page edge; only
            // complete rows are written, and one cell does not yet complete this two-column row.
            footerTable.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin() - 5, writer.getDirectContent());

            // page numbers cell
            cell = new PdfPCell(new Phrase("Page - " + writer.getPageNumber(), footerFont));
            // getPageNumber is the number of the page being finished, so the third page reads
            // "Page - 3".
            cell.setHorizontalAlignment(2);
            cell.setBorder(0);
            cell.setPadding(2);
            footerTable.addCell(cell);
            footerTable.setTotalWidth(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin());
            // With both cells added the row is now complete, so this call is the one that puts the
            // credit text and page number on the page.
            footerTable.writeSelectedRows(0, -1, document.leftMargin(), document.bottomMargin() - 5, writer.getDirectContent());

        } catch (Exception e) {
            // A footer failure is printed and logged but not rethrown, so the page is still
            // emitted and the watermark step below still runs.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        if (watermark != null)
            drawWatermark(writer, document);
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        super.onCloseDocument(writer, document);
    }

    private void drawWatermark(PdfWriter writer, Document document) {
        try {
            // The under-content layer sits behind everything already placed on the page, so the
            // image never covers the text.
            PdfContentByte canvas = writer.getDirectContentUnder();
            canvas.saveState();
            canvas.setGState(graphicsState);
            Rectangle docSize = document.getPageSize();
            // Page centre; for portrait A4 (0,0)-(595,842) this is (297.5, 421).
            float x = (docSize.getLeft() + docSize.getRight()) / 2;
            float y = (docSize.getTop() + docSize.getBottom()) / 2;
            float width = watermark.getScaledWidth();
            float height = watermark.getScaledHeight();
            // The matrix (width, 0, 0, height, e, f) draws the image at its scaled size with no
            // rotation, and offsetting by half the width and height centres it on that point.
            writer.getDirectContentUnder().addImage(watermark, width, 0, 0, height, x - (width / 2), y - (height / 2));
            canvas.restoreState();
        } catch (Exception e) {
            // A drawing failure is only printed; the page is kept without the watermark.
            e.printStackTrace();
        }
    }
}
