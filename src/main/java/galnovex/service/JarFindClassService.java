/*
 * Scans the home installation for marker classes listed in an encrypted configuration and turns
 * the hits into patch groups that are merged into a caller's result list. getCtfFile finds the
 * configuration file in the extracted or freshly unzipped hash archive under the working
 * directory. jarInfoConverPatch decrypts and parses that file, keeps the entries for the home
 * version reported by NccVersionService, and probes each named jar with jarExistClass.
 * generateResult then attaches display text to the groups and merges them into the caller's list
 * by id. Each call re-reads and re-parses the configuration; nothing is cached between calls.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.dto.Item;
import galnovex.dto.JarClassInfo;
import galnovex.dto.JarClassItem;
import galnovex.exception.BusinessRuntimeException;
import galnovex.util.FileEncode;
import galnovex.util.XMLStrToObject;

public class JarFindClassService {
    private static final Logger log = LoggerFactory.getLogger(JarFindClassService.class);
    /**
     * Builds a map from item id to Group. Consecutive kept entries with the same id share one
     * Group and one item list, so entries for one id must be adjacent in the file. An id that
     * appears again after another id gets a new Group that replaces the earlier map entry.
     * Example: ids A, A, B give group A with two items and group B with one. Entries whose jar
     * file is absent are skipped and do not change the current id.
     */
    public static HashMap<String, Group> jarInfoConverPatch() throws Exception {
        File jarInfoFile = getCtfFile();
        String home = PathService.getHome();
        HashMap<String, Group> groupList = new HashMap<>();
        Group group = null;
        NccVersionService nccVersionService = new NccVersionService();

        if (!jarInfoFile.exists()) {
            log.error("压缩文件中没有对应的文件：" + jarInfoFile.getAbsolutePath());
            throw new BusinessRuntimeException("文件不存在");
        } else {
            // The file is decrypted with the length of the literal as the second argument. Only
            // the text before the first occurrence of the separator string is parsed as XML.
            String decryptFile = FileEncode.decrypt(jarInfoFile.getPath().toString(), "keyvalue".length());
            decryptFile = decryptFile.split("3dudqb`h")[0];
            JarClassInfo jarClassInfo = (JarClassInfo) XMLStrToObject.convertXmlStrToObject(JarClassInfo.class, decryptFile);
                String pathId = null;
                List<Item> itemList = new ArrayList<>();
                for (JarClassItem jarClassItem : jarClassInfo.getPathInfo()) {
                    // getHomeVersion runs again for every entry. Entries for any other version are
                    // ignored.
                    if (jarClassItem.getCommonItem().getNccversion().equals(nccVersionService.getHomeVersion())) {
                        Item item = new Item();
                        item.setId(jarClassItem.getCommonItem().getId());
                        item.setName(jarClassItem.getCommonItem().getName());
                        item.setPath(jarClassItem.getCommonItem().getPath());

                        // The configured path is appended to the home path with no separator, so
                        // it must start with one.
                        String jarPath = home + jarClassItem.getCommonItem().getPath();
                        if (new File(jarPath).exists()) {
                            // True when at least one of the entry's class names is present in the
                            // jar.
                            boolean isExist = jarExistClass(jarPath, jarClassItem.getClassName());
                            // The entry has the same id as the previous kept entry, so the item
                            // joins the current group. A hit sets both the item and the group to
                            // status 3. A miss leaves the group's earlier status as it was and
                            // does not set the item's status.
                            if ((null != pathId) && pathId.equals(jarClassItem.getCommonItem().getId())) {

                                if (isExist) {
                                    group.setStatus(3);
                                    item.setStatus(3);
                                    log.error("扫描结果：{}  {}  {}",item.getName(),jarPath,"未打");
                                }
                                itemList.add(item);
                            } else {
                                // A new id starts a fresh group and item list. The status is 3 on
                                // a hit and 0 otherwise.
                                group = new Group();
                                itemList = new ArrayList<>();
                                pathId = jarClassItem.getCommonItem().getId();
                                if (isExist) {
                                    group.setStatus(3);
                                    item.setStatus(3);
                                    log.error("扫描结果：{}  {}  {}",item.getName(),jarPath,"未打");
                                } else {
                                    group.setStatus(0);
                                    item.setStatus(0);
                                }
                                itemList.add(item);
                            }
                            // These fields are overwritten by every entry with this id, so the
                            // last such entry decides the group's name, description, url, level,
                            // provider and time.
                            group.setId(jarClassItem.getCommonItem().getId());
                            group.setName(jarClassItem.getCommonItem().getName());
                            group.setDesc(jarClassItem.getCommonItem().getDesc());
                            group.setUrl(jarClassItem.getCommonItem().getUrl());
                            group.setLevel(jarClassItem.getCommonItem().getLevel());
                            group.setProvider(jarClassItem.getCommonItem().getProvider());
                            group.setLastId(jarClassItem.getCommonItem().getId());
                            group.setPatchLibraryTime(jarClassItem.getCommonItem().getTs());
                            group.setItemList(itemList);
                            groupList.put(pathId, group);

                        }
                    }
                }

            return groupList;
        }
    }

    /**
     * Gives scanned groups the NORMAL text for status 0 and the NO_EXIST text for status 3, then
     * merges them by id into the given list, which is changed in place and returned. If the caller
     * already has a group with the same id, the scanned group is not added. An existing group is
     * raised from status 0 to 3 when the scan found status 3. If the scan yields no groups, the
     * list comes back unchanged.
     */
    public static List<Group> generateResult(List<Group> result) throws Exception {
        String lost = ShowCfgInfo.getText().get(ShowProperty.NO_EXIST);
        String normal = ShowCfgInfo.getText().get(ShowProperty.NORMAL);
        HashMap<String, Group> jarFindClassGroup = jarInfoConverPatch();
        if (jarFindClassGroup.size() < 1) {
            return result;
        }
        for (String key : jarFindClassGroup.keySet()) {
            Group group = jarFindClassGroup.get(key);
            if(group.getStatus()==0){
                group.setTip(normal);
            }else if(group.getStatus()==3){
                group.setTip(lost);
            }
            boolean isexist = false;
            // The loop continues after a match, so every caller group with this id is updated.
            for (Group item : result) {
                if (item.getId().equals(key)) {
                    //原先正常但本次检测为未打时，改为丢失
                    if(item.getStatus()==0 && group.getStatus() == 3){
                        group.setTip(lost);
                        item.setStatus(3);
                        item.setTip(lost);
                    }
                    isexist = true;
                }
            }
            if (!isexist) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Compares whole entry names, including the folder path and the .class suffix. For example, a
     * target of "a/b/C.class" matches only that exact entry. The break leaves only the inner loop,
     * but once exist is true it stays true. The entry list is enumerated again for each target.
     * try-with-resources closes the jar.
     */
    private static boolean jarExistClass(String jarPath, String[] className) throws IOException {
        boolean exist = false;
        try (JarFile jarFile = new JarFile(jarPath)) {
            for (String targetClass : className) {
                for (JarEntry entry : Collections.list(jarFile.entries())) {
                    String name = entry.getName();
                    if (!entry.isDirectory() && name.endsWith(".class")) {
                        if (name.equals(targetClass)) {
                            exist = true;
                            break;
                        }
                    }
                }
            }
        }
        return exist;
    }

    /**
     * Builds the path from the working directory plus the configured MD5File name, cut at its
     * first ".zip". For example, "hash.zip" becomes "<user.dir>/hash". If that directory exists,
     * its top-level files are searched directly. Otherwise "<path>.zip" is unzipped and the files
     * of the directory that unzip returns are searched. The first file named JAR_CFG_INFO is
     * returned; if there is none, a RuntimeException is thrown.
     */
    public static File getCtfFile() throws Exception {
        log.info("解析jarInfo的配置文件");
        File unzip = null;
        File jarInfoFile = null;
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File().split("\\.zip")[0];
        log.info("开始解压散列压缩包："+filePath);
        File[] files = null;
        if (!new File(filePath).isDirectory()){
            unzip = ZipUtil.unzip(filePath + ".zip");
            files = unzip.listFiles();
        }else {
            files = new File(filePath).listFiles();
        }
        for (File file : files) {
            if (file.getName().equals(ShowProperty.JAR_CFG_INFO)) {
                jarInfoFile = file;
                break;
            }
        }
        if (jarInfoFile == null) {
            throw new RuntimeException("获取jarInfo配置文件失败");
        }
        return jarInfoFile;
    }
}
