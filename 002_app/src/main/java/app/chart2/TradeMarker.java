/*
 * Draws one closed trade on a price graph: a right-pointing arrow at the entry time and price, a
 * left-pointing arrow at the exit, a dashed connector between them, and a details box while the
 * marker is pressed. afterChange turns the trade into pixel shapes and the marker's bounds;
 * doPaint and contains5 only read those cached shapes. onPressed and onReleased toggle hovered3,
 * which switches to the larger hover arrows, heavier strokes and the tooltip. initialize2 creates
 * the tooltip, so it has to run before applyTheme or afterChange.
 */
package app.chart2;

import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.Graph;
import app.data.PriceGraph;
import app.drawing2.ChartDrawing;
import app.drawing2.TradeDrawing;
import app.io.Figure2;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class TradeMarker extends AbstractDrawComponent {
  /**
   * Details box for the trade; its text is built on the first hovered paint and then reused.
   */
  private TextBox tooltip2;
  /**
   * Set by onPressed and cleared by onReleased; while true, doPaint uses the hover arrows, the
   * 2-point and wider dashed strokes, and draws the tooltip.
   */
  private boolean hovered3 = false;
  /**
   * Normal and enlarged hover arrows in graph pixels, rebuilt by afterChange; they stay null until
   * the graph is first ready.
   */
  private Path2D entryArrow, exitArrow, entryArrowHover, exitArrowHover;
  private Line2D connector;

  public TradeMarker(DrawableArea parent, Trade trade) {
    // The parent is cast to Graph, so only a Graph can host a marker built from a bare trade.
    this(new TradeDrawing(trade), (Graph)parent);
  }

  public TradeMarker(TradeDrawing drawing, Graph graph) {
    super(drawing, graph);
    this.setPadding(1, 1, 1, 1);
  }

  @Override
  protected void initialize2() {
    tooltip2 = new TextBox("", ChartDefaults.getSpinnerFont(), new Insets(2, 4, 2, 4), true);
    tooltip2.setAntiAliased(true);
    tooltip2.setBorderVisible(true);
    tooltip2.setOutline(Text.Outline.ROUNDED);
    tooltip2.setFillColor(getChartTheme().MSG_BG);
    tooltip2.setBorderColor(getChartTheme().MSG_FG);
    tooltip2.setColor(getChartTheme().MSG_BORDER);
  }

  /**
   * Reapplies the theme colors to the existing tooltip, so initialize2 must already have run.
   */
  public void applyTheme() {
    tooltip2.setFillColor(getChartTheme().MSG_BG);
    tooltip2.setBorderColor(getChartTheme().MSG_FG);
    tooltip2.setColor(getChartTheme().MSG_BORDER);
    this.clearPopupGroups();
    updateLayout();
  }

  @Override
  protected void setupDefaults() {}

  @Override
  public Cursor getCursorFor(Point p) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public javafx.scene.Cursor getFxCursorFor(Point p) {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public boolean isMoving() {
    return false;
  }

  @Override
  public boolean isReadOnly() {
    return false;
  }

  @Override
  public boolean isDragging() {
    return false;
  }

  @Override
  public boolean isMovable() {
    return false;
  }

  @Override
  public boolean isEnabled3() {
    return false;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public boolean contains5(double x, double y) {
    // The bounds test rejects distant points first; the arrow tests use the normal shapes even
    // while hovered, and the connector counts as hit within 6 pixels.
    if (!getBounds().contains(x, y)) return false;
    if (entryArrow != null && entryArrow.contains(x, y)) return true;
    if (exitArrow != null && exitArrow.contains(x, y)) return true;
    if (connector != null && HttpUtil.getDistanceToLine(x, y, connector) < 6) return true;
    return false;
  }

  @Override
  protected void doPaint(Graphics2D _g) {
    // Works on a copy of the graphics so the quality hints, colors and strokes set here don't leak
    // to later painting; the copy is disposed at the end.
    Graphics2D g = (Graphics2D)_g.create();
    UiUtil.applyQualityHints(g);

    Path2D as1 = entryArrow;
    Path2D as2 = exitArrow;
    if (hovered3) {
      as1 = entryArrowHover;
      as2 = exitArrowHover;
    }
    // A trade with PnL above 0 gets a buy color, green or blue by ChartDefaults.isCancelledOrders;
    // PnL of 0 or less gets the sell color; a dark theme uses the light variants.
    Color c = Colors.HIST_SELL;
    if (getChartTheme().isDark()) {
      c = Colors.HIST_SELL_LIGHT;
      if (this.getTrade().getPnl() > 0) {
        c = ChartDefaults.isCancelledOrders() ? Colors.HIST_BUY_GREEN_LIGHT : Colors.HIST_BUY_BLUE_LIGHT;
      }
    } else {
      if (this.getTrade().getPnl() > 0) {
        c = ChartDefaults.isCancelledOrders() ? Colors.HIST_BUY_GREEN : Colors.HIST_BUY_BLUE;
      }
    }

    g.setColor(c);
    g.fill(as1);
    g.fill(as2);

    // The outline is the theme hover color when hovered, otherwise the fill color brightened three
    // times on a dark theme or darkened twice on a light one.
    if (hovered3) {
      g.setColor(this.getChartTheme().HIST_HOVER);
      g.setStroke(LineStyles.SOLID_LINE_2PT);
    } else {
      if (getChartTheme().isDark()) {
        g.setColor(c.brighter().brighter().brighter());
      } else {
        g.setColor(c.darker().darker());
      }
      g.setStroke(LineStyles.SOLID_LINE);
    }
    g.draw(as1);
    g.draw(as2);

    g.setPaint(this.getChartTheme().LINE);
    if (hovered3) {
      g.setStroke(LineStyles.DASH_LINE_2);
    } else {
      g.setStroke(LineStyles.DASH_LINE_1);
    }
    if (connector != null) g.draw(connector);

    if (hovered3) {
      // generate tooltip
      if (CommonUtils.isEmpty(tooltip2.getText())) {
        String text = "";
        Trade trade = this.getTrade();
        text += this.getString("LBL_ENTRY_TIME") + ": " + CommonUtils.formatDateTime(trade.getEntryTime());
        text += "\r\n" + (trade.isLong() ? this.getString("LBL_BUY") : this.getString("LBL_SELL"))
            + " " + ComponentFactory.formatQuantity(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getEntryPrice());

        text += "\r\n" + this.getString("LBL_EXIT_TIME") + ": " + CommonUtils.formatDateTime(trade.getExitTime());
        text += "\r\n" + (trade.isLong() ? this.getString("LBL_SELL") : this.getString("LBL_BUY"))
            + " " + ComponentFactory.formatQuantity(trade.getQuantity()) + "@" + trade.getInstrument().format(trade.getExitPrice());

        text += "\r\n" + this.getString("LBL_PNL") + ": " + ComponentFactory.formatAmount(trade.getPnl());
        if (trade.getCommission() > 0) {
          text += "\r\n" + this.getString("LBL_COMMISSION") + ": " + ComponentFactory.formatAmount(trade.getCommission());
        }
        text += "\r\n" + this.getString("LBL_PIPS") + ": " + CommonUtils.formatDecimal(trade.getPips(), 1);

        text += "\r\n" + this.getString("LBL_CUMULATIVE_PNL") + ": " + ComponentFactory.formatAmount(trade.getCumulativePnl());
        text += "\r\n" + this.getString("LBL_CUMULATIVE_NET_PNL") + ": " + ComponentFactory.formatAmount(trade.getCumulativeNetPnl());
        text += "\r\n" + this.getString("LBL_MAX_PRICE") + ": " + trade.getInstrument().format(trade.getMaxPrice());
        text += "\r\n" + this.getString("LBL_MIN_PRICE") + ": " + trade.getInstrument().format(trade.getMinPrice());

        tooltip2.setText(text);
        // A fixed width of 500 for the tooltip.
        tooltip2.setWidth(500);
      }
      tooltip2.paint(g);
    }
    g.dispose();
  }

  private Trade getTrade() {
    return ((TradeDrawing)drawing).getTrade();
  }

  @Override
  public String toString() {
    if (drawing == null) return super.toString();
    Trade trade = this.getTrade();
    if (trade == null) return super.toString();
    return trade.toString();
  }

  /**
   * Brings the marker to the front and reloads history proxies; graph is cast to PriceGraph, so
   * the marker must sit on a PriceGraph.
   */
  public boolean onPressed(Point2D p) {
    hovered3 = true;
    graph.bringToFront(this);
    ((PriceGraph)graph).reloadHistoryProxies();
    return true;
  }

  public boolean onReleased(Point2D p) {
    hovered3 = false;
    return true;
  }

  @Override
  protected void afterChange() {
    Graph graph = this.graph;
    // Shapes are left as they were while the graph is missing or not ready.
    if (graph == null || !graph.isReady()) return;

    Trade trade = this.getTrade();

    Point2D p1 = this.getGraph2().toPoint(trade.getEntryTime(), trade.getEntryPrice());
    Point2D p2 = this.getGraph2().toPoint(trade.getExitTime(), trade.getExitPrice());
    Rectangle bounds = graph.getGraphBounds();

    // Each arrow is set 5 pixels outside its point and its hover version 6 pixels, with larger
    // size arguments.
    entryArrow = ComponentFactory.createArrow(Orientation.RIGHT, (int)p1.getX() - 5, (int)p1.getY(), 2, 4, 4);
    entryArrowHover = ComponentFactory.createArrow(Orientation.RIGHT, (int)p1.getX() - 6, (int)p1.getY(), 3, 5, 5);
    exitArrow = ComponentFactory.createArrow(Orientation.LEFT, (int)p2.getX() + 5, (int)p2.getY(), 2, 4, 4);
    exitArrowHover = ComponentFactory.createArrow(Orientation.LEFT, (int)p2.getX() + 6, (int)p2.getY(), 3, 5, 5);
    connector = new Line2D.Double(p1, p2);

    // The tooltip sits 12 pixels right of the exit point; if its bottom passes the graph bottom it
    // is raised, e.g. a graph bottom of 400 and height 150 give y = 400 - 150 - 2 = 248.
    tooltip2.setPosition2(p2.getX() + 12, p2.getY());
    if (tooltip2.getMaxY() > bounds.getMaxY()) {
      tooltip2.setPosition2(p2.getX() + 12, bounds.getMaxY() - tooltip2.getHeight() - 2);
    }
    // update bounds
    Rectangle r = entryArrowHover.getBounds();
    Rectangle2D.union(r, exitArrowHover.getBounds(), r);
    Rectangle2D.union(r, tooltip2.getBounds(), r);
    this.setBounds(r);
  }

  @Override
  public ChartDrawing getStudy() {
    // getStudy and getStyle both return the same TradeDrawing that holds the trade.
    return (TradeDrawing)drawing;
  }

  @Override
  public Figure2 getStyle() {
    return (TradeDrawing)drawing;
  }
}
