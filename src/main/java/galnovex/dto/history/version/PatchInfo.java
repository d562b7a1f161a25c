/*
 * Links a version string to an array of HistoryPatchList entries, the level between
 * HistoryPatchCtfInfo and HistoryPatchList.
 */
package galnovex.dto.history.version;

public class PatchInfo {

	private String version;
	
	HistoryPatchList[] historyPatchList;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public HistoryPatchList[] getHistoryPatchList() {
		return historyPatchList;
	}

	public void setHistoryPatchList(HistoryPatchList[] historyPatchList) {
		this.historyPatchList = historyPatchList;
	}
	
	
}
