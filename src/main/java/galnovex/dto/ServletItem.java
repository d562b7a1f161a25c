/*
 * Holds a servlet name and class. webXmlExistServlet reports a flaw when a single servlet element
 * in web.xml carries both values.
 */
package galnovex.dto;

/**
 * web.xml 中的 servlet
 */
public class ServletItem {

	private String servlet_name;
	private String servlet_class;

	public String getServlet_name() {
		return servlet_name;
	}

	public void setServlet_name(String servlet_name) {
		this.servlet_name = servlet_name;
	}

	public String getServlet_class() {
		return servlet_class;
	}

	public void setServlet_class(String servlet_class) {
		this.servlet_class = servlet_class;
	}
}
