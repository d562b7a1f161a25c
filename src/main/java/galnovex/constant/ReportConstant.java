/*
 * Declares final string constants and nothing else. Every value is its constant's own name in
 * lower case, so a key can be read straight off its name, with one exception.
 */
package galnovex.constant;

public class ReportConstant {

    public static final String CLICK_DOWNLOAD = "click_download";
    public static final String DOUBT = "doubt";
    public static final String EXIST = "exist";
    public static final String NOT_EXIST = "not_exist";
    public static final String RISK_REVIEW = "risk_review";
    public static final String PATCH_DETAILS = "patch_details";
    /**
     * TOTAL is the only key here without a compound name.
     */
    public static final String TOTAL = "total";
    public static final String PATCH_INSTALLED_NOTICE = "patch_installed_notice";
    public static final String OVERVIEW_VULNERABILITY_FIXES = "overview_vulnerability_fixes";
    public static final String VULNERABILITY_THREAT_PRESENTATION = "vulnerability_threat_presentation";
    public static final String HIGH_RISK_PATCH_NOT_INSTALLED = "high_risk_patch_not_installed";
    public static final String MIDDLE_RISK_PATCH_NOT_INSTALLED = "middle_risk_patch_not_installed";
    public static final String LOW_RISK_PATCH_NOT_INSTALLED = "low_risk_patch_not_installed";
    /**
     * EXIST_PATCH and DOUBT_PATCH differ from EXIST and DOUBT above only by their suffix, so each
     * pair is a separate key.
     */
    public static final String EXIST_PATCH = "exist_patch";
    public static final String DOUBT_PATCH = "doubt_patch";
    public static final String STATE_INTRODUCE = "state_introduce";
    public static final String REPORT_INTRODUCE = "report_introduce";
    public static final String INTRODUCE = "introduce";
    public static final String PRODUCT_VERSION = "product_version";
    public static final String IP_ADDRESS = "ip_address";
    public static final String GENERATE_TIME = "generate_time";
    /**
     * This is the one value that keeps capital letters, so it is not the lower-case form of its
     * constant name.
     */
    public static final String GALNOVEX_NETWORK_TECHNOLOGY = "Galnovex_Network_Technology";
    public static final String SECURITY_PATCH_EVALUATION_REPORT = "security_patch_evaluation_report";
    /**
     * The three plain risk keys follow the same high, middle, low order as the three not-installed
     * keys above them.
     */
    public static final String HIGH_RISK = "high_risk";
    public static final String MIDDLE_RISK = "middle_risk";
    public static final String LOW_RISK = "low_risk";
}
