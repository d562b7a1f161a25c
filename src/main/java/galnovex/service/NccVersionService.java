/*
 * Determines which product version the home installation runs and locates version-specific files
 * in the hash archive. getHomeVersion takes the version from the scan.homeversion system property,
 * or otherwise from the first configured properties file that exists under the home path. It
 * normalizes the value through matchVersion against the versions listed in the scan configuration.
 * getHashFile and getAddInfoFile select archive files named after that version, while
 * getDeletInfoFile selects a fixed name. getHashFile and getDeletInfoFile unzip the archive on
 * every call.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.constant.ProductVersion;
import galnovex.constant.ShowProperty;
import galnovex.dto.NccVersion;
import galnovex.dto.ScanCfgInfo;

public class NccVersionService {
    private static final Logger log = LoggerFactory.getLogger(NccVersionService.class);

    /**
     * Unzips the archive named by MD5File and returns the file whose base name equals the home
     * version. If no file matches, a RuntimeException is thrown.
     */
    public File getHashFile() throws Exception {
        log.info("开始获取散略文件的压缩包文件");
        File unzip = null;
        File hashFile = null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File() ;
        log.info("开始解压散列压缩包："+filePath);
        String homeVersion = getHomeVersion();
        unzip = ZipUtil.unzip(filePath);
        File[] files = unzip.listFiles();
        for (File file : files) {
            // split takes a regular expression, so the dot matches any character. A name such as
            // "X.txt" gives "X", which must equal the version exactly.
            if (file.getName().split(".txt")[0].equals(homeVersion)) {
                hashFile = file;
                break;
            }
        }
        if (hashFile == null) {
            throw new RuntimeException("获取散列文件失败");
        }
        return hashFile;
    }

    /**
     * First looks for an already extracted "<user.dir>/<MD5NAME without
     * .zip>/<prefix><version>.txt" and returns it without unzipping. Here prefix is the configured
     * patch-other-info name, so prefix P with version V gives "PV.txt". Otherwise it unzips the
     * archive named by the MD5NAME constant, not the configured MD5File, and searches the result
     * for the same base name.
     */
    public File getAddInfoFile() throws Exception {
        log.info("开始获取获取补丁中的添加信息");
        File unzip = null;
        File pathInfoFile = null;
        String filePath = PathService.getJarPath() + File.separator + ShowProperty.MD5NAME ;
        String homeVersion = getHomeVersion();
        String cfgpath = filePath.split("\\.zip")[0] + File.separator + ScanCfgInfoUtil.xmlToData().getPatchOherInfoName()+homeVersion + ".txt";
        if(new File(cfgpath).exists()){
            return new File(cfgpath);
        }
        log.info("开始解压散列压缩包："+filePath);
        unzip = ZipUtil.unzip(filePath);
        File[] files = unzip.listFiles();
        for (File file : files) {
            if (file.getName().split(".txt")[0].equals(ScanCfgInfoUtil.xmlToData().getPatchOherInfoName()+homeVersion)) {
                pathInfoFile = file;
                break;
            }
        }
        if (pathInfoFile == null) {
            throw new RuntimeException("获取补丁中的添加信息");
        }
        return pathInfoFile;
    }

    /**
     * Unzips the configured archive on each call and returns the top-level file whose name equals
     * DELETFILE exactly.
     */
    public File getDeletInfoFile() throws Exception {
        log.info("开始需要删除文件的压缩包文件");
        File unzip = null;
        File deleteInfoFile = null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File();
        log.info("开始解压散列压缩包："+filePath);
        unzip = ZipUtil.unzip(filePath);
        File[] files = unzip.listFiles();
        for (File file : files) {
            if (file.getName().equals(ShowProperty.DELETFILE)) {
                deleteInfoFile = file;
                break;
            }
        }
        if (deleteInfoFile == null) {
            throw new RuntimeException("获取删除文件失败");
        }
        return deleteInfoFile;
    }

    /**
     * The system property takes precedence. Because it passes through matchVersion, the result is
     * null when the property contains none of the configured versions.
     */
    public String getHomeVersion() throws Exception {
        String homeVersion = null;
        if (System.getProperty("scan.homeversion") != null) {
            homeVersion = System.getProperty("scan.homeversion");
            return matchVersion(homeVersion);
        }
        String home = PathService.getHome();
        ScanCfgInfo scanCfgInfo = ScanCfgInfoUtil.xmlToData();
        NccVersion[] pathVersion = scanCfgInfo.getPathVersion();
        String path ="";
        String versionPath = "";
        // Paths are tried in configuration order. The first existing file decides, and its parsed
        // result is returned even when that result is null. The exception below is reached only
        // when none of the paths exists, and its message names the last path tried.
        for (NccVersion nccVersion : pathVersion) {
            path = nccVersion.getPath();
            versionPath = home + path;
            File homeFile = new File(versionPath);
            if (homeFile.exists()) {
                homeVersion = parseNcscriptVersion(versionPath);
                return homeVersion;
            }
        }
        if (null == homeVersion) {
            throw new RuntimeException("home版本获取不到:" + versionPath);
        }
        return homeVersion;
    }

    /**
     * Reads the file as properties in GB2312, takes the "version" key, removes all spaces and
     * normalizes the value with matchVersion. If the key is absent, the replace call throws. That
     * error, like a read error, is logged and the method returns null. The reader is closed in
     * finally on every path.
     */
    private String parseNcscriptVersion(String path) {
        String homeVersion = null;
        Properties p = new Properties();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(new FileInputStream(path), "GB2312"));
            p.load(bf);
            Set<Map.Entry<Object, Object>> entrySet = p.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                if ("version".equals(entry.getKey())) {
                    homeVersion = (String) entry.getValue();
                    break;
                }
            }
            homeVersion = homeVersion.replace(" ", "");
            return matchVersion(homeVersion);
        } catch (Exception e) {
            log.error("取不到版本信息" + e.getMessage());
            return null;
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a result for the first configured version that occurs as a substring of the input.
     * Three product codes are translated to their ProductVersion names; any other version is
     * returned as configured. List order matters when one version contains another: if "A1" comes
     * before "A1X", the input "A1X" matches "A1". If nothing matches, the result is null.
     */
    private String matchVersion(String homeVersion) throws Exception {
        List<String> list = showHomeVersion();
        for (String version : list) {
            if (homeVersion.contains(version)) {
                if (version.equals(ProductVersion.YONBIP2207.getCode())) {
                    return ProductVersion.YONBIP2207.getName();
                }else if(version.equals(ProductVersion.YONBIP2207SP1.getCode())){
                    return ProductVersion.YONBIP2207SP1.getName();
                } else if(version.equals(ProductVersion.YONBIP2312.getCode())){
                    return ProductVersion.YONBIP2312.getName();
                }
                return version;
            }
        }
        return null;
    }

    /**
     * Lists the configured versions in file order, keeping duplicates.
     */
    public List<String> showHomeVersion() throws Exception {
        List<String> listVersion = new ArrayList<>();
        ScanCfgInfo scanCfgInfo = ScanCfgInfoUtil.xmlToData();
        NccVersion[] pathVersion = scanCfgInfo.getPathVersion();
        for (NccVersion nccVersion : pathVersion) {
            String version = nccVersion.getVersion();
            listVersion.add(version);
        }
        return listVersion;
    }

}
