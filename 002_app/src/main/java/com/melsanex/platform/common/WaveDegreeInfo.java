package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.WaveDegree;
import java.awt.Color;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * How the labels and lines of one Elliott wave degree are drawn. A null color means the theme's
 * text or line color. reset() goes back to the values the info was made with.
 */
public class WaveDegreeInfo implements Cloneable {
  private final WaveDegree degree;
  private final Font defaultFont;
  private final Color defaultTextColor;
  private Font font;
  private Color textColor, lineColor;
  private float lineWidth = 1f;
  private float[] dashPattern;
  private boolean sameAsFontColor = true;

  public WaveDegreeInfo(WaveDegree degree) {
    this(degree, FontDefaults.getLabelFont(), null);
  }

  public WaveDegreeInfo(WaveDegree degree, Font font, Color textColor) {
    this.degree = degree;
    this.defaultFont = this.font = font;
    this.defaultTextColor = this.textColor = textColor;
  }

  public WaveDegree getDegree() { return degree; }
  /** The degree, which keys the style map. */
  public WaveDegree getName() { return degree; }
  public Font getFont() { return font; }
  public void setFont(Font f) { font = f; }
  public Color getTextColor() { return textColor; }
  public void setTextColor(Color c) { textColor = c; }
  /** The line takes the text color while sameAsFontColor is set. */
  public Color getLineColor() { return sameAsFontColor ? textColor : lineColor; }
  public void setLineColor(Color c) { lineColor = c; }
  public float getLineWidth() { return lineWidth; }
  public void setLineWidth(float w) { lineWidth = w; }
  public float[] getDashPattern() { return dashPattern; }
  public void setDashPattern(float[] d) { dashPattern = d; }
  public boolean isSameAsFontColor() { return sameAsFontColor; }
  public void setSameAsFontColor(boolean b) { sameAsFontColor = b; }

  public void reset() {
    font = defaultFont;
    textColor = defaultTextColor;
    lineColor = null;
    lineWidth = 1f;
    dashPattern = null;
    sameAsFontColor = true;
  }

  public WaveDegreeInfo copy() {
    try {
      return (WaveDegreeInfo) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The degree element that ChartDefaults reads back (name, useFontColor, lineWidth, lineDash). */
  public String toXml(String indent) {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.println(indent + "<degree name=\"" + degree.name() + "\" useFontColor=\"" + sameAsFontColor + "\" lineWidth=\"" + lineWidth
        + "\" lineDash=\"" + (dashPattern == null ? "" : CommonUtils.dashToString(dashPattern)) + "\">");
    if (font != null) CommonUtils.writeFont(out, font, "font", indent + " ");
    if (textColor != null) CommonUtils.writeColor(out, textColor, "fontColor", indent + " ");
    if (lineColor != null) CommonUtils.writeColor(out, lineColor, "lineColor", indent + " ");
    out.print(indent + "</degree>");
    out.flush();
    return sw.toString();
  }
}
