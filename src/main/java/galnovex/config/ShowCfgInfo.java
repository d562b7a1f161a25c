/*
 * Loads the show.txt properties, either from beside the jar or from the hash zip, and serves them
 * as a lazily built string map. getText calls checkMap, which runs initMap once under a class
 * lock. initMap reads the file that getConfigFile locates and copies every entry into the static
 * map. getText hands that map out directly, so all callers share, and can change, the same
 * instance.
 */
package galnovex.config;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.constant.ShowProperty;
import galnovex.exception.BusinessRuntimeException;
import galnovex.service.PathService;

public class ShowCfgInfo {
    private static final Logger log = LoggerFactory.getLogger(ShowCfgInfo.class);

    static  private Map<String,String> show_map_info = new HashMap<>();

    private static boolean hasInit = false;

    /**
     * The flag is checked twice so that only the first callers take the lock. hasInit is set only
     * after initMap returns, so if loading throws, the next call tries again.
     */
    private static void checkMap() {
        if (!hasInit) {
            synchronized(ShowCfgInfo.class) {
                if (!hasInit) {
                    initMap();
                    hasInit = true;
                }
            }
        }
    }
    private static void initMap(){
        Properties properties = new Properties();
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(getConfigFile());
            // 用InputStreamReader将输入流进行解析 可接受utf-8的数据
            properties.load(new InputStreamReader(inStream, "utf-8")); //加载属性列表
            Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                // The casts hold because Properties.load only stores String keys and values.
                show_map_info.put((String)entry.getKey(),(String)entry.getValue());
            }
        }catch (Exception e){
            throw new BusinessRuntimeException("解析初始化的text文件属性失败" + e.getMessage());
        }finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    log.error("关闭文件流" + e);
                }
            }
        }
    }

    public static String getConfigFile() {
        File unzip = null;
        File scanConfigFile = null;
        String filePath = PathService.getJarPath() + File.separator + ShowProperty.MD5NAME;
        // 先判断是否已解压存在
        String cfgpath = filePath.split("\\.zip")[0] + File.separator + ShowProperty.SHOW_TXT;
        if (new File(cfgpath).exists()) {
            return cfgpath;
        }
        log.info("取压缩包中的show.txt配置文件：" + filePath);
        unzip = ZipUtil.unzip(filePath);
        File[] files = unzip.listFiles();
        for (File file : files) {
            if (file.getName().equals(ShowProperty.SHOW_TXT)) {
                scanConfigFile = file;
                break;
            }
        }
        if (scanConfigFile == null) {
            throw new RuntimeException("获取show.txt失败");
        }
        return scanConfigFile.getPath();
    }

    public static Map<String, String> getText(){
        checkMap();
        return show_map_info;
    }
}
