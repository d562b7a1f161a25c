/*
 * Tests reach the fixture through its static fields, which runs the static block once per class
 * loader. The block copies three display files from the distribution folder, build writes the home
 * files and fills the library map, the map is zipped into the tool folder, and user.dir is set
 * last. lib and encode store encoded text, home writes plain files and returns their md5, and the
 * xml-building helpers assemble configuration texts. useHome resets the system properties that
 * steer a scan.
 */
package galnovex;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.hutool.core.util.HexUtil;

/**
 * A small patch library (MD5hash.zip in a tool folder that becomes user.dir) and a home to scan,
 * made once per test run in a temporary folder. The library's files are written in the encoding
 * that FileEncode.decrypt reads. Version 6.5 holds one group for each outcome; the other versions
 * hold one missing group each, named after the version, so a test can tell which version was
 * scanned.
 */
public final class TestPatchLibrary {
    public static final File TOOL;
    public static final File HOME;
    /**
     * Id of the group whose local file matches a history entry, exposed for tests to check.
     */
    public static final String HISTORY_ID = "NCM_NC6.5_000_1018_20220729_GP_059098556";
    /**
     * Index i pairs with VERSION_CODES[i]; each of these versions gets its own one-line hash and
     * patchInfo file.
     */
    public static final String[] OTHER_VERSIONS = {"6.33", "6.3", "YonBIP2207", "YonBIP2207SP1", "YonBIP2312"};
    /**
     * Version texts written into ScanConfig.xml, in the same order as OTHER_VERSIONS.
     */
    private static final String[] VERSION_CODES = {"6.33", "6.3", "YonBIPV3(R1_2207_1Premium)20220831",
            "YonBIPV3(R1_2207_1Premium)SP120230609", "YonBIPV3(R5_2312_1Premium)20231227"};

    /**
     * Keeps insertion order, so the zip entries are written in the order they were added; lib and
     * the direct puts both land here.
     */
    private static final Map<String, byte[]> library = new LinkedHashMap<>();

    static {
        try {
            // Resolved against the working directory before user.dir changes, so tests must run
            // from the project root.
            File dist = new File("src/main/dist/MD5hash").getAbsoluteFile();
            // A fresh folder per run, so files from an earlier run never mix in.
            File root = Files.createTempDirectory("patch-scan").toFile();
            TOOL = new File(root, "tool");
            HOME = new File(root, "home");
            TOOL.mkdirs();
            // Plain copies, stored unencoded.
            for (String name : new String[]{"show.txt", "head.png", "logo.png"}) {
                library.put(name, Files.readAllBytes(new File(dist, name).toPath()));
            }
            build();
            // Set only after the zip exists, so code that reads user.dir sees the finished tool
            // folder.
            System.setProperty("user.dir", TOOL.getPath());
        } catch (Exception e) {
            // Any failure becomes IllegalStateException, which surfaces as
            // ExceptionInInitializerError on the first use of the class.
            throw new IllegalStateException(e);
        }
    }

    /** Scans read the home and version from these properties, which other tests change. */
    public static void useHome() {
        // Both are cleared so that values left by another test cannot override the home set below.
        System.clearProperty("scan.homeversion");
        System.clearProperty("safePatchScanPath");
        System.setProperty("home", HOME.getPath());
    }

