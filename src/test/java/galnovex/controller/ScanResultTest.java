/*
 * Checks the entry points that other programs and developers call, against the test patch library
 * that setUp points the tool at. The first test reads the groups, the patch order and the version
 * from one ScanResult. The second captures what two service mains print.
 */
package galnovex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import galnovex.TestPatchLibrary;
import galnovex.dto.Group;
import galnovex.dto.PatchOrderItem;
import galnovex.service.HistoryPatchFindService;
import galnovex.service.PatchOrderService;

public class ScanResultTest {

    @Before
    public void setUp() {
        TestPatchLibrary.useHome();
    }

    @Test
    public void callsForOtherProgramsGiveTheScanOrderAndVersion() throws Exception {
        ScanResult scanResult = new ScanResult();
        List<Group> groups = scanResult.GenerateResult();
        assertEquals(21, groups.size());
        List<PatchOrderItem> order = scanResult.GeneratePatchOrder();
        assertEquals(1, order.size());
        assertEquals("补丁三", order.get(0).getId());
        assertEquals("T-1", scanResult.getPatchVersion());
    }

    @Test
    public void developerMainsPrintWhatTheyRead() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 with autoflush, so the Chinese patch names decode intact from the buffer.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            PatchOrderService.main(new String[0]);
            HistoryPatchFindService.main(new String[0]);
        } finally {
            // Restored in finally so that a failing main does not leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("[补丁一, 补丁二]"));
        assertTrue(text, text.contains("m/c/hist.class$$"));
    }
}
