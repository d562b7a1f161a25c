/*
 * Groups a version string, an isOrder value and an array of PatchOrderItem entries held under
 * patchName.
 */
package galnovex.dto;

public class PatchOrderInfo {

	private String version;
	/**
	 * Kept as a String rather than a boolean, so any text is stored as given.
	 */
	private String isOrder;
	private PatchOrderItem[] patchName;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public PatchOrderItem[] getPatchName() {
		return patchName;
	}

	public void setPatchName(PatchOrderItem[] patchName) {
		this.patchName = patchName;
	}

	public String getIsOrder() {
		return isOrder;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

}
