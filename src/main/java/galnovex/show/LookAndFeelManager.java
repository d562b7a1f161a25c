/*
 * Sets the Swing look and feel at startup and builds a menu that switches it at run time.
 * setSystemLookAndFeel does not refresh components that already exist, so it belongs before
 * windows are built. Each menu item refreshes the given frame and directory chooser itself after
 * switching.
 */
package galnovex.show;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 界面外观：启动时使用系统外观，"Look & Feel" 菜单中每个已安装的外观一项
 */
public class LookAndFeelManager {
    private static final Logger log = LoggerFactory.getLogger(LookAndFeelManager.class);

    public static void setSystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // A failure is only logged, and the current look and feel stays in place.
            log.error("设置系统外观失败" + e.getMessage());
        }
    }

    /**
     * 菜单放到窗口的菜单栏上，选中一项即切换外观并刷新窗口和目录选择框
     */
    public void initChooserMenuItems(JMenu menu, ButtonGroup buttonGroup, final JFrame frame,
            final DirectoryChooser directoryChooser) {
        // Compared by class name so that the item for the active look and feel starts selected.
        String current = UIManager.getLookAndFeel().getClass().getName();
        for (final UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(info.getName(), info.getClassName().equals(current));
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        UIManager.setLookAndFeel(info.getClassName());
                        SwingUtilities.updateComponentTreeUI(frame);
                        // The chooser is refreshed on its own, since the call above only walks the
                        // tree under the frame.
                        SwingUtilities.updateComponentTreeUI(directoryChooser);
                    } catch (Exception ex) {
                        log.error("切换外观失败" + ex.getMessage());
                    }
                }
            });
            // The shared button group keeps only one item selected at a time.
            buttonGroup.add(menuItem);
            menu.add(menuItem);
        }
        // The frame must already have a menu bar, because the menu is added to getJMenuBar()
        // directly.
        frame.getJMenuBar().add(menu);
    }
}
