/*
 * Runs one scan off the event thread and feeds its results into a Swing table and two labels.
 * run() queues a reset of the labels, the table and the cursor, then find() gets the groups from
 * ScanTool, shows the computed version, queues one table row per group, writes a PDF report and
 * shows its path. cleanUpAfterFind() then restores the cursor. Table and label changes are posted
 * with EventQueue.invokeLater, so they apply in the order they were posted. The table and both
 * labels must be set through the setters before start(), because the queued tasks dereference
 * them.
 */
package galnovex.show;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;
import galnovex.controller.ScanTool;
import galnovex.dto.Group;
import galnovex.pdf.PdfContents;
import galnovex.service.NccVersionService;

public class ResultThread extends Thread {
    private static final Logger log = LoggerFactory.getLogger(ResultThread.class);
    private JTable results;
    private JLabel statusBar;
    private JLabel versionBar;
    /**
     * The version computed by this scan.
     */
    private String version = null;

    /**
     * Posted before any of find()'s updates, so the blank version, the "Ready" status, the wait
     * cursor and the emptied table appear before the new rows. Setting the row count to zero drops
     * the previous scan's rows.
     */
    public void setupForFind() {
        EventQueue.invokeLater(new Runnable() { // 编辑事件队列
            @Override
            public void run() {
                updateVersionBar(" ");
                updateStatusBar("Ready");
                results.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ((DefaultTableModel) results.getModel()).setRowCount(0);
            }
        });
    }

    /**
     * Also posted, so the cursor returns to normal only after every row and label update queued
     * before it has run.
     */
    public void cleanUpAfterFind() {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                results.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Exceptions inside find() are logged and shown there and never reach this catch, so this
     * error dialog appears only if setup or cleanup throws.
     */
    public void run() {
        try {
            setupForFind();
            find();
            cleanUpAfterFind();
        } catch (Exception e) {
            log.error("调用异常" + e.getMessage());
            JOptionPane.showMessageDialog(results, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 生成group对象
     */
    public void find() {
        try {
            ScanTool scanTool = new ScanTool();
            List<Group> groups = scanTool.groupList();
            String homeVersion = getHomeVersion();
            updateVersionBar(homeVersion);
            for (Group group : groups) {
                addResultRow(group);
            }
            // Runs only after every row has been queued. Any exception here or earlier is logged
            // and shown to the user.
            PdfContents.generatingPdf(groups);
            // The path goes through updateStatusBar, so a long path is cut to what fits the label.
            updateStatusBar("扫描报告路径为:" + PdfContents.reportPath);
        } catch (Exception e) {
            log.error("", e);
            JOptionPane.showMessageDialog(results, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Appends the configured HOME_VERSION suffix to the service's version, and replaces the whole
     * value with NC63_SHOW_VERSION when the result contains the NC63_VERSION text. For example,
     * version "A" with suffix "B" gives "AB"; if NC63_VERSION were "A", NC63_SHOW_VERSION would be
     * returned instead. The result is also kept in the version field.
     */
    private String getHomeVersion() throws Exception {
        NccVersionService nccVersion = new NccVersionService();
        version = nccVersion.getHomeVersion();
        Map<String, String> map = ShowCfgInfo.getText();
        version = version + map.get(ShowProperty.HOME_VERSION);
        String nc63Version = map.get(ShowProperty.NC63_VERSION);
        String nc63ShowVersion = map.get(ShowProperty.NC63_SHOW_VERSION);
        if (version.contains(nc63Version)) {
            version = nc63ShowVersion;
        }
        return version;
    }

    /**
     * 每一条记录加入TableModel ,即输出到GUI界面
     * 
     * @param group
     */
    private void addResultRow(Group group) throws IOException {
        // Slots 0 to 6 follow the order of the seven column titles that StartServer gives the
        // table: id, name, description, url, provide flag, dependency, level.
        String[] row = new String[8];
        row[0] = group.getId();
        row[1] = group.getName();
        row[2] = group.getDesc();
        row[3] = group.getUrl();
        row[4] = group.getTip();
        row[5] = group.getDepenonPatchName();
        row[6] = group.getLevel();
        addResultRow(row);
    }

    // 向resultTable中添加数据
    protected void addResultRow(final String[] row) {
        EventQueue.invokeLater(new Runnable() {
            // 使用DefaultTableModel添加一行
            public void run() {
                ((DefaultTableModel) results.getModel()).addRow(row);
            }
        });
    }

    public void setResults(JTable results) {
        this.results = results;
    }

    public void setStatusBar(JLabel statusBar) {
        this.statusBar = statusBar;
    }

    public void setVersionBar(JLabel versionBar) {
        this.versionBar = versionBar;
    }

    protected void updateStatusBar(final String message) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The width is read on the event thread when the task runs, and dividing it by 5
                // gives the character limit: a 400-pixel label keeps at most 80 characters. A
                // label with zero width shows empty text for any nonempty message.
                int characterWidth = (int) (statusBar.getSize().getWidth() / 5.0);

                String truncatedMessage = truncate(message, characterWidth);

                statusBar.setText(truncatedMessage);
            }
        });
    }

    protected void updateVersionBar(final String message) {
        // CURRENT_VERSION is read on the calling thread; the label then shows that prefix followed
        // by message, which setupForFind sets to a single space.
        Map<String, String> map = ShowCfgInfo.getText();
        final String currentVersion = map.get(ShowProperty.CURRENT_VERSION);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                versionBar.setText(currentVersion + message);
            }
        });
    }

    /**
     * Returns the message as is when it fits; otherwise "abcdef" with max 4 gives "abcd".
     */
    private String truncate(String message, int max) {
        String truncatedMessage;

        if (message.length() <= max) {
            truncatedMessage = message;
        } else {
            truncatedMessage = message.substring(0, max);
        }

        return truncatedMessage;
    }
}
