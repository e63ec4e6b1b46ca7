package com.melsanex.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * HTTP requests, XML reading and writing with org.w3c.dom, plane geometry, holiday dates and a
 * few other helpers. An instance is the answer to a request: status, headers and body.
 */
public final class HttpUtil {

  // ---------------------------------------------------------------- HTTP answers

  private final HttpResponse response;
  private final byte[] content;
  private final String body;

  private HttpUtil(HttpResponse response, byte[] content, Charset charset) {
    this.response = response;
    this.content = content;
    this.body = new String(content, charset);
  }

  /** The answer as the client received it, with its status line and headers. */
  public HttpResponse getResponse() {
    return response;
  }

  public int getStatusCode2() {
    return response.getStatusLine().getStatusCode();
  }

  /** True for a 2xx status. */
  public boolean isSuccessful() {
    int code = getStatusCode2();
    return code >= 200 && code < 300;
  }

  public String getBody() {
    return body;
  }

  // ---------------------------------------------------------------- HTTP requests

  private static CloseableHttpClient client;

  /**
   * The shared client: pooled connections, system proxy settings, and certificates and host names
   * checked the default way.
   */
  public static synchronized CloseableHttpClient getHttpClient() {
    if (client == null) {
      SSLContext ssl;
      try {
        ssl = SSLContexts.custom().build();
      } catch (GeneralSecurityException e) {
        ssl = SSLContexts.createDefault();
      }
      client = HttpClients.custom().useSystemProperties().setSSLContext(ssl)
          .setMaxConnTotal(40).setMaxConnPerRoute(10).build();
    }
    return client;
  }

  /** Closes the shared client and its connections; the next request opens a new one. */
  public static synchronized void shutdown() {
    if (client == null) return;
    try {
      client.close();
    } catch (IOException e) {
      CommonUtils.AppLogger.warning("HttpUtil::shutdown() " + e.getMessage());
    }
    client = null;
  }

