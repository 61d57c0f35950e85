package evvidor.Calculators.Insurance.Calculator.Output;

import android.util.Log;

import d.e.b.b1.a1;
import d.e.b.b1.b3;
import d.e.b.b1.o2;
import d.e.b.b1.s1;
import d.e.b.b1.s2;
import d.e.b.b1.w3;
import d.e.b.b_2;
import d.e.b.e_2;
import d.e.b.k;
import d.e.b.k0;
import d.e.b.l0;
import d.e.b.t;

/**
 * Page event that writes a footer row on each page it is called for.
 */
class FooterPdfEvent extends b3 {

    private s1 graphicsState = new s1();
    private t watermark;

    private static String TAG = "p";

    private static d.e.b.p footerFont;

    static {
        new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 8, 0);
        footerFont = new d.e.b.p(d.e.b.p.b_2.TIMES_ROMAN, 8, 0, e_2.d_4);
    }

    @Override
    public void a(w3 writer, k document) {

    }

    @Override
    public void b(w3 writer, k document) {

        try {
            // 2 columns - footer and page number
            s2 footerTable = new s2(2);
            footerTable.d(100);
            footerTable.a(new float[]{3F, 1F});

            // footer text and link cell
            b_2 footerLink = new b_2(new k0("Designed & Developed by Example Software Studio ( E.S.S ), Sample City - 000000", footerFont));
            footerLink.b("http://studio.example/");

            o2 cell = new o2(footerLink);
            cell.e(0);
            cell.b(0);
            cell.m(2);
            footerTable.a(cell);
            footerTable.c(document.k().E() - document.m() - document.n());
            footerTable.a(0, -1, document.m(), document.i() - 5, writer.n());

            // page numbers cell
            cell = new o2(new k0("Page - " + writer.x(), footerFont));
            cell.e(2);
            cell.b(0);
            cell.m(2);
            footerTable.a(cell);
            footerTable.c(document.k().E() - document.m() - document.n());
            footerTable.a(0, -1, document.m(), document.i() - 5, writer.n());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }

        if (watermark != null)
            drawWatermark(writer, document);
    }

    @Override
    public void c(w3 writer, k document) {
        super.c(writer, document);
    }

    private void drawWatermark(w3 writer, k document) {
        try {
            a1 canvas = writer.o();
            canvas.P();
            canvas.a(graphicsState);
            l0 docSize = document.k();
            float x = (docSize.A() + docSize.B()) / 2;
            float y = (docSize.D() + docSize.y()) / 2;
            float width = watermark.c0();
            float height = watermark.b0();
            writer.o().a(watermark, width, 0, 0, height, x - (width / 2), y - (height / 2));
            canvas.M();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
