/*
 * Carries one ratio level of a drawing: its numeric value, an enabled flag, and optional styling
 * (line, fill and text colors, font, outline style, dash pattern and line width) that is only
 * written out when useDefaults is off. getStroke builds a BasicStroke from the line settings and
 * caches it; the setters that change those settings, and readXml, drop the cache so the next call
 * rebuilds it. toXml and readXml round-trip the object as a ratio element, and compareTo orders
 * instances by value alone.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OutlineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;

import com.melsanex.common.HttpUtil;

/**
 * Holds a ratio value of a drawing together with its styling parameters.
 */
public final class DrawingStyle implements Cloneable, Comparable {

  private boolean enabled;
  private boolean useDefaults = true;
  private double value;

  private boolean defaultLine = true;
  private Color lineColor;
  private Color fillColor;
  private Color textColor;
  private Font font;
  private boolean defaultFont = true;
  private OutlineStyle outlineStyle;
  private float[] lineStyle;
  private float lineWidth = 1;
  /**
   * Cached result of getStroke; null means it must be rebuilt on the next call.
   */
  private BasicStroke stroke;

  public DrawingStyle() {}

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isUseDefaults() {
    return useDefaults;
  }

  public void setUseDefaults(boolean useDefault) {
    this.useDefaults = useDefault;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color lineColor) {
    this.lineColor = lineColor;
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public boolean isDefaultFont() {
    return defaultFont;
  }

  public void setDefaultFont(boolean defaultFont) {
    this.defaultFont = defaultFont;
  }

  public boolean isDefaultLine() {
    return defaultLine;
  }

  public void setDefaultLine(boolean defaultLine) {
    this.defaultLine = defaultLine;
    stroke = null;
  }

  public OutlineStyle getOutlineStyle() {
    return outlineStyle;
  }

  public void setOutlineStyle(OutlineStyle outlineStyle) {
    this.outlineStyle = outlineStyle;
  }

  public float[] getLineStyle() {
    return lineStyle;
  }

  public void setLineStyle(float[] lineStyle) {
    this.lineStyle = lineStyle;
    stroke = null;
  }

  public float getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
    stroke = null;
  }

  /**
   * Returns the stroke for the line style
   *
   * @return BasicStroke
   */
  public BasicStroke getStroke() {
    // The cache is returned first; with defaultLine on the method returns null and leaves the
    // cache empty. A null dash array gives a solid stroke of lineWidth, otherwise the array is
    // used from phase 0 with round caps, miter joins and miter limit 1, and the same stroke object
    // is handed out until a line setting changes.
    if (stroke != null) return stroke;
    if (defaultLine) return null;
    if (CommonUtils.isNull(lineStyle)) stroke = new BasicStroke(lineWidth);
    else
      stroke =
          new BasicStroke(
              lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1, lineStyle, 0);
    return stroke;
  }

  /**
   * Returns a serialized XML string representation of the object.
   *
   * @param indent the indent for pretty printing
   * @return String
   */
  public String toXml(String indent) {
    StringWriter sw = new StringWriter();
    PrintWriter p = new PrintWriter(sw);
    p.print(
        indent
            + "<ratio value=\""
            + value
            + "\" enabled=\""
            + enabled
            + "\" useDefaults=\""
            + useDefaults
            + "\"");

    // With useDefaults on, only value, enabled and useDefaults are written and the element closes
    // at once, e.g. indent followed by <ratio value="0.5" enabled="true" useDefaults="true"/>; all
    // styling fields are left out.
    if (useDefaults) {
      p.println("/>");
    } else {
      p.print(
          " defaultFont=\""
              + defaultFont
              + "\" "
              + (outlineStyle == null ? "" : "outline=\"" + outlineStyle.name() + "\" ")
              + "defaultLine=\""
              + defaultLine
              + "\"");

      // lineWidth, lineStyle and the lineColor child are written only for a custom line, while the
      // fill and text colors are always written in the long form and the font only when
      // defaultFont is off.
      if (!defaultLine) {
        p.println(
            " lineWidth=\""
                + lineWidth
                + "\" lineStyle=\""
                + CommonUtils.formatFloatArray(lineStyle)
                + "\">");
      } else p.println(">");

      if (!defaultLine) CommonUtils.writeColor(p, lineColor, "lineColor", indent + " ");
      CommonUtils.writeColor(p, fillColor, "fillColor", indent + " ");
      CommonUtils.writeColor(p, textColor, "textColor", indent + " ");
      if (!defaultFont) CommonUtils.writeFont(p, font, "font", indent + " ");
      p.println(indent + "</ratio>");
    }
    return sw.toString();
  }

