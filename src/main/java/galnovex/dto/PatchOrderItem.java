/*
 * Holds an id and two string arrays, depentPatchName and depentPatchCode; nothing here keeps their
 * lengths or order in step.
 */
package galnovex.dto;

public class PatchOrderItem {
	private String id;
	private String[] depentPatchName;
	private String[] depentPatchCode;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the stored array itself, so edits by the caller change this object.
	 */
	public String[] getDepentPatchName() {
		return depentPatchName;
	}

	public void setDepentPatchName(String[] depentPatchName) {
		this.depentPatchName = depentPatchName;
	}

	public String[] getDepentPatchCode() {
		return depentPatchCode;
	}

	public void setDepentPatchCode(String[] depentPatchCode) {
		this.depentPatchCode = depentPatchCode;
	}

}
