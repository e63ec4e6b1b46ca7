/*
 * Models a straight-line chart drawing set by a start point, an end point and a LineType. On top
 * of the inherited ratio drawing it adds three flags: a midpoint marker, a circle by radius and a
 * circle by diameter. The flags can be changed through their setters or through the string-keyed
 * property methods. They are written as XML attributes, read back by readXml and carried with the
 * type by copyFrom, and rendering goes to a TrendLine built for the graph area.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing.TrendLine;
import app.io.Figure2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.LineType;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class LineDrawing extends FibRatioDrawing {
  private boolean showMidPoint = false;
  /**
   * circleRadius and circleDiameter are kept exclusive by their setters: turning one on clears the
   * other, while turning one off leaves the other unchanged.
   */
  private boolean circleRadius = false;
  private boolean circleDiameter = false;
  private LineType lineType;

  @Override
  public final String getTagName2() {
    return "line";
  }

  @Override
  public final boolean isDefaultVisible() {
    // Horizontal and vertical lines report false; every other type, including a null one, reports
    // true.
    if (lineType == LineType.HORIZONTAL || lineType == LineType.VERTICAL)
      return false;
    return true;
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea area) {
    // The area is cast to Graph, so any other DrawableArea fails with ClassCastException.
    return new TrendLine(this, (Graph) area);
  }

  public final boolean isShowMidPoint() {
    return showMidPoint;
  }

  public final void setShowMidPoint(boolean showMidPoint) {
    this.showMidPoint = showMidPoint;
  }

  public final boolean isCircleRadius() {
    return circleRadius;
  }

  public final void setCircleRadius(boolean circleRadius) {
    this.circleRadius = circleRadius;
    if (circleRadius) circleDiameter = false;
  }

  public final boolean isCircleDiameter() {
    return circleDiameter;
  }

  public final void setCircleDiameter(boolean circleDiameter) {
    this.circleDiameter = circleDiameter;
    if (circleDiameter) circleRadius = false;
  }

  @Override
  public final boolean isHorizontal() {
    return lineType == LineType.HORIZONTAL;
  }

  public final LineType getLineType() {
    return lineType;
  }

  @Override
  public final boolean getProperty(String id) {
    switch (id) {
      case "showMidPoint": return showMidPoint;
      case "circleRadius": return circleRadius;
      case "circleDiameter": return circleDiameter;
    }
    return super.getProperty(id);
  }

  @Override
  public final boolean setProperty(String id, boolean val) {
    // The circle flags go through their setters so the exclusion rule holds, and those two cases
    // return true; showMidPoint returns false, and unknown ids fall through to the superclass.
    switch (id) {
      case "showMidPoint":
        showMidPoint = val;
        return false;
      case "circleRadius":
        setCircleRadius(val);
        return true;
      case "circleDiameter":
        setCircleDiameter(val);
        return true;
    }
    return super.setProperty(id, val);
  }

  @Override
  public final boolean hasProperty(String id) {
    if (CommonUtils.isOneOf(id, new String[] {"showMidPoint", "circleRadius", "circleDiameter"})) return true;
    return super.hasProperty(id);
  }

  public LineDrawing(final ChartPoint start, final ChartPoint end, final LineType lineType) {
    // The start point is stored under START and the end point under END in the inherited points
    // map.
    points.put(Coordinate.START, start);
    points.put(Coordinate.END, end);
    this.lineType = lineType;
  }

  public LineDrawing() {}

  @Override
  protected final void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    out.print(" type=\"" + lineType.name() + "\"");
    // The attribute is spelled showMidpoint here and in readXml, so saving and loading stay
    // matched.
    if (showMidPoint) out.print(" showMidpoint=\"true\"");
    if (circleRadius) out.print(" circleRadius=\"true\"");
    if (circleDiameter) out.print(" circleDiameter=\"true\"");
  }

  @Override
  public final void copyFrom(Figure2 f) {
    super.copyFrom(f);
    // The cast means copying from any Figure2 other than a LineDrawing throws ClassCastException.
    final LineDrawing source = (LineDrawing) f;
    showMidPoint = source.showMidPoint;
    lineType = source.lineType;
    circleRadius = source.circleRadius;
    circleDiameter = source.circleDiameter;
  }

  @Override
  protected final void readXml(Element tag) {
    super.readXml(tag);
    showMidPoint = CommonUtils.toBoolean(tag.getAttribute("showMidpoint"));
    circleRadius = CommonUtils.toBoolean(tag.getAttribute("circleRadius"));
    circleDiameter = CommonUtils.toBoolean(tag.getAttribute("circleDiameter"));
    // TREND is the fallback type: a missing type attribute leaves it, and so does a name that
    // valueOf rejects; for example, type="FOO" loads as TREND.
    lineType = LineType.TREND;
    String type = tag.getAttribute("type");
    if (!CommonUtils.isEmpty(type)) {
      try {
        lineType = LineType.valueOf(type);
      }
      catch (Exception ex) {}
    }
  }

  @Override
  public final boolean supportsDefaultOutline() {
    return true;
  }

  @Override
  public final boolean supportsFill() {
    return true;
  }
}
