/*
 * Pairs version strings with short codes, then short codes with display names. The first three
 * constants map a version text to a short code. The SHOW_UI_ constants map that same short code to
 * a display name, so a display name is reached in two lookups.
 */
package galnovex.constant;

/**
 * 产品版本：版本文本（去掉空格）与补丁库中的短版本号，短版本号与报告封面展示名称
 */
public enum ProductVersion {
    YONBIP2207("YonBIPV3(R1_2207_1Premium)20220831", "YonBIP2207"),
    YONBIP2207SP1("YonBIPV3(R1_2207_1Premium)SP120230609", "YonBIP2207SP1"),
    YONBIP2312("YonBIPV3(R5_2312_1Premium)20231227", "YonBIP2312"),
    /**
     * The code here equals the name of a constant above, which is what chains the second lookup to
     * the first.
     */
    SHOW_UI_YONBIP2207("YonBIP2207", "YonBIP高级版 2207"),
    SHOW_UI_YONBIP2207SP1("YonBIP2207SP1", "YonBIP高级版 2305(2207SP)"),
    SHOW_UI_YONBIP2312("YonBIP2312", "YonBIP高级版 2312");

    private final String code;
    private final String name;

    ProductVersion(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
