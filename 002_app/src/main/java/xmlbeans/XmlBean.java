/*
 * Reads and writes typed values in an XML DOM node through named properties, each mapped to an
 * XPath expression by register and evaluated against the source node. The string-based get and set
 * do the lookup and the DOM update. The Integer, Double and Boolean accessors convert values
 * through CommonUtils on top of them. Changes made by set appear in toString.
 */
package xmlbeans;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Class which supports getting and setting fields from an XML document.
 * Derived classes must register "path" elements which map to actual values
 * within an XML document.
 */
public class XmlBean {

  public XmlBean(Node src) {
    iSrc = src;
  }

  public XmlBean(String xmlStr) throws MWException {
    Document doc = HttpUtil.parseXmlString(xmlStr);
    // The parsed document's root element becomes the source node that every XPath is evaluated
    // against.
    iSrc = doc.getDocumentElement();
  }

  public Integer getInteger(String propertyName) {
    String tmp = get(propertyName);
    return CommonUtils.parseInteger(tmp);
  }

  public void setInteger(String propertyName, Integer nbr) {
    set(propertyName, CommonUtils.asString(nbr));
  }

  public Double getDouble(String propertyName) {
    String tmp = get(propertyName);
    return CommonUtils.parseDouble(tmp);
  }

  public void setDouble(String propertyName, Double nbr) {
    set(propertyName, CommonUtils.asString(nbr));
  }

  public Boolean getBoolean(String propertyName) {
    String tmp = get(propertyName);
    return CommonUtils.parseBoolean(tmp);
  }

  public void setBoolean(String propertyName, Boolean flag) {
    set(propertyName, CommonUtils.asString(flag));
  }

  /** Returns string representation. */
  public String get(String propertyName) {
    // XPath errors are logged and returned as null.
    String xpath = (String) iProperty2XPathMap.get(propertyName);
    try {
      return HttpUtil.selectString(xpath, iSrc);
    } catch(MWException e) {
      CommonUtils.AppLogger.severe("BaseXMLBean::get() " + xpath + " " + e.getMessage());
    }
    return null;
  }

  /**
   * Sets value using path.
   * @param value is a string representation.
   */
  public void set(String propertyName, String value) {
    String xpath = (String) iProperty2XPathMap.get(propertyName);
    try {
      List dest = HttpUtil.selectNodes(xpath, iSrc);
      if(CommonUtils.isNullOrEmpty((Collection)dest))
        return;

      // Only the first matching node is changed. No match leaves the document untouched, and
      // matches that are neither attributes nor elements are ignored.
      Node n = (Node) dest.get(0);
      if(n instanceof Attr)
        ((Attr)n).setValue(value);
      else if(n instanceof Element) {
        // Overlay the first text node. If none, append a new text node.
        Element e = (Element)n;
        Node child = null;
        NodeList list = e.getChildNodes();
        // An element's first text child is overwritten in place, and a new text node is appended
        // only when there is none, so the element's other children are kept.
        for(int i=0; i<list.getLength(); i++) {
          child = list.item(i);
          if(child.getNodeType() == Node.TEXT_NODE) {
            Text t = (Text)child;
            t.setNodeValue(value);
            return;
          }
        }

        e.appendChild(e.getOwnerDocument().createTextNode(value));
      }
    } catch(MWException e) {
      CommonUtils.AppLogger.severe("BaseXMLBean::set() " + xpath + " " + e.getMessage());
    }
  }

  public Node getXMLSource() {
    return iSrc;
  }

  /**
   * Returns xml string.
   * @return xml string.
   */
  @Override
  public String toString() {
    return HttpUtil.toXmlString(iSrc);
  }

  protected void register(String propertyName, String xPath) {
    // Registering the same name again replaces its earlier XPath.
    iProperty2XPathMap.put(propertyName, xPath);
  }

  private Node iSrc;
  private Map iProperty2XPathMap = new HashMap();
}
