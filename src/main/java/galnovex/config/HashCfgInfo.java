/*
 * Reads the hash file that NccVersionService supplies, decodes it to text, and turns each
 * "$$"-separated line into an Item for the checks. Each call re-reads and re-parses the file. A
 * missing file stops the parse with a BusinessRuntimeException before any decoding.
 */
package galnovex.config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.dto.Item;
import galnovex.exception.BusinessRuntimeException;
import galnovex.service.NccVersionService;
import galnovex.util.FileEncode;

public class HashCfgInfo {
    private static final Logger log = LoggerFactory.getLogger(HashCfgInfo.class);
    private static String charset = "UTF-8";
    /**
     * 解析统一压缩文件中的 MD5散列阻抗文件 返回list
     */
    public static List<Item> parseTxtFile() throws  Exception{

        log.info("开始解析txt文件 ==============================");
        List<Item> list = new ArrayList<>();
        try {
            NccVersionService nccVersionService = new NccVersionService();
            File txtFile = nccVersionService.getHashFile();
            if(!txtFile.exists()){
                log.error("压缩文件中没有对应的文件：" + txtFile.getAbsolutePath());
                throw new BusinessRuntimeException("文件不存在");
            }
            // The length of the literal (8) is passed as the decoder's second argument. Splitting
            // on an optional CR before LF lets CRLF and LF files parse alike.
            String[] lines = FileEncode.decrypt(txtFile.getPath().toString(), "4evercai".length()).split("\\r?\\n");
            for (String line : lines) {
                // 按行读取文件 读取每一个行的内容 存储到item中
                if(line.contains("$")){
                    // Fields are positional: id, name, md5, path, file name, user, provider,
                    // version, special, time. A line with fewer than ten fields throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric version throws
                    // NumberFormatException; either one ends the whole parse.
                    String [] arr = line.split("\\$\\$");
                    Item item = new Item();
                    item.setId(arr[0]);
                    item.setName(arr[1]);
                    item.setMd5(arr[2]);
                    item.setPath(arr[3]);
                    item.setFileName(arr[4]);
                    item.setUserName(arr[5]);
                    item.setProvider(arr[6]);
                    item.setVersion(Integer.parseInt(arr[7]));
                    item.setSpecial(arr[8]);
                    item.setTime(arr[9]);
                    // .java 文件不参与检测
                    if(!item.getFileName().contains(".java")){
                        list.add(item);
                    }
                }
            }
            log.info("散列文件解析完成：{}  共 {} 条记录",txtFile.getAbsolutePath(),list.size());
            return list;
        }catch (Exception e){
            throw e;
        }
    }


}
