/*
 * Writes a PDF with one A4 page per image path, each image scaled to fit inside a BORDER_WIDTH
 * margin and centered. A page-event helper paints a white background beneath every page and
 * strokes a white border box. On an IOException, a DocumentException or a runtime exception, the
 * output stream is closed, the file is deleted and the exception is rethrown, so a failed run does
 * not leave a partial PDF behind. CreatePDFDoc is the static entry point and uses a fresh instance
 * with the default 10-point border.
 */
package com.dravovo.mdroid.tools;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PdfUtils {
     /**
     * pdf的边框宽度
     */
    public float BORDER_WIDTH = 10;

    public String createPdf(String PdfPath, List<String> imageList) throws IOException, DocumentException {

        // A new Document defaults to A4, which matches the PageSize.A4 values used for scaling
        // below.
        Document doc = new Document();

        FileOutputStream out = new FileOutputStream(PdfPath);
        try {
        PdfWriter writer = PdfWriter.getInstance(doc, out);
        PdfBackground border = new PdfBackground();
        writer.setPageEvent(border);
        doc.open();

        for (int i = 0; i < imageList.size(); i++) {
            doc.newPage();
            Image image = Image.getInstance(imageList.get(i));
            // scaleToFit keeps the aspect ratio within A4 (595x842 points) minus 10 on each side,
            // a 575x822 box, so a 1000x1000 image becomes 575x575.
            image.scaleToFit(PageSize.A4.getWidth() - 2 * BORDER_WIDTH, PageSize.A4.getHeight() - 2 * BORDER_WIDTH);
            // Offsets are half the leftover space, for example (595-575)/2=10 and
            // (842-575)/2=133.5, which centers the image regardless of document margins.
            image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2, (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
            doc.add(image);
        }
        doc.close();
        } catch (IOException | DocumentException | RuntimeException e) {
            // The stream is closed first so the file can be deleted; a failure while closing is
            // ignored so the original exception is the one rethrown.
            try {
                out.close();
            } catch (IOException ignored) {
            }
            new File(PdfPath).delete();
            throw e;
        }
        return PdfPath;
    }


    public static String CreatePDFDoc(String filePath, List<String> imagePathList) throws IOException, DocumentException {
        return new PdfUtils().createPdf(filePath, imagePathList);
    }


    /**
     * 白色边框背景
     */
    private class PdfBackground extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // getDirectContentUnder draws beneath the page content, so the white fill sits behind
            // the image rather than covering it.
            PdfContentByte canvas = writer.getDirectContentUnder();
            Rectangle rect = document.getPageSize();
            canvas.setColorFill(BaseColor.WHITE);
            canvas.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
            canvas.fill();

            // 描边
            PdfContentByte cb = writer.getDirectContent();
            Rectangle rect2 = document.getPageSize();
            rect2.setBorder(Rectangle.BOX);
            rect2.setBorderWidth(BORDER_WIDTH);
            rect2.setBorderColor(BaseColor.WHITE);
            rect2.setUseVariableBorders(true);
            // Strokes a 10-point white box along the page edges on the layer above the content.
            cb.rectangle(rect2);
        }
    }
}
