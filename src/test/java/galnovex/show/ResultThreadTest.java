/*
 * Runs the window's background scan on a ResultThread wired to a seven-column table and two
 * labels, and joins it. It then checks the rows, the version label and the report path on the
 * status bar.
 */
package galnovex.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import galnovex.TestPatchLibrary;

public class ResultThreadTest {

    @Test
    public void windowScanFillsTheTableAndShowsVersionAndReportPath() throws Exception {
        TestPatchLibrary.useHome();
        JTable table = new JTable(new DefaultTableModel(new Object[0][], new String[7]));
        JLabel statusBar = new JLabel("Ready");
        statusBar.setSize(1000, 20);
        JLabel versionBar = new JLabel();
        ResultThread thread = new ResultThread();
        thread.setResults(table);
        thread.setStatusBar(statusBar);
        thread.setVersionBar(versionBar);
        thread.start();
        thread.join();
        // An empty task queued after the thread has finished runs only after the table and label
        // updates queued before it, so the asserts see those updates.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        assertEquals(21, model.getRowCount());
        assertEquals("P_MISS", model.getValueAt(0, 0));
        assertEquals("否", model.getValueAt(0, 4));
        assertEquals("补丁一,补丁二", model.getValueAt(0, 5));
        assertEquals("低", model.getValueAt(0, 6));
        assertEquals("当前版本：6.5版", versionBar.getText());
        assertTrue(statusBar.getText(), statusBar.getText().startsWith("扫描报告路径为:" + TestPatchLibrary.TOOL.getPath()));
    }
}
