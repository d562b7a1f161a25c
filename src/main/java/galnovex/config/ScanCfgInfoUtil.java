/*
 * Locates the scan configuration XML and maps it into a ScanCfgInfo that later calls reuse.
 * xmlToData gets its path from getConfigFile, which prefers a copy already extracted next to the
 * jar and otherwise unpacks the hash zip. The parsed object is kept in a static field, so after
 * one successful parse the file is not read again.
 */
package galnovex.config;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.constant.ShowProperty;
import galnovex.dto.ScanCfgInfo;
import galnovex.exception.BusinessRuntimeException;
import galnovex.service.PathService;
import galnovex.util.XMLToObject;

public class ScanCfgInfoUtil {
    private static final Logger log = LoggerFactory.getLogger(ScanCfgInfoUtil.class);
    private static ScanCfgInfo scanCfgInfo = null;

    /**
     * 单例获取 单个xml的对象信息
     * @return
     * @throws Exception
     */
    public static ScanCfgInfo xmlToData() throws Exception{
        // A failed parse leaves the field null, so the next call tries again.
        if(scanCfgInfo!=null ){
            return scanCfgInfo;
        }
        log.info("开始解析xml内容");
        InputStream is = null;
        try {
            //构造一个输入流
            is = new FileInputStream(getConfigFile());
            scanCfgInfo = (ScanCfgInfo) XMLToObject.getJavaObjectFromStream(is
                    , ScanCfgInfo.class, true);
            // The stream is closed on success here, and on a parse error in the catch.
            is.close();
        } catch (Exception e) {
            IoUtil.close(is);
            throw new BusinessRuntimeException("解析ScanConfig配置文件失败",e);
        }
        return scanCfgInfo;
    }

    /**
     * 获取配置项
     * @return
     */
    public static String getConfigFile() {
        File unzip = null;
        File scanConfigFile = null;
        String filePath = PathService.getJarPath()+File.separator+ ShowProperty.MD5NAME;
        // 先判断是否已解压存在
        String cfgpath = filePath.split("\\.zip")[0]+ File.separator + ShowProperty.SCANCFGNAME;
        if(new File(cfgpath).exists()){
            return cfgpath;
        }
        log.info("取压缩包中的ScanConfig开始解压散列压缩包："+filePath);
        unzip = ZipUtil.unzip(filePath);
        File[] files = unzip.listFiles();
        // Only the top level of the extracted folder is searched, so a config file inside a
        // subfolder is not found.
        for (File file : files) {
            if (file.getName().equals(ShowProperty.SCANCFGNAME)) {
                scanConfigFile = file;
                break;
            }
        }
        if (scanConfigFile == null) {
            throw new RuntimeException("获取工具配置文件失败");
        }
        return scanConfigFile.getPath();
    }

}
