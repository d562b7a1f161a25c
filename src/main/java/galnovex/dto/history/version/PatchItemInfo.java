/*
 * Holds the file entries of a history patch, each written as a file path joined to its md5 by $$.
 */
package galnovex.dto.history.version;

/**
 * 历史补丁文件：路径/文件名$$md5
 */
public class PatchItemInfo {

	private String[] item;

	public String[] getItem() {
		return item;
	}

	public void setItem(String[] item) {
		this.item = item;
	}
}
