/*
 * Holds the settings of a drawing built from one origin point: four named line styles, an angle in
 * degrees and two flags. These settings go to XML in two steps. writeAttributes adds the angle and
 * flags to the inherited attributes, then writeChildren adds one child element per line style.
 * readXml reverses this, and copyFrom clones another instance. Each step calls the superclass
 * first, so the shared drawing state is handled before this class's own. createRenderer passes the
 * settings to a renderer and casts the area to Graph, so any other area type fails with
 * ClassCastException.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import app.io.LineStyle;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Coordinate;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Settings of a pyramid point: Gann lines drawn from one origin point, horizontal, vertical and
 * two diagonals at a given angle in degrees, on a linear or a bar based time scale.
 */
public final class PyramidPoint extends ChartDrawing
{
  /**
   * readXml picks the field for a child line by matching its name attribute against these same
   * strings, so renaming a style here means changing the matching case in readXml too.
   */
  private LineStyle horizontalLine = new LineStyle("horizontalLine", Color.GRAY, 1, null, true);
  private LineStyle verticalLine = new LineStyle("verticalLine", Color.GRAY, 1, null, true);
  private LineStyle upLine = new LineStyle("upLine", Color.GRAY, 1, null, true);
  private LineStyle downLine = new LineStyle("downLine", Color.GRAY, 1, null, true);
  /**
   * The default is 45; hasDegrees treats zero or a negative value as no angle set.
   */
  private double degrees = 45;
  private boolean showDegrees = true;
  private boolean linearTime = false;

  public PyramidPoint() {}

  /**
   * The origin is stored under Coordinate.ORIGIN; the no-argument constructor leaves the point map
   * as the superclass made it.
   */
  public PyramidPoint(ChartPoint origin) { points.put(Coordinate.ORIGIN, origin); }

  @Override
  public String getTagName2() { return "pyraPoint"; }

  @Override
  public InteractiveItem createRenderer(DrawableArea area) { return new app.quameto.PyramidPoint(this, (Graph)area); }

  public final LineStyle getHorizontalLine() { return horizontalLine; }
  public final void setHorizontalLine(LineStyle l) { horizontalLine = l; }
  public final LineStyle getVerticalLine() { return verticalLine; }
  public final void setVerticalLine(LineStyle l) { verticalLine = l; }
  public final LineStyle getUpLine() { return upLine; }
  public final void setUpLine(LineStyle l) { upLine = l; }
  public final LineStyle getDownLine() { return downLine; }
  public final void setDownLine(LineStyle l) { downLine = l; }
  public final double getDegrees() { return degrees; }
  public final void setDegrees(double d) { degrees = d; }
  /**
   * 45 gives true; 0 or -10 gives false.
   */
  public final boolean hasDegrees() { return degrees > 0; }
  public final boolean isShowDegrees() { return showDegrees; }
  public final void setShowDegrees(boolean b) { showDegrees = b; }
  public final boolean isLinearTime() { return linearTime; }
  public final void setLinearTime(boolean b) { linearTime = b; }

  @Override
  protected void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    // String concatenation prints the double and booleans in Java's default form, so the default
    // writes degrees="45.0" showDegrees="true" linearTime="false", which readXml parses back.
    out.print(" degrees=\"" + degrees + "\" showDegrees=\"" + showDegrees + "\" linearTime=\"" + linearTime + "\"");
  }

  @Override
  protected void writeChildren(PrintWriter out, String indent)
  {
    super.writeChildren(out, indent);
    // The four styles are written in a fixed order, but readXml does not rely on it because it
    // dispatches on each child's name.
    out.println(indent + horizontalLine.toXml());
    out.println(indent + verticalLine.toXml());
    out.println(indent + upLine.toXml());
    out.println(indent + downLine.toXml());
  }

  @Override
  protected void readXml(Element el)
  {
    super.readXml(el);
    String s;
    // DOM getAttribute returns an empty string for a missing attribute, so a file without one
    // keeps the field's current value (the default on a fresh object).
    if (!CommonUtils.isEmpty(s = el.getAttribute("degrees"))) degrees = CommonUtils.parseDouble(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("showDegrees"))) showDegrees = CommonUtils.toBoolean(s);
    if (!CommonUtils.isEmpty(s = el.getAttribute("linearTime"))) linearTime = CommonUtils.toBoolean(s);
    // A line child whose name matches none of the four cases is parsed and then dropped; if two
    // children share a name, the later one wins.
    for (Element e : HttpUtil.findChildElements("line", el)) {
      LineStyle l = new LineStyle(e);
      switch (e.getAttribute("name")) {
        case "horizontalLine": horizontalLine = l; break;
        case "verticalLine": verticalLine = l; break;
        case "upLine": upLine = l; break;
        case "downLine": downLine = l; break;
      }
    }
  }

  @Override
  public void copyFrom(Figure2 src)
  {
    super.copyFrom(src);
    // The cast throws ClassCastException unless src is a PyramidPoint.
    PyramidPoint p = (PyramidPoint)src;
    // The line styles are taken through copy() rather than by assigning the source's references;
    // the primitive settings below are plain value copies.
    horizontalLine = p.horizontalLine.copy();
    verticalLine = p.verticalLine.copy();
    upLine = p.upLine.copy();
    downLine = p.downLine.copy();
    degrees = p.degrees;
    showDegrees = p.showDegrees;
    linearTime = p.linearTime;
  }
}
