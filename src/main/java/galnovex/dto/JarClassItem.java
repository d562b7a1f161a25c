/*
 * Pairs a check entry's common fields with the class names to look for. UpmItem reuses this shape
 * for upm implementation classes.
 */
package galnovex.dto;

/**
 * jar包中需检测的class
 */
public class JarClassItem {

	private CommonItem commonItem;
	private String[] className;

	public CommonItem getCommonItem() {
		return commonItem;
	}

	public void setCommonItem(CommonItem commonItem) {
		this.commonItem = commonItem;
	}

	public String[] getClassName() {
		return className;
	}

	public void setClassName(String[] className) {
		this.className = className;
	}
}
