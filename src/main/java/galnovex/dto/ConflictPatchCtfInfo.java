/*
 * Binds an XML root element named bean to an array of ConflictPatchInfo entries through its
 * patchInfo accessors.
 */
package galnovex.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="bean")
public class ConflictPatchCtfInfo {

	ConflictPatchInfo[] patchInfo;
	
	public ConflictPatchInfo[] getPatchInfo() {
		return patchInfo;
	}
	public void setPatchInfo(ConflictPatchInfo[] patchInfo) {
		this.patchInfo = patchInfo;
	}
	
}
