/*
 * Lazily loads the key/value pairs of report.properties from the context class loader, read as GBK
 * text, into one static map shared by all callers. getText triggers the load on first use through
 * checkMap. checkMap uses a volatile flag with double-checked locking on ShowCfgInfo.class, so
 * initMap runs once even when calls arrive concurrently.
 */
package galnovex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ShowCfgInfo;
import galnovex.exception.BusinessRuntimeException;

public class ReportProperties {

    private static final Logger log = LoggerFactory.getLogger(ReportProperties.class);
    private static Map<String, String> reportCodes = new HashMap<String, String>();

    private static volatile boolean hasInit = false;

    private static void checkMap() {
        if (!hasInit) {
            synchronized (ShowCfgInfo.class) {
                if (!hasInit) {
                    initMap();
                    // The flag is set only after initMap returns, so a failed load leaves it false
                    // and the next call tries again.
                    hasInit = true;
                }
            }
        }
    }

    private static void initMap() {
        Properties properties = new Properties();
        InputStream inStream = null;
        // 读取text文件
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            inStream = contextClassLoader.getResourceAsStream("report.properties");
            // If the resource is absent, inStream is null and the InputStreamReader constructor
            // throws NullPointerException, which the catch turns into BusinessRuntimeException.
            properties.load(new InputStreamReader(inStream, "gbk"));
            Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
            for (Map.Entry<Object, Object> entry : entrySet) {
                reportCodes.put((String) entry.getKey(), (String) entry.getValue());
            }
        } catch (Exception e) {
            throw new BusinessRuntimeException("解析初始化的text文件属性失败" + e.getMessage());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    log.error("关闭文件流" + e);
                }
            }
        }

    }

    public static Map<String, String> getText() {
        checkMap();
        // Returns the shared map itself, so a change made by one caller is seen by all.
        return reportCodes;

    }
}
