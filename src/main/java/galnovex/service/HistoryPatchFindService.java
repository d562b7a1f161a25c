/*
 * Reclassifies result groups with status 2 by comparing their scanned files with a history
 * configuration. getCtfFile finds the history file inside the configured hash package, unzipping
 * the package if needed. historyFilePatch decrypts and parses that file into a map from patch code
 * to "path$$md5" entries for the home version. generateResult compares each candidate group's own
 * entries with that list, ignoring order, and moves matching groups to status 1 with the update
 * tip.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.dto.Item;
import galnovex.dto.history.version.HistoryPatchCtfInfo;
import galnovex.dto.history.version.HistoryPatchList;
import galnovex.dto.history.version.PatchInfo;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.FileEncode;
import galnovex.util.XMLStrToObject;

/**
 * @description 历史补丁配置解析
 */
public class HistoryPatchFindService {
    private static final Logger log = LoggerFactory.getLogger(HistoryPatchFindService.class);


    /**
     * Changes the passed groups in place and returns the same list; the history file is read once
     * per call.
     */
    public static List<Group> generateResult(List<Group> result) throws Exception {
        HashMap<String, List<String>> historyHashMap = historyFilePatch();
        String updateTip = ShowCfgInfo.getText().get(ShowProperty.UPDATE_TIP);
        for (Group patch : result){
            //存疑的补丁扫描补丁依赖的文件和md5是否一致，如果一致，证明是高版本存疑针对低版本问题处理  如果不一致，证明是存疑
            String classFilePath;
            String classMd5;
            // status   2:已确认存疑问题   patch.getId()含有历史补丁问题
            if((patch.getStatus() == 2) && historyHashMap.containsKey(patch.getId())){
                List<String> currentPatchList = new ArrayList<>();
                List<String> historyPatchList = new ArrayList<>();
                //获取当前补丁中的class路径+md5，用于与历史补丁对比
                for (int i = 0 ; i < patch.getItemList().size() ; i++){
                    // Entries are built as path/fileName$$homeScanMd5 so that they can be compared
                    // as whole strings with the configured entries.
                    classFilePath = patch.getItemList().get(i).getPath() + "/" + patch.getItemList().get(i).getFileName();
                    classMd5 = patch.getItemList().get(i).getHomeScanMd5();
                    currentPatchList.add(classFilePath + "$$"+ classMd5);
                }
                //获取历史补丁中的class路径+md5，用于对比
                historyPatchList = historyHashMap.get(patch.getId());

                // A match needs the same entries with the same counts. For example, [a$$1, b$$2]
                // matches [b$$2, a$$1] but not [a$$1] or [a$$1, b$$3]. Groups that do not match
                // keep status 2 and their tip.
                if(isEquals(currentPatchList,historyPatchList)){
                    patch.setStatus(1);
                    patch.setTip(updateTip);
                }
            }

        }
        return result;
    }




    /**
     * Keys are current patch codes; a later entry with the same code replaces the earlier one.
     */
    public static HashMap<String, List<String>> historyFilePatch() throws Exception{
        File configInfoFile = HistoryPatchFindService.getCtfFile();
        HashMap<String,List<String>> historyFileMap = new HashMap<>();
        NccVersionService nccVersionService = new NccVersionService();

        if (!configInfoFile.exists()) {
            log.error("压缩文件中没有对应的文件：" + configInfoFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        }
        //   解密配置文件
        String decryptFile = FileEncode.decrypt(configInfoFile.getPath().toString(), "xxxxxxxx".length());
        //   截取分隔符之前的内容
        decryptFile = decryptFile.split("3dudqb`h")[0];
        HistoryPatchCtfInfo historyPatchCtfInfo = (HistoryPatchCtfInfo)
                XMLStrToObject.convertXmlStrToObject(HistoryPatchCtfInfo.class,
                        decryptFile);
        List<String>  arrayList = new ArrayList<>();
        //解析配置文件中包含的漏洞补丁对应的文件路径
        for (PatchInfo patchInfo : historyPatchCtfInfo.getPatchInfo()){
            //只获取对应版本的问题文件
            if(patchInfo.getVersion().equals(nccVersionService.getHomeVersion())){
                for (HistoryPatchList historyPatchItem : patchInfo.getHistoryPatchList()){
                    // After this loop, arrayList holds the items of the last patch item info entry
                    // only. With no entries, it keeps the list from the previous history entry or
                    // the initial empty list.
                    for(int i = 0 ; i < historyPatchItem.getPatchItemInfo().length ; i++){
                        arrayList = Arrays.asList(historyPatchItem.getPatchItemInfo()[i].getItem());
                    }
                    //放置补丁编码与依赖的class路径+md5的信息，用于对比
                    historyFileMap.put( historyPatchItem.getCurrentCode(),arrayList);
                }
            }
        }
        return historyFileMap;
    }

    public static File getCtfFile() throws Exception {
        log.info("解析historyPatchVersion.xml的配置文件");
        File unzip = null;
        File historyPatchCtfFile = null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File().split("\\.zip")[0];
        log.info("开始解压散列压缩包：" + filePath);
        File[]  files = null;
        // An existing extracted directory is reused; otherwise the zip is extracted and its top
        // level is searched for the configured file name.
        if(!new File(filePath).isDirectory()){
            unzip = ZipUtil.unzip(filePath + ".zip");
            files = unzip.listFiles();
        }else{
            files = new File(filePath).listFiles();
        }
        for (File file : files) {
            if(file.getName().equals(ShowProperty.HISTORY_PATCH_INFO)){
                historyPatchCtfFile = file;
                break;
            }
        }
        if (historyPatchCtfFile == null) {
            throw new RuntimeException("获取historyPatchVersion.xml配置文件失败");
        }
        return historyPatchCtfFile;
    }

    /**
     * Two nulls count as equal; one null or a difference in size counts as unequal.
     */
    public static <T extends Comparable<T>> boolean isEquals(List<T> list1, List<T> list2) {
        if (list1 == null && list2 == null) {
            return true;
        } else if (list1 == null || list2 == null) {
            return false;
        } else if (list1.size() != list2.size()) {
            return false;
        }
    
        // 转化为List并排序
        list1 = new ArrayList<>(list1);
        // Copies are sorted so that the callers' lists keep their order. Sorting followed by an
        // element-wise comparison makes the test ignore order but count duplicates, so [a, a, b]
        // against [a, b, b] is false.
        list2 = new ArrayList<>(list2);
        Collections.sort(list1);
        Collections.sort(list2);
    
        // 判断排序之后的值是否相等
        return list1.equals(list2);
    }

    /**
     * Prints, one per line, each history entry stored for one fixed patch code of the home
     * version.
     */
    public static void main(String[] args) throws Exception {
        HashMap<String, List<String>> historyHashMap = historyFilePatch();
        for(int i = 0 ; i < historyHashMap.get("NCM_NC6.5_000_1018_20220729_GP_059098556").size() ; i++){
            System.out.println(historyHashMap.get("NCM_NC6.5_000_1018_20220729_GP_059098556").get(i));
        }
    }

}
