/*
 * Binds an XML root element named bean to an array of UpmItem entries under pathInfo.
 */
package galnovex.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="bean")
public class UpmInfo {

	UpmItem[] pathInfo;

	public UpmItem[] getPathInfo() {
		return pathInfo;
	}

	public void setPathInfo(UpmItem[] pathInfo) {
		this.pathInfo = pathInfo;
	}
}
