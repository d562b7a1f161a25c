/*
 * Binds an XML root element named bean to an array of JarClassItem entries under pathInfo.
 */
package galnovex.dto;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="bean")
public class JarClassInfo {

	JarClassItem[] pathInfo;

	public JarClassItem[] getPathInfo() {
		return pathInfo;
	}

	public void setPathInfo(JarClassItem[] pathInfo) {
		this.pathInfo = pathInfo;
	}
}
