/*
 * Checks web.xml files under home for servlet or servlet-mapping entries named in the webXmlInfo
 * configuration, and folds the findings into a result list. It shares readCtfInfo, addItem and
 * mergeResult with UpmFindServletService, so grouping by consecutive ids and the merge rules are
 * the same. Only the per-file test differs.
 */
package galnovex.service;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import galnovex.constant.ShowProperty;
import galnovex.dto.Group;
import galnovex.dto.ServletItem;
import galnovex.dto.ServletMappingItem;
import galnovex.dto.WebXmlInfo;
import galnovex.dto.WebXmlItem;

/**
 * 按 webXmlInfo 配置检测home中的 web.xml 是否仍配置了有漏洞的 servlet 或其映射，只检测本机版本
 */
public class WebFindServletService {

    public static HashMap<String, Group> webXmlInfoConverPatch() throws Exception {
        WebXmlInfo webXmlInfo = (WebXmlInfo) UpmFindServletService.readCtfInfo(ShowProperty.WEB_XML_INFO, WebXmlInfo.class);
        String home = PathService.getHome();
        String homeVersion = new NccVersionService().getHomeVersion();
        HashMap<String, Group> groupList = new HashMap<>();
        // As in the upm check, equal ids form one group only when their entries are adjacent.
        Group group = null;
        for (WebXmlItem webXmlItem : webXmlInfo.getPathInfo()) {
            String webXmlPath = home + webXmlItem.getCommonItem().getPath();
            // web.xml 不存在时跳过
            if (webXmlItem.getCommonItem().getNccversion().equals(homeVersion) && new File(webXmlPath).exists()) {
                boolean isExist = webXmlExistServlet(webXmlPath, webXmlItem.getServlet(), webXmlItem.getServlet_mapping());
                group = UpmFindServletService.addItem(groupList, group, webXmlItem.getCommonItem(), isExist);
            }
        }
        return groupList;
    }

    public static List<Group> generateResult(List<Group> result) throws Exception {
        return UpmFindServletService.mergeResult(result, webXmlInfoConverPatch());
    }

    /**
     * web.xml 中是否有给定的 servlet（名称与类）或其映射（名称与 url-pattern）
     */
    private static boolean webXmlExistServlet(String webXmlPath, ServletItem servlet, ServletMappingItem mapping) throws Exception {
        // The file is parsed once, and both checks run on the same document.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(webXmlPath));
        // A null servlet or mapping skips that check; when both are null the result is false.
        return (servlet != null && hasElement(document, "servlet", "servlet-class", servlet.getServlet_name(), servlet.getServlet_class()))
                || (mapping != null && hasElement(document, "servlet-mapping", "url-pattern", mapping.getServlet_name(), mapping.getUrl_pattern()));
    }

    private static boolean hasElement(Document document, String tagName, String valueTag, String servletName, String value) {
        NodeList nodes = document.getElementsByTagName(tagName);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            // Name and value must come from the same element; a missing child yields null, which
            // never equals the configured text.
            if (servletName.equals(childText(element, "servlet-name")) && value.equals(childText(element, valueTag))) {
                return true;
            }
        }
        return false;
    }

    private static String childText(Element element, String tagName) {
        NodeList children = element.getElementsByTagName(tagName);
        // Searches all descendants, not only direct children, and returns the first match trimmed.
        return children.getLength() == 0 ? null : children.item(0).getTextContent().trim();
    }
}
