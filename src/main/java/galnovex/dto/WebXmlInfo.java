/*
 * Binds an XML root element named bean to an array of WebXmlItem entries under pathInfo.
 */
package galnovex.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="bean")
public class WebXmlInfo {

	WebXmlItem[] pathInfo;

	public WebXmlItem[] getPathInfo() {
		return pathInfo;
	}

	public void setPathInfo(WebXmlItem[] pathInfo) {
		this.pathInfo = pathInfo;
	}
	
}
