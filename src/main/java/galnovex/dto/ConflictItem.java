/*
 * Holds one conflict entry with a patch code, a file name and an md5. In the test library, value
 * is the md5 of the local copy of that file.
 */
package galnovex.dto;

/**
 * 冲突文件：补丁编码、文件名与快照中的md5
 */
public class ConflictItem {

	private String patch;
	private String name;
	private String value;

	public String getPatch() {
		return patch;
	}

	public void setPatch(String patch) {
		this.patch = patch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
