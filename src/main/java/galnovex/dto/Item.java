/*
 * Carries one file record and what a check found for it. ScanService resolves home/path/fileName,
 * stores the md5 it computes and sets status from the comparison. The upm and web.xml checks reuse
 * the type but set only id, name, path and, when the flaw is present, status.
 */
package galnovex.dto;

/**
 * 散列文件中的一条记录及其扫描结果
 */
public class Item {

	private String id;
	private String name;
	/**
	 * Expected md5 of the patched file; ScanService compares it with the home file's md5 ignoring
	 * case.
	 */
	private String md5;
	/**
	 * Folder under home; ScanService joins it with fileName using the platform separator.
	 */
	private String path;
	private String fileName;
	private String userName;
	private String provider;
	private int version;
	private String special;
	private String time;
	/**
	 * In ScanService, 4 means patched or an accepted conflict, 3 a missing file and 2 a file whose
	 * md5 differs. In addItem it is 3 when the flaw is still present and otherwise stays 0.
	 */
	private int status;
	private boolean last;
	private int lastVersion;
	private String lastId;
	private boolean remind;
	/**
	 * True only when ScanService accepts a differing md5 because the file and hash are listed as a
	 * conflict for this id.
	 */
	private boolean conflictPass;
	/**
	 * Stays null for missing files, because ScanService does not hash them.
	 */
	private String homeScanMd5;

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

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(int lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getLastId() {
		return lastId;
	}

	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public boolean getRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public boolean getConflictPass() {
		return conflictPass;
	}

	public void setConflictPass(boolean conflictPass) {
		this.conflictPass = conflictPass;
	}

	public String getHomeScanMd5() {
		return homeScanMd5;
	}

	public void setHomeScanMd5(String homeScanMd5) {
		this.homeScanMd5 = homeScanMd5;
	}
}
