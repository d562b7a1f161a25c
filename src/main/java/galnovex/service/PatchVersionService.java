/*
 * Supplies the patch version string, read from an XML file in the hash archive on first use and
 * then kept in a static field for all later calls.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.constant.ShowProperty;
import galnovex.dto.PatchVersionInfo;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.XMLToObject;

public class PatchVersionService {
    private static final Logger log = LoggerFactory.getLogger(PatchVersionService.class);
    /**
     * Cache for the loaded version. It stays null until a load returns a non-null value.
     */
    private static String version = null;


    /**
     * synchronized makes concurrent first calls load only once. A failed load leaves the cache
     * null, so the next call tries again.
     */
    public static synchronized String getPatchVersionInfo() throws Exception {
        if(version == null){
            version = getPatchVersionInit();
        }
        return version;
    }

    /**
     * Reads the located file as a stream and maps it to PatchVersionInfo. The stream is closed in
     * finally even when parsing fails.
     */
    private static String getPatchVersionInit() throws Exception{
        File patchVersionFile = getCtfFile();
        if (!patchVersionFile.exists()){
            log.error("压缩文件中没有对应的文件："+patchVersionFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        }
        InputStream is = null;
        PatchVersionInfo patchVersionInfo = null;
        try {
            is = new FileInputStream(patchVersionFile.getAbsolutePath());
            patchVersionInfo = (PatchVersionInfo) XMLToObject.getJavaObjectFromStream(is, PatchVersionInfo.class,true);
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return patchVersionInfo.getVersion();
    }

    /**
     * Uses the same directory-or-unzip lookup as PatchOrderService, but searches for the
     * PATCH_VERSION file name.
     */
    private static File getCtfFile() throws Exception {
        log.info("解析patchVersion的配置文件");
        File unzip = null;
        File patchVersionFile = null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File();
        File[] files =null;
        if (!new File(filePath).isDirectory()){
            log.info("开始解压散列压缩包："+filePath);
            unzip = ZipUtil.unzip(filePath);
            files = unzip.listFiles();
        }else{
            files = new File(filePath).listFiles();
        }
        for (File file : files) {
            if (file.getName().equals(ShowProperty.PATCH_VERSION)) {
                patchVersionFile = file;
                break;
            }
        }
        if (patchVersionFile == null) {
            throw new RuntimeException("获取patchVersion配置文件失败");
        }
        return patchVersionFile;
    }
}
