package chart.tools;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.api.DrawingPanel;
import app.api.InteractiveItem;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.drawing2.Order2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import ui.input.BaseMouseHandler;

/**
 * Base of the mouse tools of a Swing chart (ChartPanel2). By default a click selects the figure
 * under the mouse, a drag that starts on a figure moves the selected figures (dragMode 2) and a
 * drag on empty space draws a selection rectangle (dragMode 1). Subclasses turn these off with
 * isDragAllowed() and take drags over by overriding beginSelect or onDragStart(DrawableArea,
 * MouseEvent); the values 5 to 7 of dragMode belong to them.
 */
public abstract class ChartMouseTool extends BaseMouseHandler {
  /** The angles, in radians, a line snaps to while Shift is held: every 45 degrees. */
  protected static final double[] ANGLE_TABLE = {-Math.PI, -Math.PI * 3 / 4, -Math.PI / 2, -Math.PI / 4, 0,
      Math.PI / 4, Math.PI / 2, Math.PI * 3 / 4, Math.PI};
  /** Distance in pixels within which the mouse snaps to a price of a bar. */
  private static final int SNAP_DISTANCE = 10;

  protected final ChartPanel2 chartController;
  /** The same chart as chartController. */
  protected final ChartPanel2 chart;
  protected ChartPoint snapPoint;
  protected InteractiveItem highlight;
  protected int dragMode = 0;
  protected boolean dragging = false, dragActive = false, started = false, enabled = false, active = false;
  /** Set by a drag since the last press; a pending single click is dropped then. */
  boolean wasDragged = false;
  protected Point dragOrigin;
  protected Cursor firstCursor;
  /** Orders from a create-order click: shown on the chart, not sent. */
  private final Set createdOrders = Collections.synchronizedSet(new HashSet());

  protected ChartMouseTool(ChartPanel2 chartController) {
    super(chartController);
    this.chartController = this.chart = chartController;
  }

  /** Applies this tool's cursor when the tool is chosen or the chart settings change. */
  public void onActivate() {
    if (getCursor2() != null) applyCursor(getCursor2());
  }

  /** Sets the cursor of the tool and of every graph of the chart. */
  public final void setCursor(Cursor cursor) {
    applyCursor(cursor);
    if (chartController != null) chartController.setCursor(cursor);
  }

  protected final ChartTheme getTheme() {
    return chartController.getChartPainter().getChartTheme();
  }

  /** The drawing area (graph or panel) under the mouse, or null. */
  protected final DrawableArea getChart(MouseEvent e) {
    Component c = e.getComponent();
    if (!(c instanceof DrawingPanel) && getComponent() != null) c = findComponentAt(e);
    while (c != null && !(c instanceof DrawingPanel)) c = c.getParent();
    return c == null ? null : ((DrawingPanel) c).getModel();
  }

  /** Alt, Control or Meta held: the raw mouse position is used, without snapping. */
  protected final boolean hasModifier(MouseEvent e) {
    return e.isAltDown() || e.isControlDown() || e.isMetaDown();
  }

  /** A drag or click without any modifier key. */
  protected final boolean isPlainDrag(MouseEvent e) {
    return !e.isShiftDown() && !hasModifier(e);
  }

  /** Whether the mouse is off the plot: over an axis, a panel edge or a figure. */
  protected final boolean isOverBar(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (!(area instanceof Graph)) return true;
    Graph g = (Graph) area;
    Point p = e.getPoint();
    return g.isOnAxis(p) || !CommonUtils.isEmpty(g.findFiguresAt(p, false));
  }

  /**
   * The open, high, low or close of the bar under the mouse that lies within a few pixels of it,
   * when snapping is on in the chart defaults; else null.
   */
  protected final ChartPoint findSnapPoint(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (!(area instanceof Graph)) return null;
    return findSnapPoint((Graph) area, e.getX(), e.getY());
  }

