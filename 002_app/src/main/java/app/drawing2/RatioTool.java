/*
 * Describes a ratio drawing with a source segment from SRC_START to SRC_END and a target segment
 * from START to END, drawn by RatioComponent on a Graph.
 */
package app.drawing2;

import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;

/**
 * A Ratio drawing
 */
public final class RatioTool extends FibRatioDrawing {

  public RatioTool() {}

  public RatioTool(
      ChartPoint srcStart, ChartPoint srcEnd, ChartPoint pt3, ChartPoint pt4) {
    points.put(Coordinate.SRC_START, srcStart);
    points.put(Coordinate.SRC_END, srcEnd);
    points.put(Coordinate.START, pt3);
    points.put(Coordinate.END, pt4);
  }

  @Override
  public String getTagName2() {
    return "ratio";
  }

  @Override
  public InteractiveItem createRenderer(DrawableArea g) {
    // Casts the area to Graph, so any other DrawableArea fails with ClassCastException.
    return new com.melsanex.platform.ui.draw.component.RatioComponent(
        this, (Graph) g);
  }

  /**
   * This override and the copyFrom and readXml overrides only delegate to the superclass, so the
   * tool adds no attributes or state of its own.
   */
  @Override
  protected void writeAttributes(PrintWriter w) {
    super.writeAttributes(w);
  }

  @Override
  public void copyFrom(Figure2 f) {
    super.copyFrom(f);
  }

  @Override
  protected void readXml(Element e) {
    super.readXml(e);
  }

  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }
}
