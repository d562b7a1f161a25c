/*
 * Scans the test patch library once for the whole class and checks each group by id: its status,
 * tip and fields, the order of dependent patches, and the history, reopening and business rules
 * that change a row. The last two tests work on the library files: unpacking again after the
 * folder is deleted, and text that crosses the end of the decrypt buffer.
 */
package galnovex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.hutool.core.io.FileUtil;
import galnovex.TestPatchLibrary;
import galnovex.config.ScanCfgInfoUtil;
import galnovex.dto.Group;
import galnovex.service.ConflictFileService;
import galnovex.service.HistoryPatchFindService;
import galnovex.service.JarFindClassService;
import galnovex.util.FileEncode;

public class ScanToolTest {
    private static List<Group> result;
    private static final Map<String, Group> byId = new LinkedHashMap<>();

    @BeforeClass
    public static void scan() throws Exception {
        TestPatchLibrary.useHome();
        // One scan feeds every test, so no test should change a group. The LinkedHashMap keeps
        // scan order, and a repeated id would keep only its last group.
        result = new ScanTool().groupList();
        for (Group group : result) {
            byId.put(group.getId(), group);
        }
    }

    private static void assertRow(String id, int status, String tip) {
        Group group = byId.get(id);
        assertEquals(id + " status", status, group.getStatus());
        assertEquals(id + " tip", tip, group.getTip());
    }

    @Test
    public void scanGivesOneRowPerGroupWithItsStatusAndTip() {
        // Status codes pair with tips as these rows show: 0 是, 1 待更新, 2 存疑, 3 否.
        assertEquals(21, result.size());
        assertRow("P_DOUBT", 2, "存疑");
        assertRow("P_MISS", 3, "否");
        assertRow("P_NEW", 0, "是");
        assertEquals("desc P_DOUBT", byId.get("P_DOUBT").getDesc());
        assertEquals("http://patch/P_DOUBT", byId.get("P_DOUBT").getUrl());
        assertEquals("中", byId.get("P_DOUBT").getLevel());
    }

    @Test
    public void conflictFileOfThePatchPassesWithTheOldNormalTip() {
        // A conflicting file still counts as passed, and the star sets this tip apart from a plain
        // 是.
        assertRow("P_CONFLICT", 0, "是*");
        assertEquals(true, byId.get("P_CONFLICT").getItemList().get(0).getConflictPass());
    }

    @Test
    public void olderPatchVersionIsOutOfDateAndJavaFilesAreNotScanned() {
        assertRow("P_OLD", 1, "待更新");
        assertEquals("", byId.get("P_OLD").getUrl());
        assertEquals(2, byId.get("P_MISS").getItemList().size());
    }

    @Test
    public void historyMatchDowngradesDoubtToUpdate() {
        // A history match turns status 2 into 1, while P_HIST_NO has no match and stays at 2.
        assertRow(TestPatchLibrary.HISTORY_ID, 1, "待更新");
        assertRow("P_HIST_NO", 2, "存疑");
    }

    @Test
    public void dependentPatchesComeFirst() {
        assertEquals("P_MISS", result.get(0).getId());
        // The names and codes of the needed patches are joined with commas in the same order. A
        // group that needs none has null, not an empty string.
        assertEquals("补丁一,补丁二", result.get(0).getDepenonPatchName());
        assertEquals("P_OK,P_DOUBT", result.get(0).getDepenonPatchCode());
        assertNull(result.get(1).getDepenonPatchName());
    }

    @Test
    public void deleteFileChecksAddGroupsAndReopenAnInstalledOne() {
        assertRow("D_ON", 3, "否");
        assertRow("D_OFF", 0, "是");
        // P_OK is the installed group that a delete-file check reopens, back to status 3.
        assertRow("P_OK", 3, "否");
    }

    @Test
    public void jarUpmAndWebChecksFindVulnerableEntriesAndSkipMissingFiles() {
        assertRow("J_ON", 3, "否");
        assertRow("J_OFF", 0, "是");
        assertRow("U_ON", 3, "否");
        assertEquals(2, byId.get("U_ON").getItemList().size());
        assertRow("U_OFF", 0, "是");
        assertRow("W_ON$$2023", 3, "否");
        assertRow("W_MAP", 3, "否");
        assertRow("W_OFF", 0, "是");
        // A check whose file is missing yields no group at all, rather than a passing row.
        assertFalse(byId.containsKey("J_GONE") || byId.containsKey("U_GONE") || byId.containsKey("W_GONE"));
    }

    @Test
    public void businessRulesRewriteTips() {
        // Only the tips are asserted here, not the statuses of these groups.
        assertEquals("否", byId.get("P_BAS").getTip());
        assertEquals("否", byId.get("P_MP").getTip());
        assertEquals("待更新", byId.get("P_UFOE").getTip());
        assertEquals("是", byId.get("P_BGR").getTip());
    }

    @Test
    public void libraryFilesAreUnpackedAgainWhenTheFolderIsGone() throws Exception {
        ScanCfgInfoUtil.xmlToData();
        File unpacked = new File(TestPatchLibrary.TOOL, "MD5hash");
        FileUtil.del(unpacked);
        // File.equals compares paths, so each assert checks the location returned inside the
        // MD5hash folder that was just deleted.
        assertEquals(new File(unpacked, "jarInfo.xml"), JarFindClassService.getCtfFile());
        FileUtil.del(unpacked);
        assertEquals(new File(unpacked, "historyPatchVersion.xml"), HistoryPatchFindService.getCtfFile());
        FileUtil.del(unpacked);
        assertEquals(new File(unpacked, "conflictFileInfo.xml"), ConflictFileService.getCtfFile());
    }

    @Test
    public void libraryEncodingKeepsMultiByteText() throws Exception {
        // the decrypt buffer is 1 MB long: the first Chinese character straddles its end
        char[] filler = new char[1048575];
        // If each a encodes to one byte, 1048575 of them leave a single byte of the 1048576-byte
        // buffer, so the multi-byte 补 starts in that byte and ends past it.
        Arrays.fill(filler, 'a');
        String text = new String(filler) + "补丁";
        File file = new File(TestPatchLibrary.TOOL, "big.txt");
        Files.write(file.toPath(), TestPatchLibrary.encode(text));
        assertEquals(text, FileEncode.decrypt(file.getPath(), 8));

        File appended = new File(TestPatchLibrary.TOOL, "append.txt");
        FileEncode.appendMethodA(appended.getPath(), "补丁");
        // The file is read back as UTF-8, so this assert fails if appendMethodA writes the text in
        // another encoding.
        assertEquals("补丁", new String(Files.readAllBytes(appended.toPath()), StandardCharsets.UTF_8));
    }
}