  static ChartPoint findSnapPoint(Graph g, double x, double y) {
    if (!(ChartDefaults.isSnapToBar() || ChartDefaults.isSnapToPrice() || ChartDefaults.isMagnetMode())) return null;
    List<Bar> bars = g.getCandles();
    if (CommonUtils.isEmpty(bars)) return null;
    Bar best = null;
    double bestDx = Double.MAX_VALUE;
    for (Bar b : bars) {
      double dx = Math.abs(g.toPixelX(b.getTime()) - x);
      if (dx < bestDx) {
        bestDx = dx;
        best = b;
      }
    }
    if (best == null || bestDx > SNAP_DISTANCE) return null;
    double price = 0, dy = Double.MAX_VALUE;
    for (double v : new double[] {best.getOpen(), best.getHigh(), best.getLow(), best.getClose()}) {
      double d = Math.abs(g.toPixelY(v) - y);
      if (d < dy) {
        dy = d;
        price = v;
      }
    }
    if (dy > SNAP_DISTANCE) return null;
    return new ChartPoint((int) Math.round(g.toPixelX(best.getTime())), (int) Math.round(g.toPixelY(price)), best.getTime(), price);
  }

  /** Removes the highlight figure, if one is shown. */
  protected final void clearHighlight() {
    if (highlight == null) return;
    DrawableArea area = highlight.getParent();
    if (area != null) area.removeFigure(highlight);
    highlight = null;
  }

  protected final void clearSnap() {
    snapPoint = null;
    clearHighlight();
  }

  protected final void clearSnapPoint() {
    clearSnap();
  }

  protected final void removeFigure(InteractiveItem item) {
    if (item == null) return;
    DrawableArea area = item.getParent();
    if (area != null) area.removeFigure(item);
  }

  protected final void removeItem(ChartItem item) {
    if (item instanceof InteractiveItem) removeFigure((InteractiveItem) item);
  }

  /** Repaints every graph of the chart. */
  protected final void refreshAll() {
    for (Object g : chartController.getItems()) ((Graph) g).repaint();
  }

  /** Chooses the chart's default tool again. */
  protected final void resetTool() {
    chartController.setToolById2(ChartDefaults.getDefaultTool());
  }

  /**
   * Ends a drawing: the drag and snap state is cleared, and the chart goes back to its default tool
   * when the revert-tool setting is on and this tool is not repeatable.
   */
  protected final void finish() {
    dragging = false;
    dragMode = 0;
    started = false;
    clearSnap();
    if (ChartDefaults.isSnapToGrid() && !isEnabledTool()) resetTool();
  }

  protected final void finishDrawing() {
    finish();
  }

  /** False for tools that do not stay chosen after a drawing is finished. */
  protected boolean isEnabledTool() {
    return true;
  }

  /** False for tools that do not move figures by dragging. */
  protected boolean isDragAllowed() {
    return true;
  }

  @Override
  public void dispose() {
    clearSnap();
    dragOrigin = null;
    super.dispose();
  }

  @Override
  public void onPress(MouseEvent e) {
    dragOrigin = e.getPoint();
    wasDragged = false;
    dragMode = 0;
  }

