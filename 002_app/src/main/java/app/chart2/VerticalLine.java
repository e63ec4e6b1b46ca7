package app.chart2;

import app.chart.Graph;
import app.drawing2.Guide;

import com.melsanex.common.CommonUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class VerticalLine extends BaseLine {

  public VerticalLine(Guide t) {
    super(t);
  }

  public VerticalLine(String name, Color color, float thickness, float dashPattern[]) {
    super(name, color, thickness, dashPattern);
  }

  public Long getTime() {
    return CommonUtils.toLong(value);
  }

  @Override
  public Rectangle getBounds(Graph chart) {
    if (chart == null || !chart.isReady()) return null;
    int x = (int)chart.toPixelX(getTime());
    Rectangle rect = chart.getGraphBounds();
    int y1 = rect==null ? 0 : rect.y;
    int y2 = rect==null ? 0 : y1+rect.height;
    // A 4-pixel strip centred on x spans the graph height. It has zero height when the graph has
    // no bounds.
    return new Rectangle(x-2, y1, 4, y2-y1);
  }

  @Override
  public void draw(Graphics2D g, Graph chart) {
    long time = getTime();
    // dont draw if outside bounds
    if (time < chart.getAxis().getStartTime() || time > chart.getAxis().getEndTime())
      return;
    int x = CommonUtils.roundToInt(chart.toPixelX(time));
    g.setColor(getAdjustedColor(chart));
    g.setStroke(getStroke());
    Rectangle rect = chart.getGraphBounds();
    g.drawLine(x, rect.y, x, rect.y+rect.height);
  }

  @Override
  public Object getValue() {
    return getTime();
  }

  /** The label of the guide, which identifies the line on the time axis. */
  public final String getId() {
    return getLabel();
  }

  /** Whether the line is also marked on the time axis. */
  public final boolean isMarker() {
    return isEnabled();
  }

  // The colors of the line's item on the time axis: text, line and background.
  public final Color getColor() {
    return getOutlineColor();
  }

  public final Color getBarColor(Graph graph) {
    return getAdjustedColor(graph);
  }

  public final Color getTextColor(Graph graph) {
    return getContrastColor(graph);
  }
}
