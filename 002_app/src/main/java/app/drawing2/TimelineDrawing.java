/*
 * Models a time-range drawing anchored at a left point and a right point. It carries an optional
 * TimelineType that is saved as an XML attribute, read back and copied. Its ratio component
 * switches between GANN_TIME_RANGE and FIB_TIME_RANGE through the inherited isGannRatio, and
 * rendering goes to a separate drawings.TimelineDrawing class built for the graph area.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.io.Figure2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.TimelineType;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class TimelineDrawing extends FibRatioDrawing {
  private TimelineType timelineType;

  public TimelineDrawing() {}

  public TimelineDrawing(final ChartPoint p1, final ChartPoint p2) {
    // The first point is stored as LEFT and the second as RIGHT, whatever their time order.
    points.put(Coordinate.LEFT, p1);
    points.put(Coordinate.RIGHT, p2);
  }

  @Override
  public final String getTagName2() {
    return "timeline";
  }

  @Override
  public final RatioComponent getRatioComponent() {
    if (isGannRatio()) return RatioComponent.GANN_TIME_RANGE;
    return RatioComponent.FIB_TIME_RANGE;
  }

  @Override
  public final InteractiveItem createRenderer(DrawableArea area) {
    // The renderer class is written fully qualified because it shares this class's simple name;
    // the area must be a Graph.
    return new drawings.TimelineDrawing(this, (Graph)area);
  }

  @Override
  public final float getDefaultLineWidth() {
    return 2.0f;
  }

  @Override
  protected final void writeAttributes(PrintWriter out) {
    super.writeAttributes(out);
    // timelineType may be null until readXml, copyFrom or setTimelineType runs; the type
    // attribute is written only when it is set.
    if (timelineType != null)
      out.print(" type=\"" + timelineType.name() + "\"");
  }

  @Override
  public final void copyFrom(Figure2 figure) {
    super.copyFrom(figure);
    // The cast means copying from any other Figure2 throws ClassCastException.
    TimelineDrawing source = (TimelineDrawing) figure;
    timelineType = source.timelineType;
  }

  @Override
  protected final void readXml(Element tag) {
    super.readXml(tag);
    String type = tag.getAttribute("type");
    if (!CommonUtils.isEmpty(type)) {
      // The string FIB_RATIO is read as RATIO, and every other name goes through valueOf.
      if (type.equals("FIB_RATIO"))
        timelineType = TimelineType.RATIO;
      else
        try {
          timelineType = TimelineType.valueOf(type);
        }
        catch (Exception ex) {
          // A name valueOf rejects leaves timelineType at its previous value, which is null on a
          // fresh instance.
          return;
        }
    }
  }

  @Override
  public final boolean supportsFill() {
    return true;
  }

  @Override
  public final boolean supportsDefaultOutline() {
    return true;
  }

  public final void setTimelineType(TimelineType timelineType) {
    this.timelineType = timelineType;
  }

  public final TimelineType getTimelineType() {
    return timelineType;
  }
}
