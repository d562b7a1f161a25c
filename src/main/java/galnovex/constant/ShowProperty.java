/*
 * Holds display key names and configuration file names as public static strings. ScanTool uses
 * UPDATE_TIP, EXIST_PROBLEM, NO_EXIST, NORMAL and OLD_NORMAL as keys into ShowCfgInfo.getText() to
 * pick the tip text of each result. Fields before NC63_VERSION are not final, unlike those from
 * NC63_VERSION to DEPEND, so an assignment to one of them changes the value that every later
 * reader sees.
 */
package galnovex.constant;

/** 展示的name值 */
public class ShowProperty {
	public static String TITLE = "Title";
	public static String HOME_PATH = "homePath";
	public static String SCANTOOL_BUTTON = "scanToolButton";

	public static String PATCH_ID = "patchId";
	public static String PATCH_NAME = "patchName";
	public static String IS_PROVIDE = "isProvide";
	public static String PROVIDE_NAME = "provideName";
	/**
	 * Its value, version1, does not follow the field name, so the key cannot be found by searching
	 * for the name.
	 */
	public static String HOME_VERSION = "version1";

	/**
	 * Likewise the value here is lastId, not the field name.
	 */
	public static String LAST_PATH_ID = "lastId";
	public static String DESC = "desc";
	public static String URL = "url";
	public static String LEVEL = "level";
	/**
	 * ScanTool shows this tip for a reminded group with status 1.
	 */
	public static String UPDATE_TIP = "updateTip";
	/**
	 * ScanTool shows this tip for a reminded group with status 2.
	 */
	public static String EXIST_PROBLEM = "existProblem";
	/**
	 * The value noexist has no underscore, while old_normal below has one. ScanTool shows this tip
	 * for a reminded group with status 3.
	 */
	public static String NO_EXIST = "noexist";
	/**
	 * NORMAL is the tip for a latest group without a reminder. OLD_NORMAL replaces it when that
	 * group's conflictPass flag is set.
	 */
	public static String NORMAL = "normal";
	public static String OLD_NORMAL = "old_normal";

	/** 扫描的参照文件名称 */
	public static String SCANCFGNAME = "ScanConfig.xml";
	/** 显示的表格数据 */
	public static String SHOW_TXT = "show.txt";
	/** MD5 文件名称 */
	public static String MD5NAME = "MD5hash.zip";
	/** 需要删除的文件，在这里获取 */
	public static String DELETFILE = "deletCfg.txt";
	/** jar 包配置信息 */
	public static String JAR_CFG_INFO = "jarInfo.xml";
	/** web.xml 文件补丁信息 */
	public static String WEB_XML_INFO = "webXmlInfo.xml";

	/** upm 清单信息 */
	public static String UPM_INFO = "upmInfo.xml";

	/** 快照中的冲突文件列表 */
	public static String CONFLICT_FILE_INFO = "conflictFileInfo.xml";
	/** 补丁顺序信息 */
	public static String PATCH_ORDER = "patchOrderInfo.xml";

    /** 补丁包版本信息 */
    public static String VERSION_DESCRIPTION = "versionDescription";

    /* ncm 保存ncc 版本信息 */

    /**
     * 63版本
     */
    public static final String NC63_VERSION = "nc63Version";
    /**
     * 63界面显示版本
     */
    public static final String NC63_SHOW_VERSION = "nc63ShowVersion";
    /**
     * 中风险
     */
    public static final String MIDDLE_RICK = "middleRick";
    /**
     * 小风险
     */
    public static final String LOW_RICK = "lowRick";
    /**
     * 当前版本
     */
    public static final String CURRENT_VERSION = "currentVersion";
    /**
     * 支持平台
     */
    public static final String DEPEND = "depend";

    // 版本信息配置文件
    public static String PATCH_VERSION = "patchVersion.xml";

    // 历史补丁版本信息配置文件
    public static String HISTORY_PATCH_INFO = "historyPatchVersion.xml";

}
