/*
 * Holds a version string and the file under home from which that version is read.
 */
package galnovex.dto;

/**
 * 版本号与读取版本号的home下文件路径
 */
public class NccVersion {

	private String version;
	private String path;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
