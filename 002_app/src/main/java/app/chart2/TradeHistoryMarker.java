/*
 * Draws one executed trade on a price chart, either as a filled triangle marker beside its bar
 * (when the trade-history display is ENTRY_EXIT) or as a quantity badge centred on the trade's
 * anchor point. It keeps an optional label line below or above the marker and a hover info box. It
 * also listens for "pnl" changes on its TradeHistory to rebuild those texts and repaint. Hovering
 * ties together all markers of the same position, highlighting them and, when permanent connector
 * lines are off, adding temporary dashed connectors. afterChange computes shapes and bounds from
 * the bar at the trade's execution time, and computeStackOffset spaces out same-side trades that
 * fall into one bar.
 */
package app.chart2;

import app.action.ChartActions;
import actions.ActionGroup;
import app.api.DrawableArea;
import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.data.PriceGraph;
import app.drawing2.ChartDrawing;
import app.drawing2.TradeHistoryDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import draw.label.AnchorPoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.TradeHistoryDisplay;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TradeHistoryMarker extends AbstractDrawComponent implements PropertyChangeListener {
  private TextBox quantityLabel;
  private TextBox infoLabel;
  /**
   * Set whenever infoLabel's text changes, so drawInfoLabel re-applies the 500 px width only once
   * per new text.
   */
  private boolean infoChanged = true;

  /**
   * True while the pointer hover is active (set in isNear, cleared in isInside); it decides
   * whether the info box is painted, hit-tested and included in the bounds.
   */
  private boolean selected3 = false;

  private AnchorPoint linkComponent;

  private Path2D markerShape;
  private Path2D markerHoverShape;
  private Path2D arrowShape;

  /**
   * Null until a stack offset is computed for a complete bar; after that it is reused without
   * rescanning other markers.
   */
  private Integer cachedStackOffset = null;

  private boolean hovered2 = false;

  private TextBox pnlLabel;
  private boolean pnlLabelChanged = true;

  /**
   * P&L rounded to 4 decimals from the last label update; updateLabels compares against it, and
   * doPaint picks gain, loss or flat colour from its sign.
   */
  private double lastPnl;

  private double minBound = Double.MIN_VALUE;
  private double maxBound = Double.MAX_VALUE;

  /**
   * Null until the first hover; afterwards it holds the other unselected markers whose trades
   * share this trade's position.
   */
  private List samePositionMarkers = null;
  /**
   * Temporary dashed connectors this marker added to the graph; it removes them itself on the next
   * hover or on hover exit.
   */
  private List connectorLines = new ArrayList();

  /**
   * Two fixed decimals with grouping, so a P&L of 1234.5 is shown as "1,234.50".
   */
  private static DecimalFormat pnlFormat = new DecimalFormat("###,###,###,##0.00");

  private ChartPoint centerPoint;

  private int index;

  /**
   * Counts constructed markers so that each marker gets a creation order; computeStackOffset uses
   * that order to decide which marker sits nearer the bar.
   */
  private static int instanceCount = 0;

  public TradeHistoryMarker(DrawableArea parent, TradeHistory tradeHistory) {
    this(new TradeHistoryDrawing(tradeHistory), (Graph) parent);
  }

  public TradeHistoryMarker(TradeHistoryDrawing trade, Graph parent) {
    super(trade, parent);
    setPadding(1, 1, 1, 1);
    centerPoint = trade.getPoint(Coordinate.CENTER);
    index = instanceCount++;
  }

  @Override
  protected final boolean isMenuEnabled() {
    return false;
  }

  @Override
  public final boolean isSelectable3() {
    return false;
  }

  @Override
  public final boolean isVisible() {
    return false;
  }

  @Override
  public final void refresh() {
    // initialize2 adds this listener without checking, so removing it first keeps later runs of
    // initialize2 from adding a second registration.
    TradeHistory th = getTradeHistory();
    if (th != null) th.removePropertyChangeListener(this);
    super.refresh();
  }

  @Override
  protected final void initialize2() {
    TradeHistory tradeHistory = getTradeHistory();

    // Net-orders accounts replace the default "quantity" formatting with ComponentFactory's
    // quantity format; updateLabels does the same, so the badge and the label texts agree.
    String txt = tradeHistory.format("quantity");
    if (ServiceHome.isNetOrdersAccount(tradeHistory.getAccount()))
      txt = ComponentFactory.formatQuantity(tradeHistory.getQuantity());
    quantityLabel = new TextBox(txt, ChartDefaults.getMenuFont(), new Insets(1, 3, 1, 3), true);
    quantityLabel.setAlignment(Text.Align.HCENTER);
    quantityLabel.setLineAlignment(Text.Align.VCENTER);
    String str = CommonUtils.shortenText(quantityLabel.getText());
    // Short quantities get a circular badge: "5" or "10" (two characters or fewer after
    // shortening) are circled, while "100" gets a rounded rectangle.
    if (str.length() <= 2) quantityLabel.setOutline(Outline.CIRCLE);
    else quantityLabel.setOutline(Outline.ROUNDED);
    quantityLabel.setBorderColor(Colors.ACTION_FG);

    // Buys are green when cancelled orders are shown and blue otherwise; sells always use the sell
    // colour.
    if (tradeHistory.isBuy()) {
      if (ChartDefaults.isCancelledOrders()) quantityLabel.setFillColor(Colors.HIST_BUY_GREEN);
      else quantityLabel.setFillColor(Colors.HIST_BUY_BLUE);
    } else {
      quantityLabel.setFillColor(Colors.HIST_SELL);
    }

    infoLabel = new TextBox("", ChartDefaults.getSpinnerFont(), new Insets(2, 4, 2, 4), true);
    infoLabel.setAntiAliased(true);
    infoLabel.setBorderVisible(true);
    infoLabel.setOutline(Outline.ROUNDED);
    infoLabel.setFillColor(getChartTheme().MSG_BG);
    infoLabel.setBorderColor(getChartTheme().MSG_FG);
    infoLabel.setColor(getChartTheme().MSG_BORDER);

    pnlLabel = new TextBox("", ChartDefaults.getComboFont(), new Insets(1, 3, 1, 3), false);
    pnlLabel.setAlignment(Text.Align.HCENTER);

    // A forced update fills both label texts right away, before the first layout measures them.
    updateLabels(true);

    getTradeHistory().addPropertyChangeListener(this);
  }

  /**
   * The order matters: the texts are rebuilt first because afterChange sizes the bounds from the
   * label sizes, and only then is the repaint requested.
   */
  public final void refreshDisplay() {
    updateLabels(true);
    refreshBounds();
    refresh5();
  }

  @Override
  protected final void beforeProperties() {
    TradeHistory proxy = getTradeHistory();
    Account acc = proxy.getAccount();

    boolean allowsFlat = ServiceHome.allowsAccountFlagY(acc);
    boolean isBracketEnabled = ServiceHome.isNetOrdersEnabled(acc);

    ActionGroup popUpMenu = new ActionGroup("Configure");
    // The close actions need flattening to be allowed, an open trade and a position id; net-orders
    // accounts get the single net-close action, and other accounts get both close variants.
    if (allowsFlat && proxy.isOpen() && !CommonUtils.isNullOrEmpty(proxy.getPositionId())) {
      if (acc.isNetOrders()) popUpMenu.addAction(ChartActions.CLOSE_NET_POSITION_PROXY);
      else {
        popUpMenu.addAction(ChartActions.CLOSE_POSITION_NOW_PROXY);
        popUpMenu.addAction(ChartActions.CLOSE_POSITION_PROXY);
      }
    }
    // With no account, the method returns before the preferences group is built and before
    // addPopupGroup, so no popup group is added.
    if (acc == null) return;
    if (acc.isHedging()) {
      ActionGroup attachMenu = new ActionGroup(Messages.getString("LBL_ATTACH"));
      popUpMenu.addGroup(attachMenu);
      attachMenu.addAction(ChartActions.ATTACH_STOP_PROXY);
      attachMenu.addAction(ChartActions.ATTACH_LIMIT_PROXY);
      attachMenu.addAction(ChartActions.ATTACH_TRAIL_PROXY);
      attachMenu.addAction(ChartActions.ATTACH_STOP_LIMIT_PROXY);
      attachMenu.addAction(ChartActions.ATTACH_TRAIL_LIMIT_PROXY);
    }
    ActionGroup menu = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
    popUpMenu.addGroup(menu);
    menu.addAction(ChartActions.SHOW_HISTORY);
    // isBracketEnabled holds the same isNetOrdersEnabled result, so the positions and
    // history-lines toggles appear together, only for net-orders accounts.
    if (ServiceHome.isNetOrdersEnabled(acc)) menu.addAction(ChartActions.SHOW_POSITIONS);
    menu.addSeparator();
    menu.addAction(ChartActions.SHOW_HISTORY_HOVER);
    if (isBracketEnabled) menu.addAction(ChartActions.SHOW_HISTORY_LINES);
    getBarData();
    // The label and indicator toggles are offered only in ENTRY_EXIT mode, the only mode in which
    // doPaint draws the P&L label and the arrow.
    if (ChartDefaults.getTradeHistoryDisplay() == TradeHistoryDisplay.ENTRY_EXIT) {
      menu.addAction(ChartActions.SHOW_HISTORY_LABELS);
      menu.addAction(ChartActions.SHOW_HISTORY_IND);
    }
    addPopupGroup(popUpMenu);
  }

  @Override
  public final void onPressed(Point p) {
    TradeHistory proxy = getTradeHistory();
    Account acc = proxy.getAccount();

    // A press does something only for an open trade with a position id on a net-orders-enabled
    // account.
    if (!ServiceHome.isNetOrdersEnabled(acc) || !proxy.isOpen() || CommonUtils.isNullOrEmpty(proxy.getPositionId()))
      return;

    // Under JavaFX the press runs no action here; otherwise the close action is chosen by the
    // account type, as in the popup menu.
    if (!UiUtil.isJavaFx()) {
      if (acc.isNetOrders()) runAction(ChartActions.CLOSE_NET_POSITION_PROXY);
      else runAction(ChartActions.CLOSE_POSITION_PROXY);
    }
  }

  public final void updateTheme() {
    // Only the info box takes its colours from the chart theme; the quantity badge fill colours
    // are fixed, so only its border is themed, and that happens in doPaint.
    infoLabel.setFillColor(getChartTheme().MSG_BG);
    infoLabel.setBorderColor(getChartTheme().MSG_FG);
    infoLabel.setColor(getChartTheme().MSG_BORDER);
    updateLabels(true);
    refreshBounds();
    refresh5();
  }

  /**
   * Rebuilds the info-box and compact-label texts. It returns false when there is no trade or
   * instrument, or when the rounded P&L is unchanged and force is false; otherwise it returns
   * true.
   */
  private boolean updateLabels(boolean force) {
    TradeHistory proxy = getTradeHistory();
    if (proxy == null) return false;

    MWInstrument instr = proxy.getInstrument();
    if (instr == null) return false;

    if (force) proxy.updateInfo();
    // Rounding to 4 decimals ignores tiny changes: 12.34561 and 12.34564 both become 12.3456, so
    // an unforced update stops at the next check.
    double newPnl = CommonUtils.round(proxy.getPnl(), 4);
    if (newPnl == lastPnl && !force) return false;
    lastPnl = newPnl;
    String pnlStr = "";

    // The account line is added only when more than one account exists, because with a single
    // account it adds nothing.
    if (ServiceHome.getAllAccounts().size() > 1
        && !CommonUtils.isNullOrEmpty(proxy.getAccountId())) {
      pnlStr += Messages.getString("LBL_ACCOUNT") + ": " + proxy.getAccountId() + "\r\n";
    }

    Account acc = proxy.getAccount();
    boolean netOrders = ServiceHome.isNetOrdersEnabled(acc);
    if (netOrders) {
      // For net orders the side and entry flags pick the wording: a buy entry opens a long, a sell
      // exit closes a long, and so on.
      if (proxy.isEntry() && proxy.isBuy()) pnlStr += Messages.getString("LBL_LONG_OPEN");
      else if (proxy.isEntry() && !proxy.isBuy()) pnlStr += Messages.getString("LBL_SHORT_OPEN");
      else if (!proxy.isEntry() && !proxy.isBuy()) pnlStr += Messages.getString("LBL_LONG_CLOSE");
      else if (!proxy.isEntry() && proxy.isBuy()) pnlStr += Messages.getString("LBL_SHORT_CLOSE");

      pnlStr += "\r\n";
      pnlStr += Messages.getString("LBL_POSITION") + ":" + proxy.getPositionId() + "\r\n";
    }

    String qtyStr = proxy.format("quantity");
    if (ServiceHome.isNetOrdersAccount(acc))
      qtyStr = ComponentFactory.formatQuantity(proxy.getQuantity());

    pnlStr += proxy.format("action") + " " + qtyStr + "@" + proxy.format("avgPrice");
    pnlStr += "\r\n" + proxy.format("execTime");

    String text = pnlFormat.format(newPnl);

    if (proxy.supportsPL()) {
      pnlStr += "\r\nPL:" + text;
      if (instr.isCash()) {
        pnlStr += "\r\n" + Messages.getString("LBL_PIPS") + ":" + proxy.format("pips");
      }
    }
    // The changed flag is raised only on a real text change, so the width is not re-applied on
    // every pnl event.
    if (!CommonUtils.equal(pnlStr, infoLabel.getText())) {
      infoLabel.setText(pnlStr);
      infoChanged = true;
    }

    pnlStr = "";
    // first tracks whether anything has been written yet, so "\r\n" goes only between items and
    // never before the first.
    boolean first = true;
    if (ChartDefaults.isTradeArrows()) {
      String qtyStr2 = proxy.format("quantity");
      if (ServiceHome.isNetOrdersAccount(acc))
        qtyStr2 = ComponentFactory.formatQuantity(proxy.getQuantity());
      pnlStr += qtyStr2;
      first = false;
    }
    if (ChartDefaults.isTradeLabels()) {
      if (first) first = false;
      else pnlStr += "\r\n";
      pnlStr += proxy.format("avgPrice");
      first = false;
    }
    // Both the P&L and the pips lines are left out when the P&L is exactly zero or the trade does
    // not support P&L; pips also require a cash instrument.
    if (ChartDefaults.isAskVisible() && lastPnl != 0.0 && proxy.supportsPL()) {
      if (first) first = false;
      else pnlStr += "\r\n";
      if (ChartDefaults.isLegendVisible()) pnlStr += "PL:";
      pnlStr += text;
    }
    if (ChartDefaults.isLastPrice() && lastPnl != 0.0 && proxy.supportsPL() && instr.isCash()) {
      if (first) first = false;
      else pnlStr += "\r\n";
      if (ChartDefaults.isLegendVisible()) pnlStr += Messages.getString("LBL_PIPS") + ":";
      pnlStr += proxy.format("pips");
    }
    if (!CommonUtils.equal(pnlStr, pnlLabel.getText())) {
      pnlLabel.setText(pnlStr);
      pnlLabelChanged = true;
    }
    return true;
  }

  public final void detach() {
    getTradeHistory().removePropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    TradeHistory th = getTradeHistory();
    // Events from other sources and properties other than "pnl" are ignored.
    if (th == null || evt.getSource() != th || !CommonUtils.equal(evt.getPropertyName(), "pnl")) return;

    // The old pixel bounds are captured before reset so that the repaint region also covers the
    // area the marker or its labels no longer take up.
    Rectangle bounds = getPixelBounds();
    Graph g = graph;
    if (g == null || bounds == null || !g.isReady() || g.isDisposed()) return;
    if (updateLabels(false) && isApplicable(g)) {
      reset();
      Rectangle newBounds = getPixelBounds();
      repaintRegion(bounds.union(newBounds));
    }
  }

  @Override
  protected final void setupDefaults() {
    // The anchor sits at the trade's centre point; afterChange uses its x and y to centre the
    // quantity badge and its y to place the entry or exit arrow.
    linkComponent = new AnchorPoint(this, ((TradeHistoryDrawing) drawing).getPoint(Coordinate.CENTER));
    linkComponent.setSelected(false);
    ensureChildren();
    addChild2(linkComponent);
  }

  @Override
  public final Cursor getCursorFor(Point ps) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point ps) {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final boolean isMoving() {
    return false;
  }

  @Override
  public final boolean isReadOnly() {
    return false;
  }

  @Override
  public final boolean isDragging() {
    return false;
  }

  @Override
  public final boolean isEnabled3() {
    return false;
  }

  @Override
  public final boolean isMovable() {
    return false;
  }

  @Override
  public final boolean contains5(double x, double y) {
    // The rectangular bounds act as a quick reject before the exact shape test.
    if (!getBounds3().contains(x, y)) return false;
    getBarData();
    if (ChartDefaults.getTradeHistoryDisplay() == TradeHistoryDisplay.ENTRY_EXIT) {
      if (markerShape.contains(x, y)) return true;
    } else {
      if (quantityLabel.contains(x, y)) return true;
    }

    // The info box counts as part of the marker only while it is displayed.
    if (selected3 && getBarData().isShowTHHover()) {
      if (infoLabel.contains(x, y)) return true;
    }
    return false;
  }

  @Override
  protected final void doPaint(Graphics2D gc) {
    ChartTheme t = getChartTheme();
    ChartSettings bc = getBarData();
    TradeHistory proxy = getTradeHistory();

    if (t == null || bc == null) return;
    // Nothing is painted for a selected marker.
    if (isSelected()) return;
    if (proxy == null) return;

    // Painting happens on a copy of the graphics context, so the quality hints, colour and stroke
    // set here do not leak into the caller's context; every exit path disposes the copy.
    Graphics2D g = (Graphics2D) gc.create();
    UiUtil.applyQualityHints(g);

    boolean netOrders = ServiceHome.isNetOrdersEnabled(proxy.getAccount());
    if (ChartDefaults.getTradeHistoryDisplay() == TradeHistoryDisplay.ENTRY_EXIT) {
      if (markerShape == null) {
        g.dispose();
        return;
      }
      Path2D fill = markerShape;
      if (hovered2) fill = markerHoverShape;
      Color c;
      // For net orders the colour follows the P&L sign: gain above zero, flat at exactly zero,
      // loss below. Otherwise it follows buy or sell, using the lighter variants on dark themes.
      if (netOrders) {
        c = t.HIST_LOSS;
        if (lastPnl == 0) c = t.HIST_FLAT;
        else if (lastPnl > 0) c = t.HIST_GAIN;
      } else {
        if (t.isDark()) c = Colors.HIST_SELL_LIGHT;
        else c = Colors.HIST_SELL;
        if (getTradeHistory().isBuy()) {
          if (ChartDefaults.isCancelledOrders()) {
            if (t.isDark()) {
              c = Colors.HIST_BUY_GREEN_LIGHT;
            } else c = Colors.HIST_BUY_GREEN;
          } else {
            if (t.isDark()) c = Colors.HIST_BUY_BLUE_LIGHT;
            else c = Colors.HIST_BUY_BLUE;
          }
        }
      }
      Color fillColor = c;

      g.setColor(fillColor);
      g.fill(fill);

      if (hovered2) {
        g.setColor(t.HIST_HOVER);
        g.setStroke(LineStyles.SOLID_LINE_2PT);
      } else {
        // The outline is a shade of the fill colour, brightened three steps on dark themes and
        // darkened two steps on light ones, so it stands out from the background.
        if (t.isDark()) {
          c = fillColor.brighter();
          g.setColor(c.brighter().brighter());
        } else {
          g.setColor(fillColor.darker().darker());
        }
        g.setStroke(LineStyles.SOLID_LINE);
      }
      g.draw(fill);

      if (bc.isShowTHLabels()) {
        pnlLabel.setBorderColor(t.isDark() ? Color.WHITE : Color.BLACK);
        if (pnlLabel != null) {
          if (pnlLabelChanged) {
            // The 500 px width is applied only after a text change; the flag is then cleared so
            // that later paints skip it.
            pnlLabel.setWidth(500);
            pnlLabelChanged = false;
          }
          pnlLabel.paint(g);
        }
      }
      if (selected3 && bc.isShowTHHover()) drawInfoLabel(g);
      if (bc.isShowTHIndicators()) {
        g.draw(arrowShape);
      }
    } else {
      quantityLabel.setBorderColor(t.isDark() ? Color.WHITE : Color.BLACK);
      quantityLabel.paint(g);
      if (selected3 && bc.isShowTHHover()) {
        drawInfoLabel(g);
      }
    }
    g.dispose();
  }

  /**
   * Shared by doPaint and paintForeground; the callers check the hover and setting conditions, and
   * this method only re-applies the width after a text change.
   */
  private void drawInfoLabel(Graphics2D g) {
    if (infoLabel == null) return;
    if (infoChanged) {
      infoLabel.setWidth(500);
      infoChanged = false;
    }
    infoLabel.paint(g);
  }

  @Override
  public final void paintForeground(Graphics2D g) {
    // Uses the same condition as doPaint, so the info box is also painted in the foreground pass
    // whenever it is shown.
    if (selected3 && getBarData().isShowTHHover()) {
      drawInfoLabel(g);
    }
  }

  /**
   * Returns null when the marker has no drawing; several callers check for that.
   */
  public final TradeHistory getTradeHistory() {
    TradeHistoryDrawing trade = (TradeHistoryDrawing) drawing;
    if (trade == null) return null;
    return trade.getTradeHistory();
  }

  @Override
  public String toString() {
    TradeHistoryDrawing trade = (TradeHistoryDrawing) drawing;
    if (trade == null) return super.toString();
    TradeHistory proxy = getTradeHistory();
    if (proxy == null) return super.toString();
    return proxy.getId();
  }

  @Override
  public final boolean isNear(Point2D p) {
    // Acts as hover entry: it returns false if the hover is already active, and otherwise sets up
    // the hover state and returns true.
    if (selected3) return false;
    ChartSettings settings = getBarData();
    boolean drawLines = settings.isShowTHLines();

    setHovered2(true);
    updateSamePositionMarkers();

    // Dashed connectors left from an earlier hover are removed first, so repeated hovers do not
    // pile up duplicate lines.
    if (!connectorLines.isEmpty()) {
      for (Iterator iter2 = connectorLines.iterator(); iter2.hasNext(); ) {
        graph.removeFigure((TradeConnector) iter2.next());
      }
      connectorLines.clear();
    }
    for (Iterator iter = samePositionMarkers.iterator(); iter.hasNext(); ) {
      TradeHistoryMarker m = (TradeHistoryMarker) iter.next();
      if (m.isSelected()) continue;
      m.setHovered2(true);
      m.refresh5();
      // When permanent connector lines are shown, no temporary link is created; those existing
      // lines are dashed below instead.
      if (drawLines) continue;
      TradeConnector link = new TradeConnector(graph, getTradeHistory(), m.getTradeHistory());
      link.setDashed(true);
      connectorLines.add(link);
      graph.addFrontFigure(link);
      graph.sendToBack(link);
      link.reset();
      link.invalidate();
    }

    if (drawLines) {
      List traderHistoryLines = getConnectors();
      for (Iterator iter2 = traderHistoryLines.iterator(); iter2.hasNext(); ) {
        TradeConnector line = (TradeConnector) iter2.next();
        line.setDashed(true);
        line.refresh5();
      }
    }

    // Setting the flag before afterChange makes the recomputed bounds include the info box.
    selected3 = true;
    afterChange();
    return true;
  }

  @Override
  public final boolean isInside(Point2D p) {
    // Acts as hover exit and undoes isNear: sibling markers lose their highlight, and permanent
    // lines go back to solid unless they are selected. Otherwise the temporary connectors are
    // cleared and removed.
    if (!selected3) return false;
    setHovered2(false);
    updateSamePositionMarkers();
    for (Iterator iter = samePositionMarkers.iterator(); iter.hasNext(); ) {
      TradeHistoryMarker m = (TradeHistoryMarker) iter.next();
      if (m.isSelected()) continue;
      m.setHovered2(false);
      m.refresh5();
    }
    ChartSettings settings = getBarData();
    if (settings.isShowTHLines()) {
      List traderHistoryLines = getConnectors();
      for (Iterator iter2 = traderHistoryLines.iterator(); iter2.hasNext(); ) {
        TradeConnector line = (TradeConnector) iter2.next();
        if (line.isSelected()) continue;
        line.setDashed(false);
        line.refresh5();
      }
    } else {
      for (Iterator iter = connectorLines.iterator(); iter.hasNext(); ) {
        TradeConnector link = (TradeConnector) iter.next();
        link.clearSelection();
        graph.removeFigure(link);
      }
      connectorLines.clear();
    }
    selected3 = false;
    afterChange();
    return true;
  }

  @Override
  public final double getMinValue() {
    return minBound;
  }

  @Override
  public final double getRatio() {
    return maxBound;
  }

  public final ChartPoint getCenterPoint() {
    return centerPoint;
  }

  /**
   * The hover state thickens the quantity badge border to 3 pt. Entering hover also brings the
   * marker to the front and asks the graph, which must be a PriceGraph, to reload its history
   * markers.
   */
  private void setHovered2(boolean hovered) {
    this.hovered2 = hovered;

    if (hovered) {
      quantityLabel.setBorderStroke(LineStyles.SOLID_LINE_3PT);
    } else {
      quantityLabel.setBorderStroke(LineStyles.SOLID_LINE);
    }
    if (hovered) {
      graph.bringToFront(this);
      ((PriceGraph) graph).reloadHistoryProxies();
    }
  }

  /** A marker is linked once a connector line ends at it. */
  public final boolean isLinked() { return !getConnectors().isEmpty(); }

  /** The trade's instrument. */
  public final MWInstrument getInstrument() throws MWException { return getTradeHistory().getInstrument(); }

  /** Lays the marker out again, which recomputes its bounds. */
  private void refreshBounds() { afterChange(); }

  /**
   * Builds a new list on each call by scanning the graph's front figures for connectors that start
   * or end at this marker.
   */
  private List getConnectors() {
    List list = new ArrayList();
    for (Iterator iter = graph.getFrontFigures().iterator(); iter.hasNext(); ) {
      Object obj = iter.next();
      if (!(obj instanceof TradeConnector)) continue;
      TradeConnector connector = (TradeConnector) obj;
      if (connector.getStartTrade() == this || connector.getEndTrade() == this) list.add(connector);
    }
    return list;
  }

  private void updateSamePositionMarkers() {
    // For a closed trade the first result is kept; for an open trade the list is rebuilt on each
    // call.
    if (samePositionMarkers != null && !getTradeHistory().isOpen()) return;
    samePositionMarkers = new ArrayList();
    List histories = TradeHistoryDirectory.getByPosition(getTradeHistory().getPositionId());
    // A position with no histories or just this one trade leaves an empty list.
    if (CommonUtils.isEmpty(histories) || histories.size() == 1) return;
    // Iterates over a copy of the front-figure list, not the graph's own list.
    List list = new ArrayList(graph.getFrontFigures());
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Object obj = iter.next();
      if (!(obj instanceof TradeHistoryMarker)) continue;
      TradeHistoryMarker m = (TradeHistoryMarker) obj;
      if (m == this || m.isSelected()) continue;
      if (histories.contains(m.getTradeHistory())) samePositionMarkers.add(m);
    }
  }

  @Override
  protected final void afterChange() {
    if (!graph.isReady()) return;
    getBarData();
    if (ChartDefaults.getTradeHistoryDisplay() == TradeHistoryDisplay.ENTRY_EXIT) {
      TradeHistory proxy = getTradeHistory();
      // With no bar at the execution time the marker has no shape, and its bounds collapse to zero
      // below.
      HoverOverlay bar = graph.getBarAtTime(proxy.getExecTime());
      if (bar == null) markerShape = null;
      else {
        int offsetX = (int) bar.getCenter().getX();
        int align = 1;
        int offsetY;
        Orientation direction;
        // Buys are anchored at the bar's maxY edge and sells at its minY edge; align is +1 or -1
        // so the size padding below moves the marker further out along y, away from the bar.
        if (proxy.isBuy()) {
          offsetY = (int) bar.getMaxY();
          direction = Orientation.UP;
        } else {
          offsetY = (int) bar.getMinY();
          align = -1;
          direction = Orientation.DOWN;
        }
        int w = 5;
        int h = 2;
        int p = 4;

        getBarData();
        // Each chart size sets the triangle dimensions and the gap from the bar. For example, a
        // MEDIUM buy on a bar with maxY 200 gets offsetY 210 before stacking.
        switch (ChartDefaults.getPrimarySize()) {
          case TINY:
            w = 5;
            h = 2;
            p = 4;
            offsetY += align * 6;
            break;
          case SMALL:
            w = 6;
            h = 3;
            p = 6;
            offsetY += align * 8;
            break;
          case MEDIUM:
            w = 7;
            h = 3;
            p = 8;
            offsetY += align * 10;
            break;
          case LARGE:
            w = 10;
            h = 4;
            p = 10;
            offsetY += align * 12;
            break;
          case EXTRA_LARGE:
            w = 14;
            h = 6;
            p = 14;
            offsetY += align * 16;
            break;
          default:
            break;
        }
        offsetY = offsetY + computeStackOffset();
        markerShape = ComponentFactory.createMarkerShape(direction, offsetX, offsetY, h, w, p);
        // The hover shape is the same triangle enlarged (h+1, w+3, p+3), and the layout bounds
        // start from it, so the larger hover shape always fits inside them.
        markerHoverShape = ComponentFactory.createMarkerShape(direction, offsetX, offsetY, h + 1, w + 3, p + 3);
        if (proxy.isEntry()) {
          // Entries get a right-pointing arrow 4 px left of the bar; exits get a left-pointing
          // arrow 4 px right of the bar, both at the anchor's y.
          arrowShape = ComponentFactory.createArrowShape(Orientation.RIGHT, (int) bar.getMinX() - 4, (int) linkComponent.getY(), 3, 3, 4);
        } else {
          arrowShape = ComponentFactory.createArrowShape(Orientation.LEFT, (int) bar.getMaxX() + 4, (int) linkComponent.getY(), 3, 3, 4);
        }
      }
      if (markerShape == null) {
        setBounds(0, 0, 0, 0);
        return;
      }
      // The bounds grow from the hover shape to include each optional part only when it is shown,
      // so hit testing and repaints cover exactly what doPaint draws.
      Rectangle2D r = (Rectangle2D) markerHoverShape.getBounds().clone();
      infoLabel.setPosition2(r.getMaxX() + 5, r.getY());

      if (getTradeHistory().isBuy()) {
        pnlLabel.setPosition2(r.getCenterX() - pnlLabel.getWidth() / 2.0, r.getMaxY());
      } else {
        pnlLabel.setPosition2(r.getCenterX() - pnlLabel.getWidth() / 2.0,
            r.getMinY() - pnlLabel.getHeight());
      }
      if (getBarData().isShowTHLabels()) {
        Rectangle2D.union(r, pnlLabel.getBounds(), r);
      }
      if (getBarData().isShowTHIndicators()) {
        Rectangle2D.union(r, arrowShape.getBounds(), r);
      }
      if (selected3 && getBarData().isShowTHHover()) {
        Rectangle2D.union(r, infoLabel.getBounds(), r);
      }
      setBounds(r);
    } else {
      quantityLabel.moveCenterTo(linkComponent.getX(), linkComponent.getY() + computeStackOffset());
      infoLabel.setPosition2(quantityLabel.getX() + quantityLabel.getWidth() + 5, quantityLabel.getY());
      Rectangle2D r = (Rectangle2D) quantityLabel.getBounds().clone();
      // The badge bounds are widened by 1 px on every side, which covers the border stroke.
      r.setFrame(r.getX() - 1, r.getY() - 1, r.getWidth() + 2, r.getHeight() + 2);
      Shape shape = quantityLabel.getShape();
      if (shape != null) Rectangle2D.union(r, shape.getBounds2D(), r);
      if (selected3 && getBarData().isShowTHHover()) {
        Rectangle2D.union(r, infoLabel.getBounds(), r);
      }
      setBounds(r);
    }
  }

  /**
   * Sums the heights of earlier-created markers on the same side (buy or sell) whose trades fall
   * inside the same bar, so this marker sits beyond them.
   */
  private int computeStackOffset() {
    if (cachedStackOffset != null) {
      return cachedStackOffset;
    }
    int stackedOffset = 0;

    TradeHistory proxy = getTradeHistory();
    if (proxy == null) return 0;
    HoverOverlay bar = graph.getBarAtTime(proxy.getExecTime());
    if (bar == null) return 0;
    List overlap = new ArrayList();
    PriceGraph g = (PriceGraph) graph;
    List tradeMarkers = new ArrayList(g.getTradeProxies());
    for (Iterator iter = tradeMarkers.iterator(); iter.hasNext(); ) {
      TradeHistoryMarker m = (TradeHistoryMarker) iter.next();
      if (m == this) continue;
      TradeHistory th = m.getTradeHistory();
      if (th == null) continue;
      if (th.isBuy() != proxy.isBuy()) continue;
      if (!bar.getData().containsTime(th.getExecTime())) continue;
      overlap.add(m);
    }
    if (!CommonUtils.isEmpty(overlap)) {
      for (Iterator iter = overlap.iterator(); iter.hasNext(); ) {
        TradeHistoryMarker m = (TradeHistoryMarker) iter.next();
        if (m.index < index) {
          getBarData();
          if (ChartDefaults.getTradeHistoryDisplay() == TradeHistoryDisplay.ENTRY_EXIT) {
            // In ENTRY_EXIT mode each earlier marker adds its label height, or 3 px without
            // labels, plus its triangle height; for example, two earlier buys with labels 14 px
            // tall and triangles 10 px tall give 48.
            if (getBarData().isShowTHLabels()) stackedOffset += m.pnlLabel.getHeight();
            else stackedOffset += 3;
            if (m.markerShape != null) stackedOffset += m.markerShape.getBounds().getHeight();
          } else {
            // In badge mode each earlier marker adds this marker's own badge height.
            stackedOffset += quantityLabel.getHeight();
          }
        }
      }
    }

    // Sell offsets are negated so that stacking goes in the opposite y direction from buys,
    // matching the sign of align in afterChange.
    if (!proxy.isBuy()) stackedOffset = -stackedOffset;
    // Only a complete bar's offset is cached; for a bar that is not complete, the offset is
    // recomputed on each call.
    if (bar.getData().isComplete()) cachedStackOffset = stackedOffset;
    return stackedOffset;
  }

  @Override
  public final ChartDrawing getStudy() {
    return (TradeHistoryDrawing) drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (TradeHistoryDrawing) drawing;
  }
}
