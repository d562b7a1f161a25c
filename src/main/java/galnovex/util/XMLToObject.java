/*
 * Unmarshals an XML stream with JAXB, creating a new context on every call. It either relies on
 * the root element's mapping or forces the declared class.
 */
package galnovex.util;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * xml 输入流转换为 java 对象
 */
public class XMLToObject {

    /**
     * @param byType 为 true 时按声明的类型解析，不论根节点名称
     */
    public static Object getJavaObjectFromStream(InputStream is, Class<?> clazz, boolean byType) throws Exception {
        Unmarshaller unmarshaller = JAXBContext.newInstance(clazz).createUnmarshaller();
        if (byType) {
            // The typed form returns a JAXBElement, whose value is the bound object.
            return unmarshaller.unmarshal(new StreamSource(is), clazz).getValue();
        }
        // Here the root element must match a root mapping known to the context.
        return unmarshaller.unmarshal(is);
    }
}
