/*
 * Drives the plug-in as the inspection server would and checks what excuteScan returns: element 0
 * is the list of groups, and element 1 maps group ids to problem text. The version scanned comes
 * from the module record unless the caller passes one, and versionRules shows how those strings
 * choose the hash list.
 */
package nc.cloudinspect.server.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import galnovex.TestPatchLibrary;
import galnovex.dto.Group;

public class SafePatchScanImplTest {
    private final SafePatchScanImpl plugin = new SafePatchScanImpl();
    private final String home = TestPatchLibrary.HOME.getPath();

    @Before
    public void setUp() {
        TestPatchLibrary.useHome();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Group> groups(Object[] result) {
        Map<String, Group> byId = new HashMap<>();
        for (Group group : (List<Group>) result[0]) {
            byId.put(group.getId(), group);
        }
        return byId;
    }

    /** The version scanned, told by the one group that each other version's hash list holds. */
    private String scannedVersion(String productVersion, String ncVersion) throws Exception {
        List<String> versions = new ArrayList<>();
        // Any id starting with V marks a group that only a non-6.5 hash list holds, so the text
        // after the V names the version scanned. More than one such id are joined with commas.
        for (String id : groups(plugin.excuteScan("s", productVersion, home, ncVersion)).keySet()) {
            if (id.startsWith("V")) {
                versions.add(id.substring(1));
            }
        }
        return versions.isEmpty() ? "6.5" : String.join(",", versions);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void scanTakesTheHomeVersionFromTheModuleRecordAndShapesTheResult() throws Exception {
        Object[] result = plugin.excuteScan("s", home);
        Map<String, Group> byId = groups(result);
        assertEquals(21, byId.size());
        Group ok = byId.get("P_OK");
        // This is the short form of 高(一级), which stays unchanged when translation is off in the
        // next test.
        assertEquals("高", ok.getLevel());
        assertEquals("~", ok.getUrl());
        assertNull(ok.getItemList());
        // the id is cut at "$$"
        assertTrue(byId.containsKey("W_ON"));

        Map<String, String> info = (Map<String, String>) result[1];
        // only groups whose tip is "否" or "存疑", mismatches listed before doubts
        assertEquals("补丁文件【m/c/miss2.class】，检测状态：【文件不匹配（缺失或待删除）】。\n"
                + "补丁文件【m/c/miss1.class】，检测状态：【存疑】。\n", info.get("P_MISS"));
        assertEquals("补丁文件【/web/WEB-INF/web.xml】，检测状态：【文件不匹配（缺失或待删除）】。\n", info.get("W_ON"));
        assertEquals("未获取到问题补丁文件信息！", info.get("P_BAS"));
        assertTrue(info.containsKey("P_DOUBT"));
        assertFalse(info.containsKey("P_NEW") || info.containsKey("P_CONFLICT") || info.containsKey("P_OLD"));
    }

    @Test
    public void levelIsKeptWhenNoTranslationIsAsked() throws Exception {
        // A fifth argument of false leaves the level as the library gives it.
        Object[] result = plugin.excuteScan("s", null, home, "6.5", false);
        assertEquals("高(一级)", groups(result).get("P_OK").getLevel());
    }

    @Test
    public void versionRules() throws Exception {
        // With no product version, ncVersion 6.31.7 and 6.35.1 both give 6.3, but 6.35.1 with
        // product version ~ gives 6.33. The YonBIP names pick their release, and 2305(2207SP)
        // gives 2207SP1.
        assertEquals("6.5", scannedVersion(null, "6.5.0.1"));
        assertEquals("6.3", scannedVersion(null, "6.31.7"));
        assertEquals("6.3", scannedVersion(null, "6.35.1"));
        assertEquals("6.33", scannedVersion("~", "6.35.1"));
        assertEquals("YonBIP2207", scannedVersion("YonBIP高级版 2207", "6.5"));
        assertEquals("YonBIP2207SP1", scannedVersion("YonBIP高级版 2305(2207SP)", "6.5"));
        assertEquals("YonBIP2312", scannedVersion("YonBIP高级版 2312", null));
    }

    @Test
    public void nc633TakesTheFirstModuleWhosePatchedVersionIs633() throws Exception {
        // The stub reads the second field as the version and the rest as patched versions, so erm
        // has patch 6.33.2 and fi has 6.33.1, 6.33.10 and 6.33.9.
        TestPatchLibrary.home("installed_modules.txt", "uap 6.5.0.2\nerm 6.3.1 6.33.2\nhr 6.33.5\nfi 6.33.1 6.33.10 6.33.9\n");
        try {
            assertEquals("6.33", scannedVersion("NC6.33", null));
            assertEquals("6.33.2", plugin.getRealVersion(new nc.cloudinspect.server.service.ump.UMPService()
                    .getAllModules(home).get(1)));
            // parts are compared as numbers
            assertEquals("6.33.10", plugin.getRealVersion(new nc.cloudinspect.server.service.ump.UMPService()
                    .getAllModules(home).get(3)));
        } finally {
            // Restored in finally so that later tests see the one-module home again, whether or
            // not the asserts pass.
            TestPatchLibrary.home("installed_modules.txt", "uap 6.5.0.2 6.5.0.3\n");
        }
    }
}
