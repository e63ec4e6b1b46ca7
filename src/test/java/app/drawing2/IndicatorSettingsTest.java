/*
 * Reads IndicatorSettings from XML attributes with fromElement and writes them back with writeXml.
 * It checks that given values are kept, that absent attributes take defaults, that defaults are
 * left out on write, and that writing what was read gives the same text again. The read and write
 * helpers hold the parsing and the PrintWriter-to-StringWriter plumbing.
 */
package app.drawing2;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** Settings leave out values equal to their defaults on write, and read absent values back as defaults. */
class IndicatorSettingsTest
{
  private static IndicatorSettings read(String xml) throws Exception
  {
    return IndicatorSettings.fromElement(HttpUtil.parseXmlString(xml).getDocumentElement());
  }

  private static String write(IndicatorSettings s)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    s.writeXml(pw, "");
    pw.flush();
    return sw.toString();
  }

  @Test
  void xmlRoundTripKeepsNonDefaultValues() throws Exception
  {
    IndicatorSettings s = read("<ma_cross period=\"9\" period2=\"21\" input=\"CLOSE\" input2=\"HIGH\" method=\"EMA\""
        + " barSize=\"5\" shift=\"2\" range=\"2.5\" value1=\"1.5\" bool2=\"false\" showLine3=\"false\" option1=\"x\""
        + " visibility=\"GT\" visibleBarSize=\"15\" alertEnabled=\"true\" alertAllBarSizes=\"false\" alertBarSize=\"30\""
        + " sendEmail=\"true\" emailAddress=\"a&amp;b@c.d\"><lineStroke2 width=\"3.0\"/></ma_cross>");
    assertEquals(Enums.StudyInput.CLOSE, s.getInput());
    assertEquals(Enums.StudyInput.HIGH, s.getInput2());
    assertEquals(Enums.StudyMethod.EMA, s.getMethod());
    // An absent method2 reads as null, while an absent bool1 reads as true, so absent attributes
    // do not share a single kind of default.
    assertNull(s.getMethod2());
    assertEquals(5, s.getBarSize());
    assertFalse(s.isBool2());
    assertTrue(s.isBool1());
    assertFalse(s.isShowLine3());
    assertEquals(Enums.Visibility.GT, s.getVisibility());
    assertEquals(15, s.getVisibleBarSize());
    assertTrue(s.isAlertEnabled());
    assertFalse(s.isAlertAllBarSizes());
    assertEquals(30, s.getAlertBarSize());
    assertEquals("a&b@c.d", s.getEmailAddress());
    assertEquals(3.0f, s.getLineWidth2());

    String out = write(s);
    assertTrue(out.startsWith("<ma_cross"), out);
    // On write the email's ampersand must be escaped again as &amp;.
    for (String a : new String[] {"period=\"9\"", "period2=\"21\"", "shift=\"2\"", "range=\"2.5\"", "value1=\"1.5\"",
        "option1=\"x\"", "alertBarSize=\"30\"", "emailAddress=\"a&amp;b@c.d\""})
      assertTrue(out.contains(a), a + " in " + out);
    // defaults are left out: bool1, period3, range2, input2 of MIDPOINT
    assertFalse(out.contains("bool1=") || out.contains("period3=") || out.contains("range2="), out);
    // Reading the written text and writing it once more must give identical text, so the attribute
    // order and formatting are stable across round trips.
    assertEquals(out, write(read(out)));

    // absent attributes read back as defaults; alert attributes belong to alert studies only
    IndicatorSettings rsi = read("<rsi alertEnabled=\"true\"/>");
    assertEquals(Enums.StudyInput.MIDPOINT, rsi.getInput());
    assertEquals(Enums.Visibility.ALL, rsi.getVisibility());
    assertTrue(rsi.isBool8());
    String rsiOut = write(rsi);
    // The period of 20 appears in the output although the input element has no period attribute.
    assertTrue(rsiOut.contains("period=\"20\""), rsiOut);
    assertFalse(rsiOut.contains("alertEnabled") || rsiOut.contains("input2="), rsiOut);
    // an unknown enum name discards the whole element
    assertNull(read("<rsi method=\"NOPE\"/>"));
  }
}
