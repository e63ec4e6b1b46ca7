/*
 * Wraps an AlertHistory as a chart drawing that cannot be moved: the alert's activation time and
 * last value form its one CENTER point, and an AlertMarker draws it on a Graph.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.AlertMarker;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AlertHistory;

public final class AlertHistoryDrawing extends ChartDrawing
{
  /**
   * Stays null when the no-argument constructor is used, because only the other constructor
   * assigns it.
   */
  private AlertHistory alertHistory;
    
  /** Constructor */
  public AlertHistoryDrawing() {}
  
  public AlertHistoryDrawing(AlertHistory ah) {
    alertHistory = ah;
    ChartPoint cp = new ChartPoint(ah.getActivated(), ah.getLastValue());
    points.put(Enums.Coordinate.CENTER, cp);
  }
  
  @Override
  public boolean isMovable() {
    // Always false, because the position comes from the alert itself rather than from the user.
    return false;
  }
  
  @Override
  public String getTagName2() {    
    return "alert_history";
  }
  
  @Override
  public InteractiveItem createRenderer(DrawableArea target) {
    return new AlertMarker(this, (Graph) target);
  }

  public AlertHistory getAlertHistory() {
    return alertHistory;
  }
}
