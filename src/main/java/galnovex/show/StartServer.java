/*
 * Builds and shows the scanner's main window: a directory field, a scan button, two version
 * labels, a seven-column result table and a status line, with the title, column headers and label
 * texts read from ShowCfgInfo. A search writes the chosen directory into the "home" system
 * property and starts a fresh ResultThread wired to the table and labels. While that thread is
 * alive, further search requests are ignored. main sets the look and feel, then on the event
 * thread builds the window, shows it and, given a directory argument, starts a scan at once. The
 * constructor runs initialize() first, because the menu setup and the column sizing need the
 * frame, menu and table that it creates.
 */
package galnovex.show;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;

public class StartServer {
    private static final Logger log = LoggerFactory.getLogger(StartServer.class);
    private JFrame mainFrame;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    private JMenu lookAndFeelMenu;
    private DirectoryChooser directoryChooser;
    private JComboBox directoryBox;
    private JTable resultTable;
    private LookAndFeelManager lookAndFeelManager;
    /**
     * The most recent scan thread, or null before the first scan; startSearch() checks it to
     * refuse overlapping scans.
     */
    private ResultThread resultThread;

    private JLabel statusBar;
    private JLabel versionBar;
    private JLabel versionBar2; // 当前版本下面那个字段
    /**
     * Not placed in any panel; its listener starts a scan when its selection changes, and only
     * startSearch(String[]) sets that selection.
     */
    private JComboBox searchBox;

    /**
     * Launch the application.
     */

    public static void main(String[] args) {
        log.info("开始启动扫描");
        // Called before the window is built on the event thread, so components created later use
        // whatever look and feel this installs.
        LookAndFeelManager.setSystemLookAndFeel();
        // The window is created and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    StartServer window = new StartServer();
                    window.mainFrame.setVisible(true);
                    window.startSearch(args);
                } catch (Exception e) {

                    // A startup failure is logged and shown in a message, as no window may appear.
                    log.error("解析xml内容异常" + e.getMessage());
                    JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
    }

    public StartServer() {
        initialize();
        // The chooser must exist before initChooserMenuItems runs, which receives it together with
        // the menu, button group and frame built in initialize().
        directoryChooser = new DirectoryChooser(" Example ScanTool");
        lookAndFeelManager = new LookAndFeelManager();
        lookAndFeelManager.initChooserMenuItems(lookAndFeelMenu, buttonGroup, mainFrame, directoryChooser);
        // Runs after initialize(), since it sizes columns of the table model that initialize()
        // creates.
        initResultTable();
    }

    /**
     * With a directory argument, it fills the directory box and then sets the search box. That may
     * already start one scan through the search box listener, and then startSearch() is called
     * again, which starts none while that scan runs.
     */
    public void startSearch(String[] args) {
        if (args != null && args.length > 0) {
            // Only the first argument is used. It is made absolute against the working directory,
            // and since the box is editable the path is accepted even though it is not in the
            // list.
            directoryBox.setSelectedItem(new File(args[0]).getAbsolutePath());
            searchBox.setSelectedItem(".*");
            startSearch();
        }
    }

    /**
     * Sizes columns 0 to 6, matching the seven column titles set in initialize(); a model with
     * fewer columns would make getColumn throw.
     */
    @SuppressWarnings("rawtypes")
    protected void initResultTable() {
        DefaultTableCellRenderer centeredCellRenderer = new DefaultTableCellRenderer();
        centeredCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        TableColumnModel resultColumnModel = resultTable.getColumnModel();
        resultColumnModel.getColumn(0).setMinWidth(10);
        resultColumnModel.getColumn(0).setMaxWidth(Integer.MAX_VALUE);
        resultColumnModel.getColumn(0).setPreferredWidth(100);

        resultColumnModel.getColumn(1).setMinWidth(10);
        resultColumnModel.getColumn(1).setPreferredWidth(130);
        resultColumnModel.getColumn(1).setMaxWidth(Integer.MAX_VALUE);

        resultColumnModel.getColumn(2).setMinWidth(10);
        resultColumnModel.getColumn(2).setMaxWidth(Integer.MAX_VALUE);
        resultColumnModel.getColumn(2).setPreferredWidth(100);

        resultColumnModel.getColumn(3).setMinWidth(10);
        resultColumnModel.getColumn(3).setMaxWidth(Integer.MAX_VALUE);
        resultColumnModel.getColumn(3).setPreferredWidth(100);

        resultColumnModel.getColumn(4).setMinWidth(10);
        // Columns 4 and 6, the provide flag and the level, are capped at 80 pixels, and
        // setPreferredWidth clamps the later 100 to that cap, so both stay narrow.
        resultColumnModel.getColumn(4).setMaxWidth(80);
        resultColumnModel.getColumn(4).setPreferredWidth(100);

        resultColumnModel.getColumn(5).setMinWidth(10);
        resultColumnModel.getColumn(5).setMaxWidth(Integer.MAX_VALUE);
        resultColumnModel.getColumn(5).setPreferredWidth(100);

        resultColumnModel.getColumn(6).setMinWidth(10);
        resultColumnModel.getColumn(6).setMaxWidth(80);
        resultColumnModel.getColumn(6).setPreferredWidth(100);

    }

