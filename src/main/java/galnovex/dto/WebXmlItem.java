/*
 * Bundles one ServletItem, one ServletMappingItem and one CommonItem, each null until set.
 */
package galnovex.dto;

public class WebXmlItem {

	ServletItem servlet;
	ServletMappingItem servlet_mapping;
	CommonItem commonItem;
	
	public ServletItem getServlet() {
		return servlet;
	}
	public void setServlet(ServletItem servlet) {
		this.servlet = servlet;
	}
	/**
	 * Accessor names keep the underscore, so bean-based binders see the property as
	 * servlet_mapping.
	 */
	public ServletMappingItem getServlet_mapping() {
		return servlet_mapping;
	}
	public void setServlet_mapping(ServletMappingItem servlet_mapping) {
		this.servlet_mapping = servlet_mapping;
	}
	public CommonItem getCommonItem() {
		return commonItem;
	}
	public void setCommonItem(CommonItem commonItem) {
		this.commonItem = commonItem;
	}
	
	
	
}
