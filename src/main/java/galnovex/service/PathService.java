/*
 * Resolves the two base directories the services use: the installation home and the tool's working
 * directory.
 */
package galnovex.service;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathService {
    private static final Logger log = LoggerFactory.getLogger(PathService.class);
    /**
     * Uses a non-empty "home" system property if one is set. Otherwise it uses the parent of
     * user.dir, so "/opt/app/tool" gives "/opt/app".
     */
    public static String getHome(){
        String homepath = null;
        if (null == System.getProperty("home") || System.getProperty("home").length()==0) {
            homepath = System.getProperty("user.dir");
            homepath = new File(homepath).getParent();
        }else{
            homepath = System.getProperty("home");
        }
        return homepath;
    }
    /**
     * The working directory, where the hash archive and its extracted directory are expected.
     */
    public static String getJarPath(){
        String path= System.getProperty("user.dir");
        return path;
    }

}
