/*
 * Builds, for the running home version, a map from patch code to its conflicting files. getCtfFile
 * locates the conflict configuration file inside the configured hash package, unzipping the
 * package when no extracted directory exists yet. conflictFilePatch then decrypts that file, keeps
 * the text before a fixed separator, parses it as XML and groups the entries of matching versions
 * by patch.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.constant.ShowProperty;
import galnovex.dto.ConflictItem;
import galnovex.dto.ConflictPatchCtfInfo;
import galnovex.dto.ConflictPatchInfo;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.FileEncode;
import galnovex.util.XMLStrToObject;

/**
 * @description 冲突文件配置解析
 */
public class ConflictFileService {
    private static final Logger log = LoggerFactory.getLogger(ConflictFileService.class);


    /**
     * Each list entry is "name#value". For example, two conflict items with patch P, names a and b
     * and values 1 and 2 give P -> [a#1, b#2]. Patches whose version differs from the home version
     * add nothing, so the map can be empty.
     */
    public static HashMap<String, ArrayList<String>> conflictFilePatch() throws Exception{
        File configInfoFile = ConflictFileService.getCtfFile();
        HashMap<String,ArrayList<String>> conflictFileMap = new HashMap<>();
        NccVersionService nccVersionService = new NccVersionService();

        if (!configInfoFile.exists()) {
            log.error("压缩文件中没有对应的文件：" + configInfoFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        }
        //   解密配置文件
        String decryptFile = FileEncode.decrypt(configInfoFile.getPath().toString(), "xxxxxxxx".length());
        //   截取分隔符之前的内容
        decryptFile = decryptFile.split("3dudqb`h")[0];
        ConflictPatchCtfInfo conflictPatchCtfInfo = (ConflictPatchCtfInfo)
                XMLStrToObject.convertXmlStrToObject(ConflictPatchCtfInfo.class,
                        decryptFile);
        ArrayList  arrayList = null;
        //解析配置文件中包含的漏洞补丁对应的文件路径
        for (ConflictPatchInfo patchInfo : conflictPatchCtfInfo.getPatchInfo()){
            //只获取对应版本的问题文件
            if(patchInfo.getVersion().equals(nccVersionService.getHomeVersion())){
                for (ConflictItem conflictItem : patchInfo.getConflictItem()){
                    // Items with the same patch code are appended to one list in configuration
                    // order.
                    if(conflictFileMap.containsKey(conflictItem.getPatch())){
                        conflictFileMap.get(conflictItem.getPatch()).add(conflictItem.getName()+"#"+conflictItem.getValue());
                    }else {
                        arrayList = new ArrayList();
                        arrayList.add(conflictItem.getName()+"#"+conflictItem.getValue());
                        conflictFileMap.put(conflictItem.getPatch(),arrayList);
                    }
                }
            }
        }
        return conflictFileMap;
    }

    public static File getCtfFile() throws Exception {
        log.info("解析conflictFileInfo.xml的配置文件");
        File unzip = null;
        File ConflictInfoFile = null;
        // The directory name is the configured file name cut at the first ".zip".
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File().split("\\.zip")[0];
        log.info("开始解压散列压缩包：" + filePath);
        File[]  files = null;
        // An existing directory is reused as it is; otherwise the zip beside it is extracted and
        // the directory returned by unzip is scanned.
        if(!new File(filePath).isDirectory()){
            unzip = ZipUtil.unzip(filePath + ".zip");
            files = unzip.listFiles();
        }else{
            files = new File(filePath).listFiles();
        }
        // Only the top level of the directory is searched, and the first file whose name equals
        // the configured name is used.
        for (File file : files) {
            if(file.getName().equals(ShowProperty.CONFLICT_FILE_INFO)){
                ConflictInfoFile = file;
                break;
            }
        }
        if (ConflictInfoFile == null) {
            throw new RuntimeException("获取conflictFileInfo.xml配置文件失败");
        }
        return ConflictInfoFile;
    }
}
