/*
 * Binds an XML root element named bean to an array of PatchInfo entries from this package.
 */
package galnovex.dto.history.version;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "bean")
public class HistoryPatchCtfInfo {

	PatchInfo[] patchInfo;

	public PatchInfo[] getPatchInfo() {
		return patchInfo;
	}

	public void setPatchInfo(PatchInfo[] patchInfo) {
		this.patchInfo = patchInfo;
	}
	
	

}
