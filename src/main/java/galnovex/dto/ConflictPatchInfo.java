/*
 * Pairs a version string with an array of ConflictItem entries; both stay null until their setters
 * are called.
 */
package galnovex.dto;

public class ConflictPatchInfo {

	private String version;
	ConflictItem[] conflictItem;
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public ConflictItem[] getConflictItem() {
		return conflictItem;
	}
	public void setConflictItem(ConflictItem[] conflictItem) {
		this.conflictItem = conflictItem;
	}
	
}
