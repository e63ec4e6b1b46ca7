/*
 * Writes a TextStyle and a LineStyle as XML, parses the text back with HttpUtil.parseXmlString,
 * and checks that value, alignment, colours, border stroke, dash pattern and font return. The text
 * value contains <, & and quotes, so the round trip needs them escaped when written. The line test
 * also loads an element that names only a width and checks that the other fields survive.
 */
package app.io;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.HttpUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class StyleXmlTest {

  @Test
  void textStyleSurvivesXmlRoundTrip() throws Exception {
    TextStyle t = new TextStyle();
    t.setValue("Entry <A> & \"B\"");
    t.setFont(new Font("Dialog", Font.BOLD, 14));
    t.setHAlign(Align.RIGHT);
    t.setFgColor(new Color(10, 20, 30));
    t.setShowBorder(true);
    // A 2-pixel round-capped stroke with a 4-on, 2-off dash, checked after loading by its width
    // and dash array.
    t.setBorderStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, new float[] {4f, 2f}, 0));
    StringWriter sw = new StringWriter();
    t.writeXml(new PrintWriter(sw, true), "");

    TextStyle r = new TextStyle();
    r.loadFromXml(HttpUtil.parseXmlString(sw.toString()).getDocumentElement());
    assertEquals("Entry <A> & \"B\"", r.getValue());
    assertEquals(Align.RIGHT, r.getHAlign());
    assertEquals(Align.TOP, r.getVAlign()); // default, not written
    assertEquals(new Color(10, 20, 30), r.getFgColor());
    assertTrue(r.isShowBorder());
    assertFalse(r.isShowOutline());
    assertEquals(2f, r.getBorderStroke().getLineWidth());
    assertArrayEquals(new float[] {4f, 2f}, r.getBorderStroke().getDashArray());
    assertEquals(14, r.getFont().getSize());
    assertTrue(r.getFont().isBold());
    // a style with a font is one the font and colour controls edit; an empty one is not
    assertTrue(r.isEditable());
    assertFalse(new TextStyle().isEditable());
  }

  @Test
  void lineStyleSurvivesXmlRoundTripAndKeepsUnsetFields() throws Exception {
    // Alpha 128 and enabled false make the round trip cover the colour's transparency and the
    // flag, both checked below.
    LineStyle l = new LineStyle("Upper & lower", new Color(255, 0, 0, 128), 2.5f, new float[] {3f, 1f}, false);
    LineStyle r = new LineStyle(HttpUtil.parseXmlString(l.toXml()).getDocumentElement());
    assertEquals(l, r);
    assertEquals(128, r.getColor().getAlpha());
    assertFalse(r.isEnabled());
    assertArrayEquals(new float[] {3f, 1f}, ((BasicStroke)r.getStroke()).getDashArray());

    // loading an element that names only the width keeps the other fields
    r.loadFromXml(HttpUtil.parseXmlString("<line width=\"4.0\"/>").getDocumentElement());
    assertEquals(4f, r.getWidth());
    assertEquals("Upper & lower", r.getName());
    // The stroke's width follows the newly loaded width of 4.
    assertEquals(4f, ((BasicStroke)r.getStroke()).getLineWidth());
  }
}
