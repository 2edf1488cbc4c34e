/*
 * Stand-in for the host's part of android.graphics.pdf.PdfDocument, which Robolectric does not
 * implement: a Robolectric shadow, registered for every run in robolectric.properties. A page is a
 * Canvas over a bitmap of the page's size; writeTo writes the finished pages as a PDF with iText,
 * one image a page.
 */
package monitoring.bloodpressure.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<Bitmap> mPages = new ArrayList<>();
    private Bitmap mCurrentPage;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        mCurrentPage = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(mCurrentPage)),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // The page argument is ignored here. Android's PdfDocument throws when the page is not the
        // current one.
        mPages.add(mCurrentPage);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        Document document = new Document();
        document.setMargins(0, 0, 0, 0);
        try {
            // like the real writeTo, it leaves the stream open
            PdfWriter.getInstance(document, out).setCloseStream(false);
            for (Bitmap page : mPages) {
                document.setPageSize(new Rectangle(page.getWidth(), page.getHeight()));
                if (document.isOpen()) {
                    document.newPage();
                } else {
                    document.open();
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                page.compress(Bitmap.CompressFormat.PNG, 100, png);
                Image image = Image.getInstance(png.toByteArray());
                image.setAbsolutePosition(0, 0);
                document.add(image);
            }
            document.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
        out.flush();
    }
}
