/*
 * Binds an XML root element named bean to an array of PatchOrderInfo entries through its patchInfo
 * accessors.
 */
package galnovex.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="bean")
public class PatchOrderCtfInfo {

	PatchOrderInfo[] patchInfo;

	public PatchOrderInfo[] getPatchInfo() {
		return patchInfo;
	}

	public void setPatchInfo(PatchOrderInfo[] patchInfo) {
		this.patchInfo = patchInfo;
	}
	
}
