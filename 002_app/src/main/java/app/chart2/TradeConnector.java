/*
 * Draws a non-interactive line joining a trade's entry and exit on the chart. reset looks among
 * the graph's front figures for unlinked TradeHistoryMarker items whose trade history is the same
 * object as the drawing's entry or exit, and keeps them. It then takes each end from the matching
 * marker's centre point, or from the drawing's own START or END point when no marker was found. It
 * converts both ends to screen coordinates, and the bounds become the line's box grown by 2.
 * setDashed switches between two dash strokes used by doPaint, and every interaction query answers
 * no.
 */
package app.chart2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing2.ChartDrawing;
import app.drawing2.TradeConnectorDrawing;
import app.io.Figure2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public class TradeConnector extends AbstractDrawComponent {

  /**
   * Screen-space line rebuilt by reset; it stays null until then and doPaint skips drawing while
   * it is null.
   */
  private Line2D line;
  private boolean dashed = false;
  /**
   * Once found, a marker is kept; the search in reset repeats only while either end is still
   * missing.
   */
  private TradeHistoryMarker startTrade, endTrade;
  public TradeConnector(DrawableArea area, TradeHistory entry, TradeHistory exit) {
    this(new TradeConnectorDrawing(entry, exit), (Graph)area);
  }

  public TradeConnector(TradeConnectorDrawing drawing, Graph area) {
    super(drawing, area);
    setPadding(1, 1, 1, 1);
  }

  @Override
  public final Cursor getCursorFor(Point pt) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point pt) {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final boolean isResizable() {
    return false;
  }

  @Override
  public final boolean isEditable() {
    return false;
  }

  public final boolean isDraggable() {
    return false;
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final boolean isSelectable() {
    return false;
  }

  @Override
  public final boolean contains5(double x, double y) {
    // Never reports a hit, so the connector cannot be picked with the pointer.
    return false;
  }

  @Override
  protected final void doPaint(Graphics2D gc) {
    gc.setPaint(getChartTheme().LINE);
    // Both strokes come from the dashed styles; the flag only picks DASH_LINE_2 over DASH_LINE_1.
    if (dashed) gc.setStroke(LineStyles.DASH_LINE_2);
    else gc.setStroke(LineStyles.DASH_LINE_1);
    if (line != null) gc.draw(line);
  }

  @Override
  public final synchronized void reset() {
    // Nothing is computed until the graph is ready; line and bounds keep their previous values.
    if (!graph.isReady()) return;
    if (startTrade == null || endTrade == null) {
      // Find the unlinked markers of the entry and exit trades
      List<InteractiveItem> items = new ArrayList(graph.getFrontFigures());
      for (InteractiveItem item: items) {
        if (item instanceof TradeHistoryMarker && !((TradeHistoryMarker)item).isLinked()) {
          TradeHistoryMarker marker = (TradeHistoryMarker)item;
          // Matching uses object identity (==), not equals, so only the exact entry and exit
          // instances held by the drawing qualify; if several unlinked markers match, the last one
          // seen wins.
          if (marker.getTradeHistory() == ((TradeConnectorDrawing)drawing).getEntry()) startTrade = marker;
          else if (marker.getTradeHistory() == ((TradeConnectorDrawing)drawing).getExit()) endTrade = marker;
        }
      }
    }
    ChartPoint startPoint, endPoint;
    if (startTrade != null) startPoint = startTrade.getCenterPoint();
    else startPoint = ((TradeConnectorDrawing)drawing).getPoint(Coordinate.START);
    if (endTrade != null) endPoint = endTrade.getCenterPoint(); 
    else endPoint = ((TradeConnectorDrawing)drawing).getPoint(Coordinate.END);
    
    // createScreenLine may give null; the method then returns with calculated set but bounds
    // unchanged.
    line = createScreenLine(startPoint.toPoint(graph), endPoint.toPoint(graph));
    calculated = true;
    if (line == null) return;
    // The bounds are the line's bounding box grown by 2 through CommonUtils.grow, on top of the
    // 1-pixel padding set in the constructor.
    setBounds(CommonUtils.grow(line.getBounds(), 2));
    calculated = true;
  }

  @Override
  public final void recalculateFrom(int index) {
    // Any recalculation, whatever the index, redoes the full reset, including the marker search if
    // either end is still unresolved.
    reset();
  }

  public final TradeHistoryMarker getStartTrade() {
    return startTrade;
  }

  public final TradeHistoryMarker getEndTrade() {
    return endTrade;
  }

  public final void setDashed(boolean dashed) {
    this.dashed = dashed;
  }

  @Override
  public final ChartDrawing getStudy() {
    return (TradeConnectorDrawing)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (TradeConnectorDrawing)drawing;
  }

}