    private static void build() throws Exception {
        // Home reports 6.5 here; every version entry in ScanConfig.xml names this file as its
        // version path.
        home("ver.properties", "version = 6.5\n");
        home("installed_modules.txt", "uap 6.5.0.2 6.5.0.3\n");
        List<String> hash = new ArrayList<>();
        List<String> info = new ArrayList<>();
        StringBuilder conflict = new StringBuilder();
        StringBuilder history = new StringBuilder();
        // id, name, level, then file:kind pairs; kinds: ok (matches), differ, missing, conflict, history, old
        String[][] groups = {
                {"P_OK", "补丁一", "高(一级)", "ok.class:ok"},
                {"P_DOUBT", "补丁二", "中", "doubt.class:differ"},
                {"P_MISS", "补丁三", "低", "miss1.class:differ", "miss2.class:missing", "Src.java:missing"},
                {"P_CONFLICT", "补丁四", "中", "conflict.class:conflict"},
                {HISTORY_ID, "补丁五", "高(一级)", "hist.class:history"},
                {"P_HIST_NO", "补丁六", "中", "histno.class:differ"},
                {"P_NEW", "补丁七", "中", "shared.class:ok"},
                {"P_OLD", "补丁七", "中", "own.class:ok", "shared.class:old"},
                {"P_BAS", "BusinessAppServer补丁", "中", "bas.class:conflict"},
                {"P_MP", "mp审批工作台安全漏洞处理方案", "中", "mp.class:differ"},
                {"P_UFOE", "ufoe文件上传漏洞补丁", "中", "ufoe.class:differ"},
                {"P_BGR", "BgrDataCenterServiceImpl补丁", "中", "BgrDataCenterServiceImpl.class:differ"},
        };
        // For each group, one patchInfo line of id, desc, link and level, and one hash line for
        // each file.
        for (String[] group : groups) {
            info.add(group[0] + "$$desc " + group[0] + "$$http://patch/" + group[0] + "$$" + group[2]);
            for (int i = 3; i < group.length; i++) {
                String file = group[i].split(":")[0];
                String kind = group[i].split(":")[1];
                // This is the content the hash file expects; the home gets the same content only
                // for ok files.
                String libContent = "patched " + file;
                String homeMd5 = null;
                // ok writes matching content. old writes nothing, so shared.class keeps P_NEW's
                // content while P_OLD expects "older shared.class". missing writes nothing.
                // differ, conflict and history write local content and keep its md5.
                if (kind.equals("ok")) {
                    home("m/c/" + file, libContent);
                } else if (kind.equals("old")) {
                    libContent = "older " + file;
                } else if (!kind.equals("missing")) {
                    homeMd5 = home("m/c/" + file, "local " + file);
                }
                // Conflict entries record the local copy's md5, the same value the scan computes
                // for that file.
                if (kind.equals("conflict")) {
                    conflict.append(xml("conflictItem", xml("patch", group[0]) + xml("name", file) + xml("value", homeMd5)));
                } else if (kind.equals("history")) {
                    // History entries hold path$$md5 of the local copy, as in m/c/hist.class
                    // followed by the md5 of "local hist.class".
                    history.append(historyList(group[0], "m/c/" + file + "$$" + homeMd5));
                }
                // Only P_NEW is written as version 2; every other file is version 1.
                int version = group[0].equals("P_NEW") ? 2 : 1;
                // Ten $$-separated fields: id, name, expected md5, folder, file, user, provider,
                // version, 0 and a fixed timestamp text.
                hash.add(String.join("$$", group[0], group[1], md5(libContent), "m/c", file, "admin", "Galnovex",
                        String.valueOf(version), "0", "20230101"));
            }
        }
        // Gives P_HIST_NO a history entry whose md5 matches no file, so it has history but no
        // match.
        history.append(historyList("P_HIST_NO", "m/c/histno.class$$0000"));
        lib("6.5.txt", String.join("\n", hash));
        lib("patchInfo6.5.txt", String.join("\n", info));
        // Each XML configuration is a bean wrapping patchInfo with version 6.5 and its entries.
        lib("conflictFileInfo.xml", bean(xml("patchInfo", xml("version", "6.5") + conflict)));
        lib("historyPatchVersion.xml", bean(xml("patchInfo", xml("version", "6.5") + history)));
        // Records that 补丁三 depends on 补丁一 and 补丁二, listing both names and both codes.
        lib("patchOrderInfo.xml", bean(xml("patchInfo", xml("version", "6.5") + xml("patchName", xml("id", "补丁三")
                + xml("depentPatchName", "补丁一") + xml("depentPatchName", "补丁二")
                + xml("depentPatchCode", "P_OK") + xml("depentPatchCode", "P_DOUBT")))));

        // debug.jsp and in-use.jsp exist and gone.jsp does not, so the delete list has one entry
        // for each case.
        home("web/debug.jsp", "debug");
        home("web/in-use.jsp", "in use");
        // P_OK reuses a hash group's id, so one delete entry shares its id with a patched group.
        lib("deletCfg.txt", deleteLine("D_ON", "web/debug.jsp") + "\n" + deleteLine("D_OFF", "web/gone.jsp") + "\n"
                + deleteLine("P_OK", "web/in-use.jsp"));

        // with.jar holds a/Bad.class and without.jar does not, and gone.jar is never written, so
        // J_ON, J_OFF and J_GONE cover found, clean and absent.
        jar("lib/with.jar", "a/Bad.class");
        jar("lib/without.jar", "a/Good.class");
        lib("jarInfo.xml", bean(pathInfo("J_ON", "/lib/with.jar", xml("className", "a/Bad.class"))
                + pathInfo("J_OFF", "/lib/without.jar", xml("className", "a/Bad.class"))
                + pathInfo("J_GONE", "/lib/gone.jar", xml("className", "a/Bad.class"))));

        // with.upm registers a.BadImpl under component; without.upm has only a.GoodImpl.
        home("upm/with.upm", "<module><public><component><interface>a.IBad</interface>"
                + "<implementation>a.BadImpl</implementation></component></public></module>");
        home("upm/without.upm", "<module><public><component><implementation>a.GoodImpl</implementation>"
                + "</component></public></module>");
        // U_ON lists two consecutive files, so addItem builds one group of two items whose second
        // item is flawed. U_OFF is clean, and U_GONE is skipped because its file is absent.
        lib("upmInfo.xml", bean(pathInfo("U_ON", "/upm/without.upm", xml("className", "a.BadImpl"))
                + pathInfo("U_ON", "/upm/with.upm", xml("className", "a.BadImpl"))
                + pathInfo("U_OFF", "/upm/without.upm", xml("className", "a.BadImpl"))
                + pathInfo("U_GONE", "/upm/gone.upm", xml("className", "a.BadImpl"))));

        home("web/WEB-INF/web.xml", "<web-app><servlet><servlet-name>Bad</servlet-name><servlet-class>a.BadServlet"
                + "</servlet-class></servlet><servlet-mapping><servlet-name>Open</servlet-name><url-pattern>/open/*"
                + "</url-pattern></servlet-mapping></web-app>");
        // Element names use underscores, matching the DTO properties servlet_name, servlet_class
        // and url_pattern.
        String badServlet = xml("servlet", xml("servlet_name", "Bad") + xml("servlet_class", "a.BadServlet"));
        String openMapping = xml("servlet_mapping", xml("servlet_name", "Open") + xml("url_pattern", "/open/*"));
        // Names Bad with a pattern the file lacks, so W_OFF stays clean, since name and pattern
        // must come from the same element.
        String otherMapping = xml("servlet_mapping", xml("servlet_name", "Bad") + xml("url_pattern", "/bad/*"));
        lib("webXmlInfo.xml", bean(pathInfo("W_ON$$2023", "/web/WEB-INF/web.xml", badServlet)
                + pathInfo("W_MAP", "/web/WEB-INF/web.xml", openMapping)
                + pathInfo("W_OFF", "/web/WEB-INF/web.xml", otherMapping)
                + pathInfo("W_GONE", "/web/gone/web.xml", badServlet)));

        // 6.5 comes first. Each other version gets one hash line with expected md5 0 for
        // m/c/v.class, a file never written, so its single group is missing.
        StringBuilder versions = new StringBuilder(pathVersion("6.5"));
        for (int i = 0; i < OTHER_VERSIONS.length; i++) {
            versions.append(pathVersion(VERSION_CODES[i]));
            lib(OTHER_VERSIONS[i] + ".txt", "V" + OTHER_VERSIONS[i] + "$$版本补丁$$0$$m/c$$v.class$$admin$$Galnovex$$1$$0$$20230101");
            lib("patchInfo" + OTHER_VERSIONS[i] + ".txt", "V" + OTHER_VERSIONS[i] + "$$desc$$http://patch$$低");
        }
        // ScanConfig.xml and patchVersion.xml are stored unencoded, unlike every file added
        // through lib.
        library.put("ScanConfig.xml", bean(xml("MD5File", "MD5hash.zip") + xml("pdfNum", "5")
                + xml("patchOherInfoName", "patchInfo") + versions).getBytes(StandardCharsets.UTF_8));
        library.put("patchVersion.xml", bean(xml("version", "T-1")).getBytes(StandardCharsets.UTF_8));

        // Every map entry goes to the top level of the zip, the only level readCtfInfo lists.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(TOOL, "MD5hash.zip")))) {
            for (Map.Entry<String, byte[]> file : library.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
            }
        }
    }

    private static void lib(String name, String text) {
        library.put(name, encode(text));
    }

    /** Each byte one higher, then the eight key bytes that decrypt leaves out. */
    public static byte[] encode(String text) {
        // Each byte gains one with byte wraparound, so 0x41 becomes 0x42 and 0xFF becomes 0x00;
        // the output is always eight bytes longer than the UTF-8 input.
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] encoded = new byte[plain.length + 8];
        for (int i = 0; i < plain.length; i++) {
            encoded[i] = (byte) (plain[i] + 1);
        }
        System.arraycopy("4evercai".getBytes(StandardCharsets.US_ASCII), 0, encoded, plain.length, 8);
        return encoded;
    }

    /**
     * Writes UTF-8 content under HOME, creating parent folders, and returns its md5 so callers can
     * record the hash a scan will compute.
     */
    public static String home(String path, String content) throws Exception {
        File file = new File(HOME, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return md5(content);
    }

    /**
     * A jar with a single entry holding one byte.
     */
    private static void jar(String path, String entry) throws Exception {
        File file = new File(HOME, path);
        file.getParentFile().mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            jar.putNextEntry(new JarEntry(entry));
            jar.write(1);
        }
    }

    /**
     * Lower-case hex through the same HexUtil call that ScanService uses.
     */
    private static String md5(String content) throws Exception {
        return HexUtil.encodeHexStr(MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Nothing is escaped, so values must not contain < or &.
     */
    private static String xml(String tag, Object value) {
        return "<" + tag + ">" + value + "</" + tag + ">";
    }

    private static String bean(String content) {
        return xml("bean", content);
    }

    private static String historyList(String code, String item) {
        return xml("historyPatchList", xml("currentCode", code) + xml("patchItemInfo", xml("item", item)));
    }

    private static String pathVersion(String version) {
        return xml("pathVersion", xml("version", version) + xml("path", "/ver.properties"));
    }

    private static String deleteLine(String id, String path) {
        // Ten $$-separated fields: version 6.5, id, a name made of 删除 and the id, desc, path,
        // link, level 低, provider, 0 and a timestamp text.
        return String.join("$$", "6.5", id, "删除" + id, "desc " + id, path, "http://patch/" + id, "低", "Galnovex", "0", "20230101");
    }

    private static String pathInfo(String id, String path, String check) {
        // Every entry is for version 6.5 at level 高(一级), so each one runs against the test home;
        // the check element follows commonItem inside pathInfo.
        String common = xml("id", id) + xml("name", "名称" + id) + xml("path", path) + xml("nccversion", "6.5")
                + xml("desc", "desc " + id) + xml("url", "http://patch/" + id) + xml("level", "高(一级)")
                + xml("provider", "Galnovex") + xml("ts", "20230101");
        return xml("pathInfo", xml("commonItem", common) + check);
    }
}
