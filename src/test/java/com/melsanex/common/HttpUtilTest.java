/*
 * Exercises the static helpers in HttpUtil. It covers DOM and XPath reads on a parsed string and a
 * write-and-reparse round trip, GET and POST calls against a local HTTP server that echoes what it
 * received, plane geometry, holiday dates built on a shared Calendar, and a reversible text
 * cipher. Only the HTTP test holds a resource, which its finally block releases.
 */
package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class HttpUtilTest {

  @Test
  void readsAndWritesXml() throws Exception {
    Document doc = HttpUtil.parseXmlString("<root v='7'><proxy port=' 81 ' on='yes'><url>h&amp;1</url></proxy>"
        + "<f n='58'>text</f><f n='9'>nine</f></root>");
    Element root = doc.getDocumentElement();
    Element proxy = HttpUtil.findChildElement("proxy", doc);
    // The child's text comes back with &amp; decoded; an absent child gives null.
    assertEquals("h&1", HttpUtil.getNodeValueByName("url", proxy));
    assertNull(HttpUtil.getNodeValueByName("user", proxy));
    // The attribute holds " 81 " with spaces, so the int reader trims before parsing.
    assertEquals(81, HttpUtil.getIntValue("port", proxy));
    assertNull(HttpUtil.getIntegerValue("missing", proxy));
    assertTrue(HttpUtil.getBooleanValue("on", proxy));
    // Picks the f child whose n attribute is "9", passing over the one whose n is "58".
    assertEquals("nine", HttpUtil.getElementText("n", "9", root));
    assertEquals(2, HttpUtil.findChildElements("f", root).size());
    // No "none" child exists, and findChildElements takes that result and returns an empty list.
    assertTrue(HttpUtil.findChildElements("x", HttpUtil.findChildElement("none", root)).isEmpty());
    assertEquals("text", HttpUtil.selectString("//f[@n='58']", root));
    // XPath runs relative to root, so "@v" reads root's own "7" as 7.0; a path matching nothing
    // gives null.
    assertEquals(Double.valueOf(7), HttpUtil.selectDouble("@v", root));
    assertNull(HttpUtil.selectFloat("//nothing", root));

    // The escaped ampersand must survive serializing and reparsing for url to read the same.
    Document back = HttpUtil.parseXmlString(HttpUtil.toXmlString(doc));
    assertEquals("h&1", HttpUtil.getChildText("url", HttpUtil.getChild("proxy", back.getDocumentElement())));
    assertEquals("&lt;a b=&quot;1&quot;&gt; &amp; &apos;", HttpUtil.escapeXml("<a b=\"1\"> & '"));
    // The open tag is never closed, so the parse error reaches the caller as MWException.
    assertThrows(MWException.class, () -> HttpUtil.parseXmlString("<root><open></root>"));
  }

  @Test
  void httpAnswersAndErrors() throws Exception {
    // Port 0 lets the system pick a free port, read back below from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      boolean fail = ex.getRequestURI().getPath().equals("/fail");
      // The reply joins method, raw query, body and X-Key with spaces, showing where each part of
      // the request went.
      byte[] out = (fail ? "boom" : ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body
          + " " + ex.getRequestHeaders().getFirst("X-Key")).getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(fail ? 500 : 200, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      Map<String, String> params = new LinkedHashMap<>();
      params.put("q", "a b&c");
      params.put("n", "1");
      Map<String, String> headers = Map.of("X-Key", "k1");
      // GET form-encodes the parameters into the query in map order (space as +, & as %26); the
      // empty body leaves two spaces before k1.
      assertEquals("GET q=a+b%26c&n=1  k1", HttpUtil.getText(base + "/ok", headers, params, 5000));
      // postForm moves the encoded parameters into the body, so the query prints as null.
      assertEquals("POST null q=a+b%26c&n=1 k1", HttpUtil.postForm(base + "/ok", headers, params, 5000));
      // With no header map X-Key is absent and prints null; the JSON is sent as the body
      // unchanged.
      assertEquals("POST null {\"x\":1} null", HttpUtil.postText(base + "/ok", null, "{\"x\":1}", "application/json", 5000));

      // getText turns the 500 answer into an exception whose message carries status and body.
      MWException e = assertThrows(MWException.class, () -> HttpUtil.getText(base + "/fail", null, null, 5000));
      assertTrue(e.getMessage().contains("500") && e.getMessage().contains("boom"), e.getMessage());
      // getWithParams returns the failed answer instead of throwing, so status and body can be
      // read directly.
      HttpUtil answer = HttpUtil.getWithParams(base + "/fail", null, null, 5000);
      assertFalse(answer.isSuccessful());
      assertEquals(500, answer.getStatusCode2());
      assertEquals("boom", answer.getBody());
      assertTrue(HttpUtil.getWithParams(base + "/ok", null, null, 5000).isSuccessful());
    } finally {
      server.stop(0);
      HttpUtil.shutdown();
    }
    assertThrows(MWException.class, () -> HttpUtil.getText("http://127.0.0.1:1/", null, null, 2000));
  }

  @Test
  void geometry() {
    Rectangle2D r = new Rectangle2D.Double(0, 0, 100, 50);
    // The line at y 25 from x -50 to 150 is cut to the rectangle's left and right edges, 0 and
    // 100.
    Line2D clipped = HttpUtil.clipLine(-50, 25, 150, 25, r);
    assertEquals(0, clipped.getX1(), 1e-9);
    assertEquals(100, clipped.getX2(), 1e-9);
    // Both ends lie left of the rectangle, so nothing remains and the result is null.
    assertNull(HttpUtil.clipLine(-10, -10, -1, 60, r));
    Line2D inside = HttpUtil.clipLine(10, 10, 20, 20, r);
    assertEquals(new Line2D.Double(10, 10, 20, 20).getP2(), inside.getP2());

    // The square's diagonals cross at their shared midpoint (5,5).
    Point2D x = HttpUtil.getSegmentIntersection(new Point2D.Double(0, 0), new Point2D.Double(10, 10),
        new Point2D.Double(0, 10), new Point2D.Double(10, 0));
    assertEquals(new Point2D.Double(5, 5), x);
    // This segment stops at (4,4), short of the other diagonal where x+y is 10.
    assertNull(HttpUtil.getSegmentIntersection(new Point2D.Double(0, 0), new Point2D.Double(4, 4),
        new Point2D.Double(0, 10), new Point2D.Double(10, 0)));

    // distance to the segment, not to the endless line: (20,0) is 10 from the end (10,0)
    assertEquals(10, HttpUtil.getDistanceToLine(20, 0, new Line2D.Double(0, 0, 10, 0)), 1e-9);
    // (5,3) lies over the segment's middle, so the nearest point is (5,0), 3 away.
    assertEquals(3, HttpUtil.getDistanceToSegment(5, 3, 0, 0, 10, 0), 1e-9);

    // turning a point by the angle towards another puts it on that direction
    Point2D c = new Point2D.Double(10, 10), target = new Point2D.Double(10, 40);
    // The point lies 45 right of c; turned by the angle towards target, straight along +y, it
    // lands at (10,55).
    Point2D p = HttpUtil.rotatePoint(new Point2D.Double(55, 10), c, HttpUtil.getAngle(c, target));
    assertEquals(10, p.getX(), 1e-9);
    assertEquals(55, p.getY(), 1e-9);
    assertEquals(-2, HttpUtil.getSlope(new Point2D.Double(0, 0), new Point2D.Double(1, -2)), 0);

    // Coordinates of a few million pass, while NaN and 1e9 fail.
    assertTrue(HttpUtil.isWithinBounds(new Line2D.Double(0, 0, 5e6, -5e6)));
    assertFalse(HttpUtil.isWithinBounds(new Line2D.Double(0, Double.NaN, 1, 1)));
    assertFalse(HttpUtil.isWithinBounds(new Line2D.Double(0, 0, 1e9, 1)));
  }

  @Test
  void holidaysAndProxyPasswordCipher() {
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
    // Each holiday comes back as midnight in the calendar's zone, which the day helper asserts.
    assertEquals("2024-03-31", day(cal, HttpUtil.getEasterSunday(cal, 2024)));
    assertEquals("2025-04-18", day(cal, HttpUtil.getGoodFriday(cal, 2025)));
    assertEquals("2025-01-20", day(cal, HttpUtil.getMartinLutherKingDay(cal, 2025)));
    assertEquals("2024-05-27", day(cal, HttpUtil.getMemorialDay(cal, 2024)));
    assertEquals("2025-09-01", day(cal, HttpUtil.getLaborDay(cal, 2025)));
    assertEquals("2025-11-27", day(cal, HttpUtil.getThanksgiving(cal, 2025)));

    byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
    // A space and a non-ASCII letter must survive the round trip with the same key.
    String enc = HttpUtil.encrypt("pa ss\u00fc", key);
    assertNotEquals("pa ss\u00fc", enc);
    assertEquals("pa ss\u00fc", HttpUtil.decrypt(enc, key));
    // Text the cipher cannot decode gives null rather than an exception.
    assertNull(HttpUtil.decrypt("not base64 at all!", key));
  }

  /**
   * Clones the shared calendar so setting the time leaves it unchanged for the next call; MONTH is
   * zero-based, hence the +1.
   */
  private static String day(Calendar cal, long millis) {
    Calendar c = (Calendar)cal.clone();
    c.setTimeInMillis(millis);
    assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
    return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
  }
}