    /**
     * Every display text comes from the ShowCfgInfo map; a key missing there gives null, which the
     * labels built by concatenation would show as "null".
     */
    private void initialize() {
        Map<String, String> map = ShowCfgInfo.getText();
        String title = map.get(ShowProperty.TITLE);
        String versionDescription = map.get(ShowProperty.VERSION_DESCRIPTION);
        String homePath = map.get(ShowProperty.HOME_PATH);
        String scanToolButton = map.get(ShowProperty.SCANTOOL_BUTTON);

        String patchId = map.get(ShowProperty.PATCH_ID);
        String patchName = map.get(ShowProperty.PATCH_NAME);
        String isProvide = map.get(ShowProperty.IS_PROVIDE);
        String pathDepend = map.get(ShowProperty.DEPEND);
        String desc = map.get(ShowProperty.DESC);
        String url = map.get(ShowProperty.URL);
        String level = map.get(ShowProperty.LEVEL);

        mainFrame = new JFrame();
        mainFrame.setTitle(title);
        mainFrame.setBounds(100, 100, 950, 560);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().setLayout(new BoxLayout(mainFrame.getContentPane(), BoxLayout.X_AXIS));

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        mainFrame.getContentPane().add(mainPanel);
        mainPanel.setLayout(new BorderLayout(0, 10));

        JPanel parameterPanel = new JPanel();
        mainPanel.add(parameterPanel, BorderLayout.NORTH);
        GridBagLayout gbl_parameterPanel = new GridBagLayout();
        gbl_parameterPanel.columnWidths = new int[] { 0, 0, 0, 0, 0 };
        gbl_parameterPanel.rowHeights = new int[] { 0, 0, 0 };
        // Only the fifth column has weight, so spare width goes there, beneath the version label
        // that spans columns 3 and 4.
        gbl_parameterPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_parameterPanel.rowWeights = new double[] { 0.0, 0.0, 0.0 };
        parameterPanel.setLayout(gbl_parameterPanel);
        JLabel directoryLabel = new JLabel(homePath);
        GridBagConstraints gbc_directoryLabel = new GridBagConstraints();
        gbc_directoryLabel.gridx = 0;
        gbc_directoryLabel.gridy = 0;
        gbc_directoryLabel.anchor = GridBagConstraints.WEST;
        parameterPanel.add(directoryLabel, gbc_directoryLabel);

        String property = System.getProperty("user.dir");
        directoryBox = new JComboBox();
        // The default entry is the parent of the working directory; for example, starting in
        // /opt/tool/bin offers /opt/tool.
        directoryBox.addItem(new File(property).getParent());
        directoryLabel.setLabelFor(directoryBox);
        // Editable, so the user can type any path; startSearch() reads the current text through
        // getSelectedItem().
        directoryBox.setEditable(true);
        directoryBox.setMinimumSize(new Dimension(500, 20));
        directoryBox.setPreferredSize(new Dimension(500, 20));
        GridBagConstraints gbc_directoryBox = new GridBagConstraints();
        gbc_directoryBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_directoryBox.gridx = 1;
        gbc_directoryBox.gridy = 0;
        gbc_directoryBox.anchor = GridBagConstraints.CENTER;
        parameterPanel.add(directoryBox, gbc_directoryBox);

        JButton scanButton = new JButton(scanToolButton);
        scanButton.setToolTipText("Start search");
        scanButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                startSearch();
            }
        });

        GridBagConstraints gbc_scanButton = new GridBagConstraints();
        gbc_scanButton.fill = GridBagConstraints.HORIZONTAL;
        gbc_scanButton.gridx = 2;
        gbc_scanButton.gridy = 0;
        gbc_scanButton.anchor = GridBagConstraints.WEST;
        parameterPanel.add(scanButton, gbc_scanButton);

        JPanel statusPanel = new JPanel();

        searchBox = new JComboBox();
        searchBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("actionPerformed: event=" + e);
                String cmd = e.getActionCommand();
                if (cmd == null)
                    return;
                // Only the comboBoxChanged command, sent when the selection changes, starts a
                // scan; other commands are ignored.
                if ("comboBoxChanged".equals(cmd)) {
                    startSearch();
                }
            }
        });

        String currentVersion = map.get(ShowProperty.CURRENT_VERSION);
        // The trailing space matches the text updateVersionBar shows when setupForFind blanks the
        // version before a scan.
        versionBar = new JLabel(currentVersion + " ");
        GridBagConstraints gbc_versionBar = new GridBagConstraints();
        gbc_versionBar.insets = new Insets(4, 4, 0, 4);
        gbc_versionBar.fill = GridBagConstraints.BOTH;
        gbc_versionBar.gridx = 3;
        gbc_versionBar.gridy = 0;
        gbc_versionBar.anchor = GridBagConstraints.WEST;
        // Spans columns 3 and 4 of the first row, to the right of the scan button.
        gbc_versionBar.gridwidth = 2;
        parameterPanel.add(versionBar, gbc_versionBar);

        versionBar2 = new JLabel(versionDescription + " ");
        GridBagConstraints gbc_versionBar2 = new GridBagConstraints();
        gbc_versionBar2.gridx = 0;
        gbc_versionBar2.gridy = 1;
        // REMAINDER makes the description span the whole second row.
        gbc_versionBar2.gridwidth = GridBagConstraints.REMAINDER;
        gbc_versionBar2.anchor = GridBagConstraints.WEST;
        parameterPanel.add(versionBar2, gbc_versionBar2);

        JScrollPane resultTableScrollPane = new JScrollPane();
        mainPanel.add(resultTableScrollPane, BorderLayout.CENTER);
        resultTable = new JTable();
        resultTable.setCellSelectionEnabled(true);
        // This header order fixes which column each ResultThread row slot lands in and which
        // indices initResultTable sizes, so the three must change together.
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] { patchId, patchName, desc, url,
                isProvide, pathDepend, level }));

        resultTableScrollPane.setViewportView(resultTable);
        mainPanel.add(statusPanel, BorderLayout.SOUTH);
        GridBagLayout gbl_statusPanel = new GridBagLayout();
        gbl_statusPanel.columnWidths = new int[] { 100, 0, 0 }; // 手工定义列宽
        gbl_statusPanel.rowHeights = new int[] { 16, 0 };
        gbl_statusPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_statusPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        statusPanel.setLayout(gbl_statusPanel);
    
        statusBar = new JLabel("Ready");
        GridBagConstraints gbc_statusBar = new GridBagConstraints();
        // Weight 1 gives the status label the panel's spare width; ResultThread divides that width
        // by 5 to decide how many characters of a message to show.
        gbc_statusBar.weightx = 1;
        gbc_statusBar.fill = GridBagConstraints.HORIZONTAL;
        gbc_statusBar.insets = new Insets(0, 0, 0, 5);
        gbc_statusBar.anchor = GridBagConstraints.WEST;
        gbc_statusBar.gridx = 0;
        gbc_statusBar.gridy = 0;
        statusPanel.add(statusBar, gbc_statusBar);

        JMenuBar menuBar = new JMenuBar();
        mainFrame.setJMenuBar(menuBar);
        // The menu is left empty here; the constructor passes it with the frame to
        // LookAndFeelManager.initChooserMenuItems.
        lookAndFeelMenu = new JMenu("Look & Feel");
    }

    protected void startSearch() {
        // A search while the previous scan still runs starts nothing, so scans never share the
        // table or the "home" property.
        if (resultThread != null && resultThread.isAlive()) {
            return;
        }
        // Set before the new thread starts, so code run by that thread sees this directory in the
        // "home" property; whitespace typed around the path is trimmed.
        System.setProperty("home", getDirectoryBox().getSelectedItem().toString().trim());

        // A new thread each time, as a Thread can be started only once.
        resultThread = new ResultThread();
        // The thread gets the same table and label instances that initialize() created, so its
        // queued updates change the visible window.
        resultThread.setResults(getResultTable());
        resultThread.setStatusBar(getStatusBar());
        resultThread.setVersionBar(getVersionBar());
        if (!resultThread.isAlive()) {
            resultThread.start();
        }
    }

    /**
     * These getters return the components built by initialize(); they stay null until the
     * constructor has run it.
     */
    protected JTable getResultTable() {
        return resultTable;
    }

    protected JLabel getStatusBar() {
        return statusBar;
    }

    protected JLabel getVersionBar() {
        return versionBar;
    }

    public JComboBox getDirectoryBox() {
        return directoryBox;
    }
}
