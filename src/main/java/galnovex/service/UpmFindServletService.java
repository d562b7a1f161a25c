/*
 * Checks upm module files under home for component implementations that mark an unpatched flaw,
 * and folds the findings into a result list. readCtfInfo reads the upmInfo configuration from the
 * unpacked patch library. Entries for other versions or absent files are skipped, and addItem
 * builds one Group for each run of equal ids. mergeResult then adds those groups to the results,
 * and WebFindServletService calls the same three helpers for its web.xml checks.
 */
package galnovex.service;

import cn.hutool.core.util.ZipUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import galnovex.config.ScanCfgInfoUtil;
import galnovex.config.ShowCfgInfo;
import galnovex.constant.ShowProperty;
import galnovex.dto.CommonItem;
import galnovex.dto.Group;
import galnovex.dto.Item;
import galnovex.dto.UpmInfo;
import galnovex.dto.UpmItem;
import galnovex.util.FileEncode;
import galnovex.util.XMLStrToObject;

/**
 * 按 upmInfo 配置检测home中模块文件(upm)是否仍注册了有漏洞的组件实现类，只检测本机版本；
 * 分组、合并与配置读取 WebFindServletService 共用
 */
public class UpmFindServletService {
    private static final Logger log = LoggerFactory.getLogger(UpmFindServletService.class);

    /**
     * Returns groups keyed by patch id; an id whose entries are all skipped gets no group, so it
     * never reaches the merged result.
     */
    public static HashMap<String, Group> upmInfoConverPatch() throws Exception {
        // The cast holds because readCtfInfo unmarshals into the class passed to it.
        UpmInfo upmInfo = (UpmInfo) readCtfInfo(ShowProperty.UPM_INFO, UpmInfo.class);
        String home = PathService.getHome();
        String homeVersion = new NccVersionService().getHomeVersion();
        HashMap<String, Group> groupList = new HashMap<>();
        // Carries the previous group across iterations, so entries with equal ids share a group
        // only when they are consecutive in the configuration.
        Group group = null;
        for (UpmItem upmItem : upmInfo.getPathInfo()) {
            // Plain concatenation, so the configured path must start with a separator.
            String upmPath = home + upmItem.getCommonItem().getPath();
            // 模块文件不存在时跳过
            if (upmItem.getCommonItem().getNccversion().equals(homeVersion) && new File(upmPath).exists()) {
                // On the test home at 6.5, U_ON lists without.upm and then with.upm. The second
                // entry finds a.BadImpl, so the U_ON group holds two items and ends at status 3.
                group = addItem(groupList, group, upmItem.getCommonItem(), upmExistClass(upmPath, upmItem.getClassName()));
            }
        }
        return groupList;
    }

    /**
     * The caller's list is changed in place and also returned.
     */
    public static List<Group> generateResult(List<Group> result) throws Exception {
        return mergeResult(result, upmInfoConverPatch());
    }

    /**
     * 连续相同id的条目为一组：有漏洞的条目仍存在时组状态为3，否则为0；组信息取该组最后一条
     */
    static Group addItem(HashMap<String, Group> groupList, Group group, CommonItem commonItem, boolean isExist) {
        // The Item gets only id, name and path; its status becomes 3 when the flaw is found and
        // otherwise stays 0.
        Item item = new Item();
        item.setId(commonItem.getId());
        item.setName(commonItem.getName());
        item.setPath(commonItem.getPath());
        // A new group starts when there is no previous one or the id changes. put replaces any
        // group already stored under that id, so a repeat of an id that is not consecutive drops
        // the earlier group from the map.
        if (group == null || !group.getId().equals(commonItem.getId())) {
            group = new Group();
            groupList.put(commonItem.getId(), group);
        }
        // Status only ever moves up to 3 here, so one flawed entry marks the whole group even if
        // later entries are clean.
        if (isExist) {
            group.setStatus(3);
            item.setStatus(3);
            log.error("扫描结果：{}  {}  {}", item.getName(), item.getPath(), "未打");
        }
        group.getItemList().add(item);
        // Also fills the id of a freshly created group, which the next call's equals check depends
        // on.
        group.setId(commonItem.getId());
        group.setName(commonItem.getName());
        group.setDesc(commonItem.getDesc());
        group.setUrl(commonItem.getUrl());
        group.setLevel(commonItem.getLevel());
        group.setProvider(commonItem.getProvider());
        group.setLastId(commonItem.getId());
        group.setPatchLibraryTime(commonItem.getTs());
        return group;
    }

