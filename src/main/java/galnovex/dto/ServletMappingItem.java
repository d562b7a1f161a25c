/*
 * Holds a servlet name and a URL pattern. webXmlExistServlet reports a flaw when a single
 * servlet-mapping element in web.xml carries both values.
 */
package galnovex.dto;

/**
 * web.xml 中的 servlet-mapping
 */
public class ServletMappingItem {

	private String servlet_name;
	private String url_pattern;

	public String getServlet_name() {
		return servlet_name;
	}

	public void setServlet_name(String servlet_name) {
		this.servlet_name = servlet_name;
	}

	public String getUrl_pattern() {
		return url_pattern;
	}

	public void setUrl_pattern(String url_pattern) {
		this.url_pattern = url_pattern;
	}
}