  /** Selects the figure under the mouse; Shift adds it to the selection. */
  @Override
  public void onClick(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area == null) return;
    area.requestFocus();
    area.selectAt(e.getPoint(), e.isShiftDown());
  }

  @Override
  public void onDragStart(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area == null) return;
    dragging = true;
    wasDragged = true;
    if (dragOrigin == null) dragOrigin = e.getPoint();
    onDragStart(area, e);
  }

  /**
   * A drag from a figure moves the selection (dragMode 2); any other drag goes to beginSelect.
   */
  protected void onDragStart(DrawableArea area, MouseEvent e) {
    if (isDragAllowed() && (area.findHandleAt(dragOrigin) != null || !CommonUtils.isEmpty(area.findFiguresAt(dragOrigin, false)))) {
      if (area.findHandleAt(dragOrigin) == null) area.selectAt(dragOrigin, e.isShiftDown());
      for (InteractiveItem item : (List<InteractiveItem>) area.getSelectedFigures()) {
        item.setDimensions(dragOrigin.getX(), dragOrigin.getY());
        item.updateLayout();
      }
      dragMode = 2;
      dragActive = true;
    }
    else beginSelect(area, e);
  }

  /** Starts a selection rectangle at the press point (dragMode 1). */
  protected void beginSelect(DrawableArea area, MouseEvent e) {
    dragMode = 1;
    area.startOverlay(dragOrigin.x, dragOrigin.y, 0, 0);
  }

  @Override
  public void onDrag(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area == null || dragOrigin == null) return;
    if (dragMode == 2) area.dragTo2(e.getPoint());
    else if (dragMode == 1) area.updateOverlay(selectionRect(e.getPoint()));
  }

  @Override
  public void onRelease(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (area != null && dragMode != 0 && dragOrigin != null) endSelect(e, area);
    dragMode = 0;
    dragging = dragActive = false;
  }

  /** Ends a drag: moved figures are committed, a selection rectangle selects what it touches. */
  protected void endSelect(MouseEvent e, DrawableArea area) {
    if (dragMode == 2) {
      area.commitDrag();
      area.endDrag();
    }
    else if (dragMode == 1) {
      Rectangle r = selectionRect(e.getPoint());
      List hits = new ArrayList();
      for (Object o : area.getAll())
        if (o instanceof InteractiveItem && ((InteractiveItem) o).isSelectable() && ((InteractiveItem) o).getBounds3().intersects(r)) hits.add(o);
      area.clearOverlay();
      if (!hits.isEmpty()) area.selectFigures(hits, (InteractiveItem) hits.get(0));
      else if (!e.isShiftDown()) area.clearSelection();
    }
  }

  private Rectangle selectionRect(Point p) {
    return new Rectangle(Math.min(p.x, dragOrigin.x), Math.min(p.y, dragOrigin.y), Math.abs(p.x - dragOrigin.x), Math.abs(p.y - dragOrigin.y));
  }

  /** Places an order for a chart click off the mouse thread (see doSubmitOrder). */
  final void submitOrderLater(Graph graph, Point point, Cursor cursor, boolean create) {
    Context.getTaskQueue().submitTask(new ExecuteTask(this, graph, point, cursor, create));
  }

  /**
   * Builds a limit order at the clicked price for the chart's instrument: a buy below the last
   * price, a sell above it, for the instrument's default quantity on its default account. With
   * create set the order is only shown on the chart, else it is sent. Without loaded bars the
   * order waits for the chart's data.
   */
  final void doSubmitOrder(Graph graph, Point point, Cursor cursor, boolean create) {
    MWInstrument instr = graph.getAlertInstrument();
    if (instr == null || !ServiceHome.isTradingAvailableFor(instr)) return;
    float price = (float) instr.round(graph.toPriceY(point.y));
    Bar last = graph.getLastCandle();
    OrderAction action = last == null || price < last.getClose() ? OrderAction.BUY : OrderAction.SELL;
    MWOrder order = OrderDirectory.createLimitOrder(ServiceHome.getDefaultAccountIdFor(instr), instr, action, TIF.DAY,
        instr.getDefaultQuantity(), price, null);
    if (create) createdOrders.add(order);
    if (last == null) chartController.reloadAll(new OrderLoadListener(this, graph, order));
    else submitOrder(graph, order);
  }

  /** Sends the order, or for a created order adds it to the chart for the user to send. */
  final void submitOrder(Graph graph, MWOrder order) {
    SwingUtilities.invokeLater(() -> {
      if (createdOrders.remove(order)) {
        GraphModel model = graph.getContext();
        model.beginUpdate();
        model.addFigure(new Order2(order));
        model.endUpdate();
      }
      else ServiceHome.submitOrder(order, graph.getCanvas());
    });
  }
}
