/*
 * Holds the fields shared by every check entry of the jar, upm and web.xml configurations. addItem
 * copies them into an Item and its Group. The find services use path and nccversion to choose the
 * file they inspect.
 */
package galnovex.dto;

/**
 * 补丁公共信息
 */
public class CommonItem {

	private String id;
	private String name;
	/**
	 * Appended to the home path with no separator added, so it must begin with one, as in
	 * /upm/with.upm.
	 */
	private String path;
	/**
	 * Must equal the home version string exactly, otherwise the entry is skipped.
	 */
	private String nccversion;
	private String desc;
	private String url;
	private String level;
	private String provider;
	/**
	 * Copied into Group.patchLibraryTime by addItem.
	 */
	private String ts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getNccversion() {
		return nccversion;
	}

	public void setNccversion(String nccversion) {
		this.nccversion = nccversion;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getTs() {
		return ts;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}
}
