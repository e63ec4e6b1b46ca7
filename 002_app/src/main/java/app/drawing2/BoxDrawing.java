/*
 * Models a rectangle figure spanning TOP_LEFT and BOTTOM_RIGHT points, with optional horizontal
 * and vertical divider lines. The two divider flags can be reached through bean accessors and
 * through the string-keyed getProperty, setProperty and hasProperty. They are saved as showHDiv
 * and showVDiv attributes, restored by readXml and carried over by copyFrom. Drawing is done by a
 * BoxComponent created for a Graph area.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.draw.BoxComponent;
import app.io.Figure2;

public final class BoxDrawing extends ChartDrawing
{
  /**
   * Adds no points and keeps the inherited line width, unlike the two-point constructor.
   */
  public BoxDrawing()
  {
  }

  public BoxDrawing(ChartPoint start, ChartPoint end)
  {
    points.put(Enums.Coordinate.TOP_LEFT, start);
    points.put(Enums.Coordinate.BOTTOM_RIGHT, end);
    // Boxes built from two points start with line width 2, while braces start with 1.
    setLineWidth(2);
  }

  @Override
  public final boolean supportsDefaultOutline() { return true; }
  @Override
  public final boolean supportsFill() { return true; }
  @Override
  public final boolean supportsDefaultFill() { return true; }
  @Override
  public final boolean isMovable3() { return true; }

  @Override
  public final String getTagName2()
  {
    return "box";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea area)
  {
    // The area must be a Graph for this cast to succeed.
    return new BoxComponent(this, (Graph)area);
  }

  public final boolean isShowHorizontalDivider()
  {
    return showHorizontalDivider;
  }

  public final void setShowHorizontalDivider(boolean showHorizontalDivider)
  {
    this.showHorizontalDivider = showHorizontalDivider;
  }

  public final boolean isShowVerticalDivider()
  {
    return showVerticalDivider;
  }

  public final void setShowVerticalDivider(boolean showVerticalDivider)
  {
    this.showVerticalDivider = showVerticalDivider;
  }

  @Override
  public final boolean getProperty(String property)
  {
    // Property names here differ from the XML attribute names showHDiv and showVDiv. Renaming one
    // set does not rename the other, and hasProperty must list the same names.
    switch(property)
    {
    case "showVerticalDivider": return showVerticalDivider;
    case "showHorizontalDivider": return showHorizontalDivider;
    default: return super.getProperty(property);
    }
  }

  @Override
  public final boolean setProperty(String property, boolean value)
  {
    switch(property)
    {
    case "showVerticalDivider": showVerticalDivider = value; return false;
    case "showHorizontalDivider": showHorizontalDivider = value; return false;
    default: return super.setProperty(property, value);
    }
  }

  @Override
  public final boolean hasProperty(String property)
  {
    if (CommonUtils.isOneOf(property, "showVerticalDivider", "showHorizontalDivider")) return true;
    return super.hasProperty(property);
  }

  @Override
  protected final void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    // The short attribute names must match the ones readXml looks up.
    out.print(" showHDiv=\""+showHorizontalDivider+"\"");
    out.print(" showVDiv=\""+showVerticalDivider+"\"");
  }

  @Override
  protected final void readXml(Element el)
  {
    super.readXml(el);
    String divider = el.getAttribute("showHDiv");
    // A blank or missing attribute keeps the current value, false by default. This differs from
    // ArrowDrawing, which resets a missing showArrow to true.
    if (!CommonUtils.isBlank(divider)) showHorizontalDivider = CommonUtils.parseBoolean(divider);
    divider = el.getAttribute("showVDiv");
    if (!CommonUtils.isBlank(divider)) showVerticalDivider = CommonUtils.parseBoolean(divider);
  }

  @Override
  public final void copyFrom(Figure2 fig)
  {
    super.copyFrom(fig);
    // The figure passed in must be a BoxDrawing, or the cast throws.
    BoxDrawing box = (BoxDrawing)fig;
    showHorizontalDivider = box.showHorizontalDivider;
    showVerticalDivider = box.showVerticalDivider;
  }

  private boolean showHorizontalDivider = false;
  private boolean showVerticalDivider = false;
}
