/*
 * Carries an MD5File string, an integer pdfNum, a patchOherInfoName string and an array of
 * NccVersion entries under pathVersion.
 */
package galnovex.dto;

public class ScanCfgInfo {

	private String MD5File;
	/**
	 * Defaults to 0 when never set, while the other fields default to null.
	 */
	private int pdfNum;
	private String patchOherInfoName;
	
	NccVersion[] pathVersion;

	public int getPdfNum() {
		return pdfNum;
	}

	public void setPdfNum(int pdfNum) {
		this.pdfNum = pdfNum;
	}

	public NccVersion[] getPathVersion() {
		return pathVersion;
	}

	public void setPathVersion(NccVersion[] pathVersion) {
		this.pathVersion = pathVersion;
	}

	public String getMD5File() {
		return MD5File;
	}

	public void setMD5File(String md5File) {
		MD5File = md5File;
	}

	public String getPatchOherInfoName() {
		return patchOherInfoName;
	}

	public void setPatchOherInfoName(String patchOherInfoName) {
		this.patchOherInfoName = patchOherInfoName;
	}
	
	
}
