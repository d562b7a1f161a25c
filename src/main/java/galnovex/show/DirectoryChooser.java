/*
 * A file chooser that accepts only directories, labels its approve button "Choose", and opens in
 * the JVM's working directory.
 */
package galnovex.show;

import java.io.File;

import javax.swing.JFileChooser;

public class DirectoryChooser extends JFileChooser {
    private static final long serialVersionUID = 1L;

    public DirectoryChooser(String title) {
        super();
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setApproveButtonText("Choose");
        setDialogTitle(title);
        setCurrentDirectory(new File(System.getProperty("user.dir")));
    }
}