    /**
     * 合并到已有结果中，按id匹配，原先正常但本次检测为未打时改为未打，没有的追加
     */
    static List<Group> mergeResult(List<Group> result, HashMap<String, Group> groups) {
        // Tip texts come from the display configuration; every incoming group gets its tip here,
        // even one that is not appended.
        String lost = ShowCfgInfo.getText().get(ShowProperty.NO_EXIST);
        String normal = ShowCfgInfo.getText().get(ShowProperty.NORMAL);
        for (String key : groups.keySet()) {
            Group group = groups.get(key);
            group.setTip(group.getStatus() == 3 ? lost : normal);
            boolean isexist = false;
            // Every existing group with a matching id is examined, not only the first.
            for (Group item : result) {
                if (item.getId().equals(key)) {
                    // Only a 0 is raised to 3; an existing 2 stays as it is, and a clean check
                    // never lowers an existing 3.
                    if (item.getStatus() == 0 && group.getStatus() == 3) {
                        item.setStatus(3);
                        item.setTip(lost);
                    }
                    isexist = true;
                }
            }
            // Appended groups keep their own status and tip; the keys come in HashMap order, so
            // the order of appended groups is not fixed.
            if (!isexist) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * 模块文件中是否有 component 的 implementation 为给定的类
     */
    private static boolean upmExistClass(String upmPath, String[] className) throws Exception {
        // Parses the whole module file with a default DOM builder; a file that is not well-formed
        // XML throws, which stops the whole check.
        NodeList implementations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(upmPath))
                .getElementsByTagName("implementation");
        List<String> classNames = Arrays.asList(className);
        for (int i = 0; i < implementations.getLength(); i++) {
            Element implementation = (Element) implementations.item(i);
            // Only implementation elements whose direct parent is component count, and their
            // trimmed text must equal a listed class exactly; with.upm returns true for a.BadImpl.
            if ("component".equals(implementation.getParentNode().getNodeName())
                    && classNames.contains(implementation.getTextContent().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解压后的补丁包中的配置文件：解密并截取分隔符之前的内容
     */
    static Object readCtfInfo(String fileName, Class<?> clazz) throws Exception {
        log.info("解析{}的配置文件", fileName);
        // The folder is the configured MD5 file name cut before .zip, so MD5hash.zip gives a
        // folder MD5hash under the jar path.
        String filePath = PathService.getJarPath() + File.separator + ScanCfgInfoUtil.xmlToData().getMD5File().split("\\.zip")[0];
        File[] files = null;
        // If that folder is missing, the zip is unpacked and the folder that unzip returns is
        // listed instead.
        if (!new File(filePath).isDirectory()) {
            files = ZipUtil.unzip(filePath + ".zip").listFiles();
        } else {
            files = new File(filePath).listFiles();
        }
        // Only the top level is listed, so the wanted file must sit directly in the unpacked
        // folder.
        for (File file : files) {
            if (file.getName().equals(fileName)) {
                // The second argument is the length of that literal, eight;
                // TestPatchLibrary.encode appends eight bytes that decrypt leaves out.
                String decryptFile = FileEncode.decrypt(file.getPath(), "keyvalue".length());
                // Only the text before the first marker is unmarshalled; when the marker is
                // absent, split returns the whole text.
                return XMLStrToObject.convertXmlStrToObject(clazz, decryptFile.split("3dudqb`h")[0]);
            }
        }
        // Reached when no top-level file has exactly this name.
        throw new RuntimeException("获取" + fileName + "配置文件失败");
    }
}