  /**
   * Makes HttpsURLConnection use an SSL context whose trust manager checks against the default
   * trust store, and returns the factory in use before, for the caller to put back.
   */
  public static SSLSocketFactory installSslFactory() {
    SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
    try {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, null, null);
      HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    } catch (GeneralSecurityException e) {
      CommonUtils.AppLogger.warning("HttpUtil::installSslFactory() " + e.getMessage());
    }
    return previous;
  }

  /**
   * Sends the request and reads the whole answer, whatever its status. A timeout of zero or less
   * leaves the client's defaults. A failure to connect or read is raised as MWException.
   */
  private static HttpUtil send(HttpRequestBase request, Map headers, String cookie, int timeout, boolean redirects)
      throws MWException {
    if (headers != null)
      for (Object o : headers.entrySet()) {
        Map.Entry e = (Map.Entry)o;
        if (e.getKey() != null && e.getValue() != null) request.setHeader(e.getKey().toString(), e.getValue().toString());
      }
    if (cookie != null && cookie.length() > 0) request.setHeader("Cookie", cookie);
    RequestConfig.Builder config = RequestConfig.custom().setRedirectsEnabled(redirects);
    if (timeout > 0) config.setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).setSocketTimeout(timeout);
    request.setConfig(config.build());
    try {
      HttpResponse r = getHttpClient().execute(request);
      HttpEntity entity = r.getEntity();
      byte[] bytes = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
      Charset charset = entity == null ? null : ContentType.getOrDefault(entity).getCharset();
      return new HttpUtil(r, bytes, charset == null ? StandardCharsets.UTF_8 : charset);
    } catch (IOException e) {
      throw new MWException(e, request.getMethod() + " " + request.getURI() + " failed: " + e.getMessage());
    } finally {
      request.releaseConnection();
    }
  }

  /** The body of a 2xx answer; any other status is raised as MWException. */
  private static String text(HttpUtil answer, String url) throws MWException {
    if (!answer.isSuccessful())
      throw new MWException("HTTP " + answer.getStatusCode2() + " from " + url + ": " + answer.getBody());
    return answer.getBody();
  }

  /** The url with the parameters added to its query, encoded. */
  private static String withQuery(String url, Map params) {
    if (params == null || params.isEmpty()) return url;
    StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
    boolean first = true;
    for (Object o : params.entrySet()) {
      Map.Entry e = (Map.Entry)o;
      if (!first) sb.append('&');
      first = false;
      sb.append(urlEncode(String.valueOf(e.getKey()))).append('=').append(urlEncode(e.getValue() == null ? "" : e.getValue().toString()));
    }
    return sb.toString();
  }

  private static HttpPost form(String url, Map params) {
    HttpPost post = new HttpPost(url);
    List<NameValuePair> pairs = new ArrayList<>();
    if (params != null)
      for (Object o : params.entrySet()) {
        Map.Entry e = (Map.Entry)o;
        pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), e.getValue() == null ? "" : e.getValue().toString()));
      }
    post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
    return post;
  }

  private static <T extends HttpEntityEnclosingRequestBase> T withText(T request, String content, String contentType) {
    if (content != null) {
      ContentType type = ContentType.parse(contentType == null ? "text/plain" : contentType.trim());
      if (type.getCharset() == null) type = type.withCharset(StandardCharsets.UTF_8);
      request.setEntity(new StringEntity(content, type));
    }
    return request;
  }

  /** GET with the parameters in the query; the body of a 2xx answer. */
  public static String getText(String url, Map headers, Map params, int timeout) throws MWException {
    String u = withQuery(url, params);
    return text(send(new HttpGet(u), headers, null, timeout, true), u);
  }

  public static String get(String url, Map headers, Map params, int timeout) throws MWException {
    return getText(url, headers, params, timeout);
  }

  /** GET sending the cookie header given. */
  public static String get(String url, Map headers, Map params, String cookie, int timeout) throws MWException {
    String u = withQuery(url, params);
    return text(send(new HttpGet(u), headers, cookie, timeout, true), u);
  }

  /** GET sending the headers given, with the parameters in the query. */
  public static String getWithHeaders(String url, Map params, Map headers, int timeout) throws MWException {
    return getText(url, headers, params, timeout);
  }

  /** A failed request is raised unchecked, as IllegalStateException. */
  public static String getWithCookie(String url, Map headers, String cookie, int timeout) {
    try {
      return get(url, headers, null, cookie, timeout);
    } catch (MWException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** A failed request is raised unchecked, as IllegalStateException. */
  public static String getUrl(String url) {
    try {
      return getText(url, null, null, -1);
    } catch (MWException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** GET returning the raw bytes of a 2xx answer. */
  public static byte[] downloadBytes(String url, int timeout) throws MWException {
    HttpUtil answer = send(new HttpGet(url), null, null, timeout, true);
    text(answer, url);
    return answer.content;
  }

  /** GET returning the answer whatever its status. */
  public static HttpUtil getWithParams(String url, Map headers, Map params, int timeout) throws MWException {
    return send(new HttpGet(withQuery(url, params)), headers, null, timeout, true);
  }

  /** DELETE returning the answer whatever its status. */
  public static HttpUtil deleteWithParams(String url, Map headers, Map params, int timeout) throws MWException {
    return send(new HttpDelete(withQuery(url, params)), headers, null, timeout, true);
  }

  /** POST of the parameters as an url-encoded form; the body of a 2xx answer. */
  public static String postForm(String url, Map headers, Map params, int timeout) throws MWException {
    return text(send(form(url, params), headers, null, timeout, false), url);
  }

  public static String postParams(String url, Map params, int timeout) throws MWException {
    return postForm(url, null, params, timeout);
  }

  public static String postParams(String url, Map params, int timeout, boolean followRedirects) throws MWException {
    return text(send(form(url, params), null, null, timeout, followRedirects), url);
  }

  /** A failed request is raised unchecked, as IllegalStateException. */
  public static String postWithTimeout(String url, Map params, int timeout) {
    try {
      return postForm(url, null, params, timeout);
    } catch (MWException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public static String postWithOptions(String url, Map headers, Map params, String cookie, int timeout,
      boolean followRedirects) throws MWException {
    return text(send(form(url, params), headers, cookie, timeout, followRedirects), url);
  }

  public static String sendRequest(String url, Map headers, Map params, int timeout) throws MWException {
    return postForm(url, headers, params, timeout);
  }

  /** POST of the text with its content type; the body of a 2xx answer. */
  public static String postText(String url, Map headers, String content, String contentType, int timeout)
      throws MWException {
    return text(postTextResponse(url, headers, content, contentType, timeout), url);
  }

  public static HttpUtil postTextResponse(String url, Map headers, String content, String contentType, int timeout)
      throws MWException {
    return send(withText(new HttpPost(url), content, contentType), headers, null, timeout, false);
  }

  public static HttpUtil putText(String url, Map headers, String content, String contentType, int timeout)
      throws MWException {
    return send(withText(new HttpPut(url), content, contentType), headers, null, timeout, false);
  }

  /** Form (application/x-www-form-urlencoded) encoding in UTF-8; null gives "". */
  public static String urlEncode(String s) {
    return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8);
  }

  public static String urlDecode(String s) {
    return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
  }

  /**
   * Percent-encodes the characters a request line cannot carry (controls, space, non-ASCII and
   * {@code "%<>\^`{}#}), leaving the delimiters of an already built query as they are.
   */
  public static String encode(String s) {
    StringBuilder sb = new StringBuilder();
    for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
      int c = b & 0xff;
      if (c > 0x20 && c < 0x7f && "\"%<>\\^`{}#".indexOf(c) < 0) sb.append((char)c);
      else sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
    }
    return sb.toString();
  }

  // ---------------------------------------------------------------- XML

  /** A parser that fetches no external DTD or entity and reports errors only by throwing. */
  private static DocumentBuilder builder() throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    f.setFeature("http://xml.org/sax/features/external-general-entities", false);
    f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder b = f.newDocumentBuilder();
    b.setErrorHandler(new DefaultHandler());
    return b;
  }

  /** Parses XML text; malformed text is raised as MWException. */
  public static Document parseXmlString(String xml) throws MWException {
    if (xml == null) throw new MWException(CommonErrors.xmlParseError);
    try {
      return builder().parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      throw new MWException(e, CommonErrors.xmlParseError);
    }
  }

  /** Malformed text is raised unchecked, as IllegalStateException. */
  public static Document parseXml(String xml) {
    try {
      return parseXmlString(xml);
    } catch (MWException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public static Document parseDocument(String xml) throws MWException {
    return parseXmlString(xml);
  }

  public static Document parseXmlFile(File file) throws MWException {
    try {
      return builder().parse(file);
    } catch (Exception e) {
      throw new MWException(e, CommonErrors.xmlParseError);
    }
  }

  /** The node as XML text, indented, without an XML declaration. */
  public static String toXmlString(Node node) {
    StringWriter w = new StringWriter();
    write(node, new StreamResult(w), true);
    return w.toString();
  }

  public static String toXml(Element el) {
    return toXmlString(el);
  }

  /** Writes the document to the file in UTF-8; a failure is raised as MWException. */
  public static void writeXmlFile(File file, Document doc) throws MWException {
    try {
      write(doc, new StreamResult(file), false);
    } catch (RuntimeException e) {
      throw new MWException(e, CommonErrors.writeFileError);
    }
  }

  private static void write(Node node, StreamResult out, boolean omitDeclaration) {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      if (omitDeclaration) t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      t.transform(new DOMSource(node), out);
    } catch (Exception e) {
      throw new IllegalStateException("XML write failed: " + e.getMessage(), e);
    }
  }

  /** Escapes &amp; &lt; &gt; &quot; and &apos; for use in XML text and attributes; null gives "". */
  public static String escapeXml(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public static String escape(String s) {
    return escapeXml(s);
  }

  /** The first direct child element with the tag name, or null (also for a null parent). */
  public static Element findChildElement(String name, Element parent) {
    if (parent == null) return null;
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && n.getNodeName().equals(name)) return (Element)n;
    return null;
  }

  /** A child of the document's root element. */
  public static Element findChildElement(String name, Document doc) {
    return doc == null ? null : findChildElement(name, doc.getDocumentElement());
  }

  public static Element getChild(String name, Element parent) {
    return findChildElement(name, parent);
  }

  public static Element getChildElement(String name, Element parent) {
    return findChildElement(name, parent);
  }

  /** The direct child elements with the tag name, in order; empty for a null parent. */
  public static List<Element> findChildElements(String name, Element parent) {
    List<Element> list = new ArrayList<>();
    if (parent != null)
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        if (n instanceof Element && (name == null || n.getNodeName().equals(name))) list.add((Element)n);
    return list;
  }

  public static List<Element> getChildren(String name, Element parent) {
    return findChildElements(name, parent);
  }

  /** All direct child elements. */
  public static List<Element> getChildElements(Element parent) {
    return findChildElements(null, parent);
  }

  /** All elements below the element, in document order. */
  public static List<Element> findChildElementsDeep(Element parent) {
    List<Element> list = new ArrayList<>();
    if (parent != null) {
      NodeList nodes = parent.getElementsByTagName("*");
      for (int i = 0; i < nodes.getLength(); i++) list.add((Element)nodes.item(i));
    }
    return list;
  }

  public static Element getFirstChildElement(Element parent) {
    List<Element> l = getChildElements(parent);
    return l.isEmpty() ? null : l.get(0);
  }

  public static Element firstChildElement(Element parent) {
    return getFirstChildElement(parent);
  }

  /** The first direct child element whose attribute has the value. */
  public static Element findElementByAttribute(String attr, String value, Element parent) {
    for (Element e : getChildElements(parent))
      if (e.hasAttribute(attr) && e.getAttribute(attr).equals(value)) return e;
    return null;
  }

  /** The first element below the element whose attribute has the value. */
  public static Element findElementByAttributeDeep(String attr, String value, Element parent) {
    for (Element e : findChildElementsDeep(parent))
      if (e.hasAttribute(attr) && e.getAttribute(attr).equals(value)) return e;
    return null;
  }

  /** The text of the first child element whose attribute has the value, or null. */
  public static String getElementText(String attr, String value, Element parent) {
    return getTextValue(findElementByAttribute(attr, value, parent));
  }

  /** The text content of the element, or null for a null element. */
  public static String getTextValue(Element el) {
    return el == null ? null : el.getTextContent();
  }

  public static String getText(Element el) {
    return getTextValue(el);
  }

  /** The text of the named child element, else the attribute of that name; null when neither is there. */
  public static String getNodeValueByName(String name, Element parent) {
    return getNodeValueOrAttribute(name, parent);
  }

  public static String getNodeValueByName(String name, Document doc) {
    return getTextValue(findChildElement(name, doc));
  }

  public static String getChildValue(String name, Element parent) {
    return getNodeValueByName(name, parent);
  }

  public static String getChildText(String name, Element parent) {
    return getNodeValueByName(name, parent);
  }

  /** The text of the named child element, else the attribute of that name; null when neither is there. */
  public static String getNodeValueOrAttribute(String name, Element parent) {
    Element child = findChildElement(name, parent);
    if (child != null) return child.getTextContent();
    return parent != null && parent.hasAttribute(name) ? parent.getAttribute(name) : null;
  }

  /** The value as a trimmed non-empty string, or null. */
  private static String value(String name, Element parent) {
    String s = getNodeValueOrAttribute(name, parent);
    return s == null || s.trim().isEmpty() ? null : s.trim();
  }

  /** The named child's (or attribute's) value as a number; 0 when missing or not a number. */
  public static int getIntValue(String name, Element parent) {
    Integer i = getIntegerValue(name, parent);
    return i == null ? 0 : i;
  }

  /** As getIntValue, but null when the value is missing or not a number. */
  public static Integer getIntegerValue(String name, Element parent) {
    Double d = toDouble(value(name, parent));
    return d == null ? null : (int)Math.round(d);
  }

  public static long getLongValue(String name, Element parent) {
    String s = value(name, parent);
    if (s == null) return 0;
    try {
      return Long.parseLong(s);
    } catch (NumberFormatException e) {
      Double d = toDouble(s);
      return d == null ? 0 : Math.round(d);
    }
  }

  public static double getDoubleValue(String name, Element parent) {
    Double d = toDouble(value(name, parent));
    return d == null ? 0 : d;
  }

  public static float getFloatValue(String name, Element parent) {
    return (float)getDoubleValue(name, parent);
  }

  /** True for "true", "yes", "y" or "1", in any case. */
  public static boolean getBooleanValue(String name, Element parent) {
    String s = value(name, parent);
    return s != null && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("y") || s.equals("1"));
  }

  public static int getChildInt(String name, Element parent) {
    return getIntValue(name, parent);
  }

  public static long getChildLong(String name, Element parent) {
    return getLongValue(name, parent);
  }

  private static Double toDouble(String s) {
    if (s == null) return null;
    try {
      return Double.valueOf(s.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** The nodes an XPath expression selects, from the node given. A bad expression is an MWException. */
  public static List<Node> selectNodes(String xpath, Node node) throws MWException {
    List<Node> list = new ArrayList<>();
    if (node == null) return list;
    try {
      NodeList nodes = (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
      for (int i = 0; i < nodes.getLength(); i++) list.add(nodes.item(i));
    } catch (XPathExpressionException e) {
      throw new MWException(e, "bad XPath " + xpath);
    }
    return list;
  }

  /** The elements an XPath expression selects. A bad expression is an IllegalArgumentException. */
  public static List<Element> selectElements(String xpath, Element el) {
    List<Element> list = new ArrayList<>();
    try {
      for (Node n : selectNodes(xpath, el))
        if (n instanceof Element) list.add((Element)n);
    } catch (MWException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
    return list;
  }

  public static Element selectElement(String xpath, Element el) {
    List<Element> l = selectElements(xpath, el);
    return l.isEmpty() ? null : l.get(0);
  }

  /** The text of the first node selected, or null when none is. */
  public static String selectString(String xpath, Node node) throws MWException {
    List<Node> l = selectNodes(xpath, node);
    return l.isEmpty() ? null : l.get(0).getTextContent();
  }

  public static Double selectDouble(String xpath, Element el) throws MWException {
    return toDouble(selectString(xpath, el));
  }

  public static Float selectFloat(String xpath, Element el) throws MWException {
    Double d = selectDouble(xpath, el);
    return d == null ? null : d.floatValue();
  }

  public static Integer selectInt(String xpath, Element el) throws MWException {
    Double d = selectDouble(xpath, el);
    return d == null ? null : (int)Math.round(d);
  }

  public static Boolean selectBoolean(String xpath, Element el) throws MWException {
    String s = selectString(xpath, el);
    return s == null ? null : Boolean.valueOf(s.trim());
  }

  /** The form controls of that tag whose name (or id) is the one given. */
  private static List<Element> controls(Document doc, String tag, String name) {
    List<Element> list = new ArrayList<>();
    NodeList nodes = doc.getElementsByTagName(tag);
    if (nodes.getLength() == 0) nodes = doc.getElementsByTagName(tag.toUpperCase());
    for (int i = 0; i < nodes.getLength(); i++) {
      Element e = (Element)nodes.item(i);
      if (name.equals(e.getAttribute("name")) || name.equals(e.getAttribute("id"))) list.add(e);
    }
    return list;
  }

  /** Fills the HTML input fields of that name with the value (null leaves them as they are). */
  public static void setInputValue(Document doc, String name, String value) {
    if (doc == null || value == null) return;
    for (Element e : controls(doc, "input", name)) e.setAttribute("value", value);
  }

  /** Selects, in the HTML select boxes of that name, the option whose value or text is the one given. */
  public static void setSelectValue(Document doc, String name, String value) {
    if (doc == null || value == null) return;
    for (Element select : controls(doc, "select", name)) {
      NodeList options = select.getElementsByTagName("option");
      if (options.getLength() == 0) options = select.getElementsByTagName("OPTION");
      Element match = null;
      for (int i = 0; i < options.getLength() && match == null; i++) {
        Element o = (Element)options.item(i);
        if (value.equals(o.getAttribute("value")) || value.equals(o.getTextContent().trim())) match = o;
      }
      if (match == null) continue;
      for (int i = 0; i < options.getLength(); i++) ((Element)options.item(i)).removeAttribute("selected");
      match.setAttribute("selected", "selected");
    }
  }

  // ---------------------------------------------------------------- proxy password cipher

  /** DES with the 8-byte key; the result is Base64 text. Null gives null. */
  public static String encrypt(String text, byte[] key) {
    if (text == null) return null;
    try {
      Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
      return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException("encrypt failed: " + e.getMessage(), e);
    }
  }

  /** The reverse of encrypt; text that is not a value encrypted with the key gives null. */
  public static String decrypt(String text, byte[] key) {
    if (text == null) return null;
    try {
      Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
      c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
      return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return null;
    }
  }

  public static String encryptString(String text, byte[] key) {
    return encrypt(text, key);
  }

  public static String decryptString(String text, byte[] key) {
    return decrypt(text, key);
  }

  // ---------------------------------------------------------------- geometry

  /** Rise over run, dy/dx; infinite for a vertical line. */
  public static double getSlope(Point2D p1, Point2D p2) {
    return (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
  }

  public static double slope(Point2D p1, Point2D p2) {
    return getSlope(p1, p2);
  }

  /** The direction from p1 to p2 in radians, atan2(dy, dx), in screen coordinates. */
  public static double getAngle(Point2D p1, Point2D p2) {
    return Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
  }

  public static double angle(Point2D p1, Point2D p2) {
    return getAngle(p1, p2);
  }

  public static double getAngle(int x1, int y1, int x2, int y2) {
    return Math.atan2(y2 - y1, x2 - x1);
  }

  public static double toDegrees(double radians) {
    return Math.toDegrees(radians);
  }

  /** The point turned about the centre by the angle in radians (clockwise on screen for a positive angle). */
  public static Point2D rotatePoint(Point2D p, Point2D center, double angle) {
    double cos = Math.cos(angle), sin = Math.sin(angle);
    double dx = p.getX() - center.getX(), dy = p.getY() - center.getY();
    return new Point2D.Double(center.getX() + dx * cos - dy * sin, center.getY() + dx * sin + dy * cos);
  }

  public static Point2D rotate(Point2D p, Point2D center, double angle) {
    return rotatePoint(p, center, angle);
  }

  /** A copy of the x,y pairs turned about the origin by the angle in radians. */
  public static double[] rotatePoints(double[] points, double angle) {
    double cos = Math.cos(angle), sin = Math.sin(angle);
    double[] r = new double[points.length];
    for (int i = 0; i + 1 < points.length; i += 2) {
      r[i] = points[i] * cos - points[i + 1] * sin;
      r[i + 1] = points[i] * sin + points[i + 1] * cos;
    }
    return r;
  }

  /** Moves the x,y pairs in place. */
  public static void translatePoints(double[] points, double dx, double dy) {
    for (int i = 0; i + 1 < points.length; i += 2) {
      points[i] += dx;
      points[i + 1] += dy;
    }
  }

  /** A polygon through the x,y pairs, rounded to whole pixels. */
  public static Polygon toPolygon(double[] points) {
    Polygon p = new Polygon();
    for (int i = 0; i + 1 < points.length; i += 2) p.addPoint((int)Math.round(points[i]), (int)Math.round(points[i + 1]));
    return p;
  }

  public static double getDistance(Point2D p1, Point2D p2) {
    return p1.distance(p2);
  }

  public static double distance(Point2D p1, Point2D p2) {
    return p1.distance(p2);
  }

  public static double getDistance(double x1, double y1, double x2, double y2) {
    return Point2D.distance(x1, y1, x2, y2);
  }

  /** The distance from the point to the nearest point of the segment. */
  public static double getDistanceToLine(double x, double y, Line2D line) {
    return line.ptSegDist(x, y);
  }

  public static double distanceToLine(double x, double y, Line2D line) {
    return line.ptSegDist(x, y);
  }

  /** The distance from (px,py) to the segment (x1,y1)-(x2,y2). */
  public static double getDistanceToSegment(double px, double py, double x1, double y1, double x2, double y2) {
    return Line2D.ptSegDist(x1, y1, x2, y2, px, py);
  }

  public static Point2D getMidpoint(Point2D p1, Point2D p2) {
    return new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
  }

  /** The smallest rectangle holding all the points; null entries are skipped. */
  public static Rectangle2D getBoundingRectangle(Point2D[] points) {
    Rectangle2D r = null;
    for (Point2D p : points) {
      if (p == null) continue;
      if (r == null) r = new Rectangle2D.Double(p.getX(), p.getY(), 0, 0);
      else r.add(p);
    }
    return r;
  }

  /** The crossing point of the segments p1-p2 and p3-p4, or null when they do not cross (or are parallel). */
  public static Point2D getSegmentIntersection(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
    double d1x = p2.getX() - p1.getX(), d1y = p2.getY() - p1.getY();
    double d2x = p4.getX() - p3.getX(), d2y = p4.getY() - p3.getY();
    double den = d1x * d2y - d1y * d2x;
    if (den == 0) return null;
    double ex = p3.getX() - p1.getX(), ey = p3.getY() - p1.getY();
    double t = (ex * d2y - ey * d2x) / den, u = (ex * d1y - ey * d1x) / den;
    if (t < 0 || t > 1 || u < 0 || u > 1) return null;
    return new Point2D.Double(p1.getX() + t * d1x, p1.getY() + t * d1y);
  }

  /** The part of the segment inside the rectangle (Liang-Barsky), or null when none of it is. */
  public static Line2D clipLine(double x1, double y1, double x2, double y2, Rectangle2D r) {
    double dx = x2 - x1, dy = y2 - y1, t0 = 0, t1 = 1;
    double[] p = {-dx, dx, -dy, dy};
    double[] q = {x1 - r.getMinX(), r.getMaxX() - x1, y1 - r.getMinY(), r.getMaxY() - y1};
    for (int i = 0; i < 4; i++) {
      if (p[i] == 0) {
        if (q[i] < 0) return null;
        continue;
      }
      double t = q[i] / p[i];
      if (p[i] < 0) t0 = Math.max(t0, t);
      else t1 = Math.min(t1, t);
      if (t0 > t1) return null;
    }
    return new Line2D.Double(x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy);
  }

  public static Line2D clipLine(Point2D p1, Point2D p2, Rectangle2D r) {
    return clipLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), r);
  }

  /** Largest coordinate drawn safely; Java2D misdraws lines far beyond the device. */
  private static final double MAX_COORD = 1.0e7;

  /** True when all four coordinates are finite numbers within plus or minus ten million. */
  public static boolean isWithinBounds(Line2D line) {
    for (double v : new double[] {line.getX1(), line.getY1(), line.getX2(), line.getY2()})
      if (!(Math.abs(v) <= MAX_COORD)) return false;
    return true;
  }

  public static String lineToString(Line2D line) {
    return line == null ? "null" : "(" + line.getX1() + "," + line.getY1() + ")-(" + line.getX2() + "," + line.getY2() + ")";
  }

  // ---------------------------------------------------------------- holidays

  /** Midnight starting the day, in the calendar's time zone. The calendar is not changed. */
  private static long day(Calendar cal, int year, int month, int day) {
    Calendar c = (Calendar)cal.clone();
    c.clear();
    c.set(year, month, day);
    return c.getTimeInMillis();
  }

  /** The nth given weekday of the month (n of -1 for the last). */
  private static long nthWeekday(Calendar cal, int year, int month, int weekday, int n) {
    Calendar c = (Calendar)cal.clone();
    c.clear();
    c.set(year, month, 1);
    if (n < 0) {
      c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
      while (c.get(Calendar.DAY_OF_WEEK) != weekday) c.add(Calendar.DAY_OF_MONTH, -1);
    } else {
      while (c.get(Calendar.DAY_OF_WEEK) != weekday) c.add(Calendar.DAY_OF_MONTH, 1);
      c.add(Calendar.DAY_OF_MONTH, 7 * (n - 1));
    }
    return c.getTimeInMillis();
  }

  public static long getNewYearsDay(Calendar cal, int year) {
    return day(cal, year, Calendar.JANUARY, 1);
  }

  /** Third Monday in January. */
  public static long getMartinLutherKingDay(Calendar cal, int year) {
    return nthWeekday(cal, year, Calendar.JANUARY, Calendar.MONDAY, 3);
  }

  /** Third Monday in February. */
  public static long getPresidentsDay(Calendar cal, int year) {
    return nthWeekday(cal, year, Calendar.FEBRUARY, Calendar.MONDAY, 3);
  }

  /** Easter Sunday of the Gregorian calendar (anonymous Gregorian algorithm). */
  public static long getEasterSunday(Calendar cal, int year) {
    int a = year % 19, b = year / 100, c = year % 100, d = b / 4, e = b % 4;
    int f = (b + 8) / 25, g = (b - f + 1) / 3, h = (19 * a + b - d - g + 15) % 30;
    int i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7, m = (a + 11 * h + 22 * l) / 451;
    int month = (h + l - 7 * m + 114) / 31, day = (h + l - 7 * m + 114) % 31 + 1;
    return day(cal, year, month - 1, day);
  }

  /** Two days before Easter Sunday. */
  public static long getGoodFriday(Calendar cal, int year) {
    Calendar c = (Calendar)cal.clone();
    c.setTimeInMillis(getEasterSunday(cal, year));
    c.add(Calendar.DAY_OF_MONTH, -2);
    return c.getTimeInMillis();
  }

  /** Last Monday in May. */
  public static long getMemorialDay(Calendar cal, int year) {
    return nthWeekday(cal, year, Calendar.MAY, Calendar.MONDAY, -1);
  }

  public static long getIndependenceDay(Calendar cal, int year) {
    return day(cal, year, Calendar.JULY, 4);
  }

  /** First Monday in September. */
  public static long getLaborDay(Calendar cal, int year) {
    return nthWeekday(cal, year, Calendar.SEPTEMBER, Calendar.MONDAY, 1);
  }

  /** Fourth Thursday in November. */
  public static long getThanksgiving(Calendar cal, int year) {
    return nthWeekday(cal, year, Calendar.NOVEMBER, Calendar.THURSDAY, 4);
  }

  public static long getChristmasDay(Calendar cal, int year) {
    return day(cal, year, Calendar.DECEMBER, 25);
  }

  // ---------------------------------------------------------------- colours and fonts

  /** The colour half way between the two, alpha included; a null colour gives the other. */
  public static Color blendColors(Color c1, Color c2) {
    if (c1 == null || c2 == null) return c1 == null ? c2 : c1;
    return new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2,
        (c1.getBlue() + c2.getBlue()) / 2, (c1.getAlpha() + c2.getAlpha()) / 2);
  }

  public static Font getDialogFont() {
    return new Font(Font.DIALOG, Font.PLAIN, 12);
  }

  public static Font getArialFont() {
    return new Font("Arial", Font.PLAIN, 11);
  }

  // ---------------------------------------------------------------- start-up registration

  /** Creates the shared data fields of the column and parameter keys, so they are registered by id. */
  public static void registerFieldLabels() {
    for (Class c : new Class[] {ColumnKeys.class, com.melsanex.platform.common.ParamKeys.class}) {
      try {
        Class.forName(c.getName(), true, c.getClassLoader());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  /** Command names and the classes of package app.db2 that carry them out. */
  private static final String COMMANDS =
      "CLEANUP_ALERT_HISTORY AlertHistoryPurger CREATE_EXCHANGE ExchangeSaveCmd CREATE_INSTRUMENT SaveInstrumentCmd " +
      "CREATE_INSTRUMENTS CreateInstrumentsCmd CREATE_NEWS_HISTORY NewsHistoryCmd CREATE_NEWS_SOURCE NewsSourceSaver " +
      "CREATE_TRADE_HISTORY TradeHistorySaver2 DELETE_ALERT AlertDeleter DELETE_ALL_ALERT_HISTORY AlertHistoryDeleter " +
      "DELETE_ALL_ANALYSES AnalysisTableClearer DELETE_ALL_MARKET_DATA InstrumentDataDeleter DELETE_ANALYSIS AnalysisDeleter " +
      "DELETE_BAR BarDataDeleter DELETE_ELEMENT_DEFAULT ElementDefaultDeleter DELETE_EXCHANGE ExchangeDeleter DELETE_INSTRUMENT InstrumentDeleter " +
      "DELETE_MARKET_DATA DeleteGapsCmd DELETE_MFRAME MFrameDeleter DELETE_SCAN DeleteScanCmd " +
      "DELETE_STRATEGY_ANALYSIS DeleteStrategyAnalysisCmd DELETE_TEMPLATE DeleteTemplateCmd " +
      "DELETE_TRADE_HISTORY DeleteTradeHistoryCmd DELETE_TRADING_HOURS DeleteTradingHoursCmd " +
      "DELETE_UNUSED_EXCHANGES DeleteUnusedExchangesCmd DELETE_WATCH_LIST DeleteWatchListCmd GET_ALL_ANALYSES AnalysisLoader " +
      "GET_ALL_ANALYSIS_INFO AnalysisInfoLoader GET_ALL_INSTRUMENTS InstrumentLoader GET_ALL_TEMPLATES ChartTemplateLoader " +
      "GET_ANALYSIS AnalysisByNameLoader GET_CLOSING_PRICES HistoricalBarLoader GET_INSTRUMENT LoadInstrumentsCmd " +
      "GET_INSTRUMENT_ID LoadInstrumentIdCmd GET_MARKET_DATA MarketDataLoader GET_SETTING LoadConfigCmd " +
      "GET_TEMPLATE LoadChartTemplateCmd INSERT_MARKET_DATA InsertMarketDataCmd LOAD_ALERTS LoadAlertsCmd " +
      "LOAD_ALERT_HISTORY LoadAlertHistoryCmd LOAD_AUTO_TRAILS LoadIxlaNorCmd LOAD_COMMISSIONS CommissionLoader " +
      "LOAD_DB_CONSTANTS CurrencyExchangeLoader LOAD_MFRAMES MFrameLoader LOAD_NEWS_HISTORY NewsLoader " +
      "LOAD_ORDER_PRESETS OrderPresetLoader LOAD_SCANS ScanLoader LOAD_STRATEGY_ANALYSES StrategyAnalysisLoader " +
      "LOAD_STUDY_DEFAULTS ElementDefaultLoader LOAD_TRADE_HISTORY TradeHistoryLoader LOAD_TRADING_HOURS TradingHoursLoader " +
      "LOAD_WATCH_LISTS WatchListLoader OPEN_STRATEGY_ANALYSIS StrategyConfigLoader REQUEST_NEWS_HISTORY NewsRequestTask " +
      "SAVE_AUTO_TRAILS IxlaNorRewriter UPDATE_BAR BarSyncTask UPDATE_INSTRUMENT InstrumentSaver " +
      "UPDATE_NEWS_VIEWED NewsViewedSaver UPDATE_TRADE_HISTORY TradeHistorySaver WRITE_ALERT AlertSaver " +
      "WRITE_ALERT_HISTORY AlertHistorySaver WRITE_ANALYSIS AnalysisSaver WRITE_COMMISSION CommissionSaver " +
      "WRITE_ELEMENT_DEFAULT ElementDefaultSaveCmd WRITE_MFRAME MFrameSaveCmd WRITE_ORDER_PRESET OrderPresetSaveCmd " +
      "WRITE_SCAN ScanSaveCmd WRITE_SETTING ConfigSaveCmd WRITE_STRATEGY_ANALYSIS StrategyAnalysisSaveCmd " +
      "WRITE_TEMPLATE ChartTemplateSaveCmd WRITE_TRADING_HOURS TradingHoursSaveCmd WRITE_WATCH_LIST WatchListSaveCmd ";

  /**
   * Registers the database commands under the names CommandRegistry.create takes. The classes are
   * looked up by name, so this class does not depend on them being built.
   */
  public static void registerRequestCommands() {
    String[] words = COMMANDS.trim().split("\\s+");
    for (int i = 0; i + 1 < words.length; i += 2) {
      try {
        app.command.CommandRegistry.register(words[i], Class.forName("app.db2." + words[i + 1]));
      } catch (ClassNotFoundException e) {
        CommonUtils.AppLogger.severe("HttpUtil::registerRequestCommands() no class for " + words[i] + ": " + e.getMessage());
      }
    }
  }
}
