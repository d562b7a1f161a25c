/*
 * Pairs a currentCode string with an array of PatchItemInfo entries; both start as null.
 */
package galnovex.dto.history.version;

public class HistoryPatchList {

	private String currentCode;
	PatchItemInfo[] patchItemInfo;
	public String getCurrentCode() {
		return currentCode;
	}
	public void setCurrentCode(String currentCode) {
		this.currentCode = currentCode;
	}
	/**
	 * Returns the stored array, not a copy.
	 */
	public PatchItemInfo[] getPatchItemInfo() {
		return patchItemInfo;
	}
	public void setPatchItemInfo(PatchItemInfo[] patchItemInfo) {
		this.patchItemInfo = patchItemInfo;
	}
	
}
