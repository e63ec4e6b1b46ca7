/*
 * Fibonacci bar drawing anchored at one LEFT point and drawn by FibBars, with a default outline,
 * no fill and a default line width of 2.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums;
import drawings.FibBars;

/**
 * Chart drawing data bean for a Fibonacci bar chart drawing item.
 */
public final class FibBarDrawing extends FibRatioDrawing
{
  /** Constructor */
  public FibBarDrawing() {}
  
  public FibBarDrawing(ChartPoint cp) {
    // This constructor sets only the LEFT coordinate.
    points.put(Enums.Coordinate.LEFT, cp);
  }
  
  @Override
  public boolean supportsDefaultOutline() {
    return true;
  }
  
  @Override
  public boolean supportsFill() {
    return false;
  }
  
  @Override
  public String getTagName2() {    
    return "fibBar";
  }
  
  @Override
  public InteractiveItem createRenderer(DrawableArea target) {
    return new FibBars(this, (Graph) target);
  }
  
  @Override
  public float getDefaultLineWidth() {
    // Replaces the inherited default width for this drawing type.
    return 2;
  }
}
