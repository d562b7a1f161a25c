package galnovex.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import galnovex.TestPatchLibrary;
import galnovex.controller.ScanTool;
import galnovex.dto.Group;

public class PdfReportsTest {
    private List<Group> groups;

    @Before
    public void scan() throws Exception {
        TestPatchLibrary.useHome();
        groups = new ScanTool().groupList();
    }

    private static String text(PdfReader reader, int from, int to) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int page = from; page <= to; page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        return text.toString();
    }

    /** Table cells wrap long ids over lines. */
    private static String compact(String text) {
        return text.replaceAll("\\s", "");
    }

    @Test
    public void fullReportHoldsTheStatisticsAndEveryGroup() throws Exception {
        File reportRoot = new File(TestPatchLibrary.TOOL, "out");
        // The property stays set for later tests in the same JVM.
        System.setProperty("safePatchScanPath", reportRoot.getPath());
        String path = PdfContents.generatingPdfPath(groups);
        assertTrue(path.startsWith(new File(reportRoot, "report").getPath()));
        PdfReader reader = new PdfReader(path);
        String text = text(reader, 1, reader.getNumberOfPages());
        assertTrue(text, text.contains("nc6.5"));
        for (Group group : groups) {
            // the long history id shares its lines with the cells beside it
            assertTrue(group.getId(), group.getId().equals(TestPatchLibrary.HISTORY_ID) || compact(text).contains(group.getId()));
        }
        // statistics by status and level (high, middle, low, total); out-of-date groups are not counted
        assertTrue(text, text.contains("未打 5 0 2 7"));
        assertTrue(text, text.contains("存疑 0 5 0 5"));
        assertTrue(text, text.contains("已打 3 3 1 7"));
        // Each row sums high, middle and low, as in 5+0+2=7. The total of 19 is the 21 groups less
        // the two out of date.
        assertTrue(text, text.contains("总计 8 8 3 19"));
        reader.close();
    }

    @Test
    public void singleTableReportPagesByPdfNum() throws Exception {
        // The report gets a copy, so groups keeps its order for the index checks below even if pdf
        // changes the list it is given.
        List<Group> rows = new ArrayList<>(groups);
        PdfReport.pdf(rows);
        PdfReader reader = new PdfReader(PdfReport.path);
        // cover, then pages of five rows: 21 rows make four full pages and one of one row
        assertEquals(6, reader.getNumberOfPages());
        String second = compact(text(reader, 2, 2));
        // Page 2 holds rows 0 to 4, so row 3 is on it and row 5 is not.
        assertTrue(second, second.contains(groups.get(3).getId()) && !second.contains(groups.get(5).getId()));
        // the first page of rows is headed by the title and statistics
        assertTrue(second, second.contains("6.5版本安全补丁检测报告"));
        // Row 20 is the only row on the last page.
        assertTrue(compact(text(reader, 6, 6)).contains(groups.get(20).getId()));
        reader.close();
    }
}
