/*
 * Checks every record of the hash file against the home folder. Each record's file is hashed with
 * MD5 and compared with the expected value. A differing hash can still pass when the conflict list
 * for that patch id names the same file and hash. The returned list is the parsed records
 * themselves, updated in place with status, homeScanMd5 and conflictPass.
 */
package galnovex.service;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.HexUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galnovex.config.HashCfgInfo;
import galnovex.dto.Item;

/**
 * @description : 按散列文件扫描home中的文件
 */
public class ScanService {
    private static final Logger log = LoggerFactory.getLogger(ScanService.class);

    /**
     * 状态：4 已打补丁，3 文件缺失，2 文件存在但md5不一致（存疑）
     *
     * @param home 需扫描的home，为空时取 PathService.getHome()
     */
    public List<Item> scanFile(String home) throws Exception {
        if (home == null || home.isEmpty()) {
            home = PathService.getHome();
        }
        log.info("开始扫描home：{}", home);
        // 散列文件先解析：取散列文件时会解压补丁包，冲突文件配置从解压后的目录中读取
        List<Item> items = HashCfgInfo.parseTxtFile();
        // Maps a patch id to its accepted conflict strings; a record whose id is absent from the
        // map simply falls through to status 2 on a mismatch.
        HashMap<String, ArrayList<String>> conflictFiles = ConflictFileService.conflictFilePatch();
        for (Item item : items) {
            // The path is home, then the record's folder, then its file name, each joined by the
            // platform separator.
            File homeFile = new File(home + File.separator + item.getPath() + File.separator + item.getFileName());
            // Missing files get status 3 and are not hashed.
            if (!homeFile.exists()) {
                item.setStatus(3);
                continue;
            }
            // The whole file is read into memory before hashing; the hex result is compared
            // ignoring case, so an upper-case expected md5 still matches.
            String homeMd5 = HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(FileUtil.readBytes(homeFile)));
            item.setHomeScanMd5(homeMd5);
            // A mismatch passes only if the list for this id holds exactly fileName#homeMd5. For
            // example, conflict.class with hash h needs the string conflict.class#h, so the same
            // file with any other content stays at status 2.
            if (homeMd5.equalsIgnoreCase(item.getMd5())) {
                item.setStatus(4);
            } else if (conflictFiles.containsKey(item.getId())
                    && conflictFiles.get(item.getId()).contains(item.getFileName() + "#" + homeMd5)) {
                // 快照中的冲突文件视为已通过
                item.setStatus(4);
                item.setConflictPass(true);
            } else {
                item.setStatus(2);
            }
        }
        return items;
    }
}
