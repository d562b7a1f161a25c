/*
 * Holds the patch library's own version string as its only field.
 */
package galnovex.dto;

/**
 * 补丁包版本信息
 */
public class PatchVersionInfo {

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
