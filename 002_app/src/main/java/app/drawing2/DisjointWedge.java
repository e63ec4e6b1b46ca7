/*
 * Describes a disjoint wedge made of two separate lines, each with an origin and an end point,
 * plus a wedge type and a constrain-width flag, and creates an app.drawing.DisjointWedge renderer
 * on a Graph. The flag is reachable both through plain getters and setters and through the
 * string-keyed property calls, which answer for "constrainWidth" and pass every other id to the
 * superclass. Both settings go to XML as the type and constrainWidth attributes and come back from
 * those attributes in readXml.
 */
package app.drawing2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.DisjointWedgeType;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;

/**
 * Disjoint Wedge drawing
 */
public final class DisjointWedge extends ChartDrawing {

  private DisjointWedgeType wedgeType = DisjointWedgeType.ANGLE;
  private boolean constrainWidth = true;

  public DisjointWedge() {}

  /**
   * The short form defaults constrainWidth to true, matching the field default.
   */
  public DisjointWedge(
      ChartPoint pt1,
      ChartPoint pt2,
      ChartPoint pt3,
      ChartPoint pt4,
      DisjointWedgeType type) {
    this(pt1, pt2, pt3, pt4, type, true);
  }

  /**
   * Arguments are paired by position: pt1 and pt2 become the first origin and end, and pt3 and pt4
   * the second, so the map keys do not follow the argument order.
   */
  public DisjointWedge(
      ChartPoint pt1,
      ChartPoint pt2,
      ChartPoint pt3,
      ChartPoint pt4,
      DisjointWedgeType type,
      boolean constWidth) {
    points.put(Coordinate.ORIGIN1, pt1);
    points.put(Coordinate.ORIGIN2, pt3);
    points.put(Coordinate.END_POINT1, pt2);
    points.put(Coordinate.END_POINT2, pt4);
    wedgeType = type;
    constrainWidth = constWidth;
  }

  @Override
  public String getTagName2() {
    return "disjointWedge";
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsDefaultFill() {
    return true;
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea g) {
    return new app.drawing.DisjointWedge(this, (Graph) g);
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }

  public DisjointWedgeType getWedgeType() {
    return wedgeType;
  }

  public void setWedgeType(DisjointWedgeType wedgeType) {
    this.wedgeType = wedgeType;
  }

  public boolean getConstrainWidth() {
    return constrainWidth;
  }

  public void setConstrainWidth(boolean constrainWidth) {
    this.constrainWidth = constrainWidth;
  }

  @Override
  public boolean getProperty(String id) {
    switch (id) {
    case "constrainWidth":
      return constrainWidth;
    default:
      return super.getProperty(id);
    }
  }

  @Override
  public boolean setProperty(String id, boolean value) {
    switch (id) {
    case "constrainWidth":
      constrainWidth = value;
      return false;
    default:
      return super.setProperty(id, value);
    }
  }

  @Override
  public boolean hasProperty(String id) {
    if (CommonUtils.contains(id, new String[] {"constrainWidth"})) return true;
    return super.hasProperty(id);
  }

  @Override
  protected void writeAttributes(PrintWriter w) {
    super.writeAttributes(w);
    // name() needs a non-null wedgeType, and the stored text must match an enum constant for
    // readXml's valueOf to accept it; an unknown name there throws IllegalArgumentException.
    w.print(" type=\"" + wedgeType.name() + "\"");
    w.print(" constrainWidth=\"" + constrainWidth + "\"");
  }

  @Override
  protected void readXml(Element e) {
    super.readXml(e);
    String s = e.getAttribute("type");
    if (!CommonUtils.isEmpty(s)) wedgeType = DisjointWedgeType.valueOf(s);
    s = e.getAttribute("constrainWidth");
    if (!CommonUtils.isEmpty(s)) constrainWidth = CommonUtils.parseBoolean(s);
  }

  @Override
  public void copyFrom(Figure2 f) {
    super.copyFrom(f);
    DisjointWedge f2 = (DisjointWedge) f;
    wedgeType = f2.wedgeType;
    constrainWidth = f2.constrainWidth;
  }
}
