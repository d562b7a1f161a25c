/*
 * Builds iText tables and cells with shared styling and prints a page number in the footer. The
 * cell overloads chain: every variant starts from an aligned, vertically centred, padded cell,
 * then adds a header background, a fixed height or a given background. onEndPage draws the
 * writer's current page number centred below the bottom margin.
 */
package galnovex.util;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * pdf 表格、单元格与页码
 */
public class PdfFUtil {

    /**
     * 横跨页面的表格，第一行为表头，跨页时自动重复
     */
    public static PdfPTable createTable(float[] widths) {
        // The column count comes from the length of widths, whose values are relative to each
        // other.
        PdfPTable table = new PdfPTable(widths);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Marks the first row as the header, so a table's content must start with its header row.
        table.setHeaderRows(1);
        return table;
    }

    /**
     * 表头单元格
     */
    public static PdfPCell createCell(String value, Font font) {
        // Header cells are always centred and have a light gray background.
        PdfPCell cell = createCell(value, font, Element.ALIGN_CENTER);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    public static PdfPCell createCell(String value, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Padding of 4 points on every side.
        cell.setPadding(4);
        return cell;
    }

    public static PdfPCell createCell(String value, Font font, int align, float fixedHeight) {
        PdfPCell cell = createCell(value, font, align);
        cell.setFixedHeight(fixedHeight);
        return cell;
    }

    /**
     * @param background 为 null 时不设背景色
     */
    public static PdfPCell createCell(String value, Font font, int align, BaseColor background) {
        PdfPCell cell = createCell(value, font, align);
        cell.setBackgroundColor(background);
        return cell;
    }

    /**
     * 在页脚写入页码
     */
    public static void onEndPage(PdfWriter writer, Document document) {
        // x is the midpoint between the left and right margins and y is 10 points below the bottom
        // margin; margins at 36 and 559 give x = 297.5.
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                new Phrase(String.valueOf(writer.getPageNumber())),
                (document.left() + document.right()) / 2, document.bottom() - 10, 0);
    }
}