  /**
   * Attributes that are missing or empty keep the current field values, but the three colors and
   * the font are reassigned from child elements on every call, whether or not those children
   * exist.
   */
  public void readXml(Element e) {
    String value = e.getAttribute("value");
    if (!CommonUtils.isEmpty(value)) this.value = CommonUtils.parseDouble(value);
    value = e.getAttribute("enabled");
    if (!CommonUtils.isEmpty(value)) enabled = CommonUtils.parseBoolean(value);
    value = e.getAttribute("useDefaults");
    if (!CommonUtils.isEmpty(value)) useDefaults = CommonUtils.parseBoolean(value);
    value = e.getAttribute("defaultFont");
    if (!CommonUtils.isEmpty(value)) defaultFont = CommonUtils.parseBoolean(value);
    value = e.getAttribute("defaultLine");
    if (!CommonUtils.isEmpty(value)) defaultLine = CommonUtils.parseBoolean(value);
    value = e.getAttribute("outline");
    if (!CommonUtils.isEmpty(value)) {
      // An outline name that is not an OutlineStyle constant is ignored and the previous outline
      // stays.
      try {
        outlineStyle = OutlineStyle.valueOf(value);
      }
      catch (Exception ex) {}
    }
    value = e.getAttribute("lineWidth");
    if (!CommonUtils.isEmpty(value)) lineWidth = CommonUtils.parseFloat(value);
    value = e.getAttribute("lineStyle");
    if (!CommonUtils.isEmpty(value)) lineStyle = CommonUtils.parseFloatArray(value);
    stroke = null;
    lineColor = CommonUtils.parseColor(HttpUtil.findChildElement("lineColor", e));
    fillColor = CommonUtils.parseColor(HttpUtil.findChildElement("fillColor", e));
    textColor = CommonUtils.parseColor(HttpUtil.findChildElement("textColor", e));
    font = CommonUtils.parseFont(HttpUtil.findChildElement("font", e));
  }

  /**
   * Object.clone makes a shallow copy, so the copy shares the lineStyle array, colors, font and
   * any cached stroke with the original; null is returned only if cloning throws.
   */
  public DrawingStyle copy() {
    try {
      return (DrawingStyle) super.clone();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) return false;
    // A non-DrawingStyle argument makes the cast throw, which is caught and yields false; the
    // cached stroke takes no part in the comparison.
    try {
      DrawingStyle i = (DrawingStyle) o;
      if (enabled == i.enabled
          && useDefaults == i.useDefaults
          && value == i.value
          && lineWidth == i.lineWidth
          && outlineStyle == i.outlineStyle
          && defaultFont == i.defaultFont
          && defaultLine == i.defaultLine
          && CommonUtils.objectsEqual(lineColor, i.lineColor)
          && CommonUtils.objectsEqual(fillColor, i.fillColor)
          && CommonUtils.objectsEqual(textColor, i.textColor)
          && CommonUtils.objectsEqual(font, i.font)
          && CommonUtils.objectsEqual(lineStyle, i.lineStyle))
        return true;
    }
    catch (Exception ex) {}
    return false;
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public int compareTo(Object o) {
    // Only value is compared: equal values give 0 even when the styles differ, a larger argument
    // value gives -1, and a null argument gives 1. Example: this at 0.382 compared with 0.618
    // returns -1.
    DrawingStyle g = (DrawingStyle) o;
    if (g != null && g.value == value) return 0;
    if (g != null && g.value > value) return -1;
    return 1;
  }
}
