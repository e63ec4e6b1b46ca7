/*
 * Models an arrow figure that is straight, quadratic or cubic, keeping two endpoints and zero, one
 * or two control points in the inherited points map keyed by Enums.Coordinate. The constructors
 * pick the type from how many points they are given, and setArrowType rebuilds the control points
 * from the endpoints. Type, size and the arrowhead flag are written as XML attributes, read back
 * by readXml and carried over by copyFrom. Drawing is handed to a renderer that createRenderer
 * builds on a Graph area.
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
import app.io.Figure2;

public final class ArrowDrawing extends ChartDrawing implements Sizable
{
  /**
   * Leaves size and arrowType null and showArrow false; only readXml or copyFrom can fill them.
   */
  protected ArrowDrawing()
  {
  }

  /**
   * Each public constructor starts at MEDIUM size with fill turned off. The number of points given
   * decides the arrow type: two for STRAIGHT, three for QUAD, four for CUBIC.
   */
  public ArrowDrawing(ChartPoint start, ChartPoint end, boolean showArrow)
  {
    arrowType = Enums.ArrowType.STRAIGHT;
    size = Enums.Size.MEDIUM;
    this.showArrow = showArrow;
    points.put(Enums.Coordinate.START, start);
    points.put(Enums.Coordinate.END, end);
    setFill(false);
  }

  public ArrowDrawing(ChartPoint start, ChartPoint end, ChartPoint control, boolean showArrow)
  {
    arrowType = Enums.ArrowType.QUAD;
    size = Enums.Size.MEDIUM;
    this.showArrow = showArrow;
    points.put(Enums.Coordinate.START, start);
    points.put(Enums.Coordinate.END, end);
    points.put(Enums.Coordinate.CONTROL, control);
    setFill(false);
  }

  public ArrowDrawing(ChartPoint start, ChartPoint end, ChartPoint control1, ChartPoint control2, boolean showArrow)
  {
    arrowType = Enums.ArrowType.CUBIC;
    size = Enums.Size.MEDIUM;
    this.showArrow = showArrow;
    points.put(Enums.Coordinate.START, start);
    points.put(Enums.Coordinate.END, end);
    points.put(Enums.Coordinate.CONTROL1, control1);
    points.put(Enums.Coordinate.CONTROL2, control2);
    setFill(false);
  }

  @Override
  public final String getTagName2()
  {
    return "arrow";
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea area)
  {
    // The area must be a Graph, or the cast throws ClassCastException.
    return new app.draw.ArrowDrawing(this, (Graph)area);
  }

  @Override
  public final boolean supportsDefaultOutline() { return true; }
  @Override
  public final boolean supportsFill() { return true; }
  @Override
  public final boolean supportsDefaultFill() { return true; }

  public final void setShowArrow(boolean b)
  {
    showArrow = b;
  }

  /**
   * These are alternate accessor names for the same showArrow flag.
   */
  public final boolean isShowArrowhead() { return getShowArrow(); }
  public final void setShowArrowhead(boolean b) { setShowArrow(b); }

  public final boolean getShowArrow()
  {
    return showArrow;
  }

  @Override
  public final Enums.Size getSize()
  {
    return size;
  }

  @Override
  public final void setSize(Enums.Size size)
  {
    this.size = size;
  }

  public final Enums.ArrowType getArrowType()
  {
    return arrowType;
  }

  /**
   * The type is always stored, but control points are rebuilt only when both endpoints exist. The
   * bounding box uses min and max, so control points lie on its diagonal whichever endpoint comes
   * first. Example: start at (100, 10) and end at (400, 40) gives a QUAD control at (250, 25).
   * CUBIC gives controls at (200, 20) and (300, 30). Long division truncates the times.
   */
  public final void setArrowType(Enums.ArrowType arrowType)
  {
    this.arrowType = arrowType;
    ChartPoint c1 = points.get(Enums.Coordinate.START);
    ChartPoint c2 = points.get(Enums.Coordinate.END);
    if (c1 == null || c2 == null) return;
    long time1 = Math.min(c1.getTime(), c2.getTime());
    long time2 = Math.max(c1.getTime(), c2.getTime());
    double v1 = Math.min(c1.getPrice(), c2.getPrice());
    double v2 = Math.max(c1.getPrice(), c2.getPrice());
    switch(this.arrowType)
    {
    case STRAIGHT:
    // An unknown type is treated like STRAIGHT: every control point is dropped.
    default:
      points.remove(Enums.Coordinate.CONTROL);
      points.remove(Enums.Coordinate.CONTROL1);
      points.remove(Enums.Coordinate.CONTROL2);
      return;
    case QUAD:
      points.remove(Enums.Coordinate.CONTROL1);
      points.remove(Enums.Coordinate.CONTROL2);
      points.put(Enums.Coordinate.CONTROL, new ChartPoint(time1+(time2-time1)/2, v1+(v2-v1)/2));
      break;
    case CUBIC:
      points.remove(Enums.Coordinate.CONTROL);
      points.put(Enums.Coordinate.CONTROL1, new ChartPoint(time1+(time2-time1)/3, v1+(v2-v1)/3));
      points.put(Enums.Coordinate.CONTROL2, new ChartPoint(time1+2*(time2-time1)/3, v1+2*(v2-v1)/3));
      break;
    }
  }

  @Override
  public final boolean getProperty(String property)
  {
    switch(property)
    {
    case "showArrow": return showArrow;
    default: return super.getProperty(property);
    }
  }

  @Override
  public final boolean setProperty(String property, boolean value)
  {
    switch(property)
    {
    case "showArrow": showArrow = value; return false;
    default: return super.setProperty(property, value);
    }
  }

  @Override
  public final boolean hasProperty(String property)
  {
    // The name "showArrow" must match the cases in getProperty and setProperty.
    if (CommonUtils.isOneOf(property, "showArrow")) return true;
    return super.hasProperty(property);
  }

  @Override
  protected final void writeAttributes(PrintWriter out)
  {
    super.writeAttributes(out);
    // Enum names are written so that valueOf in readXml can parse them back. Size and type must be
    // non-null here.
    out.print(" type=\""+arrowType.name()+"\"");
    out.print(" size=\""+size.name()+"\"");
    out.print(" showArrow=\""+showArrow+"\"");
  }

  @Override
  protected final void readXml(Element el)
  {
    super.readXml(el);
    String size = el.getAttribute("size");
    if (!CommonUtils.isBlank(size))
    {
      // An unknown enum name is ignored, so the previous value stays.
      try { this.size = Enums.Size.valueOf(size);  } catch (Exception ignore) {}
    }
    
    String arrowType = el.getAttribute("type");
    if (!CommonUtils.isBlank(arrowType))
    {
      try { this.arrowType = Enums.ArrowType.valueOf(arrowType);  } catch (Exception ignore) {}
    }
    
    String showArrow = el.getAttribute("showArrow");
    if (!CommonUtils.isBlank(showArrow)) this.showArrow = CommonUtils.parseBoolean(showArrow);
    else this.showArrow = true;
  }

  @Override
  public final void copyFrom(Figure2 fig)
  {
    super.copyFrom(fig);
    // The figure passed in must be an ArrowDrawing, or the cast throws.
    this.size = ((ArrowDrawing)fig).size;
    this.arrowType = ((ArrowDrawing)fig).arrowType;
    this.showArrow = ((ArrowDrawing)fig).showArrow;
  }

  private Enums.Size size;
  private Enums.ArrowType arrowType;
  private boolean showArrow;
}
