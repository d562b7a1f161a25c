/*
 * Unmarshals an XML string into the given class with JAXB, creating a new context on every call.
 */
package galnovex.util;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

/**
 * xml 字符串转换为 java 对象
 */
public class XMLStrToObject {

    public static Object convertXmlStrToObject(Class<?> clazz, String xmlStr) throws Exception {
        return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StringReader(xmlStr));
    }
}
