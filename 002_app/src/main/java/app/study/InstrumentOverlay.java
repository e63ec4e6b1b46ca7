/*
 * Draws a second instrument's prices over a chart by matching each visible chart bar to that
 * instrument's bar at or before the same time. updateRange stores the chart bars and index window.
 * updateDataPoints, called from reset, layoutChildren and repaint, looks up the matching bars and
 * sets the range of the overlay's own price axis. onDataChanged then maps them to pixels: a line
 * path and fill path for line bar types, or one PriceBar per point otherwise. recalculate and
 * computeBoundary rework only the last point when it changes, so that only a small rectangle needs
 * repainting. Drags are previewed in paintAt by translating the output, and commit applies them as
 * an axis range move and a bar shift.
 */
package app.study;

import app.action.ChartActions;
import actions.ActionGroup;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.action.BarPropertiesAction;
import app.io.Figure2;
import app.chart2.AbstractVerticalAxis;
import app.chart2.HoverOverlay;
import app.chart2.PriceAxis;
import app.chart2.PriceBar;
import app.drawing2.InstrumentStudy;
import app.api.TextBox;
import app.layout.UiUtil;
import chart.ChartView;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.JPopupMenu;

public final class InstrumentOverlay extends ChartComponentBase {
  /**
   * Instrument bars matched to the chart bars of the visible window, in window order; an entry is
   * null where no instrument bar exists at or before that chart bar's time.
   */
  private List<Bar> dataPoints = new ArrayList<>();
  /**
   * For non-line bar types, one PriceBar per drawn entry, with null placeholders for skipped
   * entries so that list position still matches bar position for findPointAt; null until
   * onDataChanged runs and cleared again by updateDataPoints.
   */
  private List<HoverOverlay> overlayPoints = null;
  /**
   * Maps values to pixels for this overlay, except in percent-change mode, where the graph's
   * vertical axis is used instead; refresh sets it to null.
   */
  protected PriceAxis valueScale;
  /**
   * Built by onDataChanged and rebuilt by computeBoundary; null when there is nothing to draw as a
   * line.
   */
  private Path2D linePath;
  /**
   * Runs along the line and is closed down to the bottom edge of the graph bounds, so it can be
   * filled under the line.
   */
  private Path2D fillPath;
  /**
   * Highest line y (smallest pixel value) and graph bottom, used as the ends of the gradient fill.
   */
  private int fillTop, fillBottom;
  /**
   * Live quote source for the instrument; it carries both listeners while subscribed.
   */
  private Ticker ticker;
  /**
   * Point currently marked with setSelected3(true) under the mouse; at most one at a time.
   */
  private HoverOverlay hoverPoint;
  /**
   * Becomes true once updateDataPoints has set the axis range, so later rebuilds only reset it
   * when the view is auto-scaled.
   */
  private boolean rangeSet = false;
  /**
   * Set for the duration of onDataChanged; isBusy reads it, and computeBoundary returns null while
   * it is set.
   */
  private boolean updating2 = false;
  /**
   * Stops doPaint from entering itself again while a paint is in progress.
   */
  private boolean painting = false;
  /** Set while the overlay is dragged; the legend is not drawn again until commit. */
  private boolean dirty = false;
  /** Lays the value axis out again when the last price moves. */
  final UnaryOperator<PriceAxis> scaleManager = axis -> { axis.recalculate(); return axis; };
  /**
   * Shows the instrument symbol just to the right of the last point; width is kept at 200.
   */
  private TextBox symbolLabel;
  /**
   * Added to the ticker only while the axis is shown or the axis serves as the crosshair panel.
   */
  private PropertyChangeListener lastPriceListener = new ManagerRefreshListener(this);
  /**
   * Stays on the ticker for as long as it is subscribed, whatever the axis state.
   */
  private PropertyChangeListener quoteListener = new ManagerPropertyListener(this);

  public InstrumentOverlay(Graph graph) {
    this(new InstrumentStudy(), graph);
  }

  /**
   * Falls back to the theme's instrument line color when the settings hold none.
   */
  @Override
  public Color getLineColor() {
    Color color = getSettings().getColor();
    if (color == null) color = getBarTheme().INSTRUMENT_LINE;
    return color;
  }

  /**
   * The axis must exist before subscribeTicker runs, because subscribing sets the axis instrument
   * and adds its quote labels.
   */
  public InstrumentOverlay(InstrumentStudy settings, Graph graph) {
    super(settings, graph);
    valueScale = new PriceAxis(graph.getSettings(), settings.getInstrument());
    valueScale.setTopPadding(ChartDefaults.getLabelOffsetX());
    valueScale.setBottomPadding(ChartDefaults.getLabelOffsetY());
    valueScale.setInverted(settings.isInverted());
    // Flag 2 when the axis is shown and 1 otherwise, the same choice updateListeners makes later.
    if (settings.isShowAxis()) valueScale.setFlags(2);
    else valueScale.setFlags(1);
    subscribeTicker();
    MWInstrument instrument = settings.getInstrument();
    // A missing instrument gives an empty label rather than failing.
    String symbolDisplay = (instrument == null) ? "" : instrument.getSymbolDisplay();
    symbolLabel = new TextBox(symbolDisplay, FontDefaults.getDefaultFont());
    symbolLabel.setWidth(200);
    ActionGroup popupGroup = new ActionGroup(Messages.getString("LBL_EDIT"));
    popupGroup.addDescriptor(ChartActions.EDIT_INSTRUMENT_OVERLAY);
    popupGroup.addDescriptor(ChartActions.DELETE);
    addPopupGroup(popupGroup);
    // Temporary range of 0 to 100 minimum ticks (a 0.01 tick gives 0 to 1) until updateDataPoints
    // sets one from real data.
    if (instrument != null) valueScale.setRange(0, instrument.getMinTick() * 100);
  }

  @Override
  public void onClick(Point p) {
    // Any click on the overlay opens its edit action.
    runAction(ChartActions.EDIT_INSTRUMENT_OVERLAY);
  }

  @Override
  public int getPadding() {
    // A positive bar shift doubles as the padding; zero or negative shifts fall back to the base
    // padding.
    int shift = getSettings().getShift();
    if (shift > 0) return shift;
    return super.getPadding();
  }

  @Override
  public String getTypeName() {
    return Messages.getString("LBL_INSTRUMENT_OVERLAY");
  }

  @Override
  public String getDescription() {
    return toString();
  }

  @Override
  public boolean isMovable() {
    return true;
  }

  @Override
  public boolean isLegendVisible() {
    return getSettings().isShowLegend();
  }

  @Override
  public boolean isEnabled2() {
    return false;
  }

  @Override
  public Cursor getCursorFor(Point p) {
    return null;
  }

  @Override
  public javafx.scene.Cursor getFxCursorFor(Point p) {
    return null;
  }

  @Override
  public List getSubComponents() {
    // A one-element list holding the instrument, which may be null.
    List list = new ArrayList<>();
    list.add(getSettings().getInstrument());
    return list;
  }

  @Override
  public MWInstrument getInstrument() {
    return getSettings().getInstrument();
  }

  @Override
  public boolean hasSubComponents() {
    return true;
  }

  @Override
  public void setAnchorPoint(Point2D p) {
    super.setAnchorPoint(p);
    // Anchor moves happen while dragging; commit clears the flag again.
    dirty = true;
  }

  /** Takes the chart's bars, bar size and visible index range; reset then rebuilds the points. */
  public void updateRange(List<Bar> bars, BarSize barSize, int startIndex, int endIndex) {
    // Only stores the values; the shift is applied to the window later, in getStartIndex and
    // getEndIndex.
    this.bars = bars;
    this.barSize = barSize;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  /** Rebuilds the instrument points for the current bars and lays them out again. */
  @Override
  public void reset() {
    // Must come before onDataChanged, which reads the dataPoints list this rebuilds.
    updateDataPoints();
    onDataChanged();
  }

  /** True while the points and paths are being rebuilt. */
  private boolean isBusy() { return updating2; }

  /** The view showing this overlay's graph. */
  private ChartView getView() { return graph == null ? null : graph.getDrawingSettings2(); }

  @Override
  public void commit() {
    // Applies a finished drag, vertically to the axis range and horizontally to the bar shift.
    InstrumentStudy settings = getSettings();
    ChartSettings chartSettings = (graph == null) ? null : graph.getSettings();
    if (settings == null || chartSettings == null) return;

    Rectangle2D bounds = getBounds();
    // Update the range
    double d = boundingBox.getY() - bounds.getY();
    double diff = d * valueScale.getValuePerPixel();
    if (settings.isInverted()) diff = -diff;
    double min = valueScale.roundValue2(valueScale.getUnpaddedMin() + diff);
    double max = valueScale.roundValue2(valueScale.getUnpaddedMax() + diff);
    valueScale.setRange(min, max);

    // Update the shift
    if (!settings.isLockShift()) {
      d = boundingBox.getX() - bounds.getX();
      // Whole bars only, rounded down: 25 px with an 8 px bar width gives 3, while -5 px gives
      // floor(-0.625) = -1.
      int f = (int) Math.floor(d / chartSettings.getBarWidth());
      if (f != 0) {
        settings.setShift(settings.getShift() + f);
      }
    }
    dirty = false;
  }

  // Applies any shifting to the graphics object
  @Override
  protected void paintAt(Graphics2D g2d, Point2D p) {
    InstrumentStudy settings = getSettings();
    ChartSettings chartSettings = (graph == null) ? null : graph.getSettings();
    if (settings == null || chartSettings == null) return;

    Rectangle2D bounds = getBounds();
    // Vertical offset from the drag point
    double d = p.getY() - bounds.getY();

    double f = 0;
    // Uses the same floor-to-whole-bars rule as commit, so the preview snaps to the shift that
    // commit will store; the vertical offset is not snapped.
    if (!getSettings().isLockShift()) {
      double dx = p.getX() - bounds.getX();
      f = Math.floor(dx / chartSettings.getBarWidth());
      f = f * chartSettings.getBarWidth();
    }
    g2d.translate(f, d);
    paintWithChildren(g2d);
    // Undoes the translation so later painting on the same graphics is not offset.
    g2d.translate(-f, -d);
  }

  @Override
  public void showPopup(JPopupMenu menu, Point p) {
    super.showPopup(menu, p);
    // Checked before anything is added, so the separator appears only when the base menu already
    // has items.
    boolean hasElements = !CommonUtils.isEmpty(menu.getSubElements());

    // The bar properties item is only added when a point lies under the cursor.
    HoverOverlay point = findPointAt(p.x, p.y);
    if (point == null) return;
    if (hasElements) menu.addSeparator();
    menu.add(UiUtil.createMenuItem(
        new BarPropertiesAction((graph.getSettings()).getChart(), point.getData(), point.getInstrument())));
  }

  @Override
  public synchronized void refresh() {
    super.refresh();
    // Listeners are removed before the ticker is dropped, so the ticker stops calling into this
    // overlay.
    if (ticker != null) {
      ticker.removePropertyChangeListener(lastPriceListener);
      ticker.removePropertyChangeListener(quoteListener);
    }
    if (graph != null) graph.removeSubPanel(valueScale);
    if (valueScale != null) valueScale.reset();
    valueScale = null;
    dataPoints = null;
    overlayPoints = null;
    ticker = null;
  }

  @Override
  public void layoutChildren() {
    super.layoutChildren();
    // Sets axis flags, panels and inversion before the points are mapped through the axis.
    updateListeners();
    updateDataPoints();
    onDataChanged();
    graph.removeSelectedFromPanel();
    graph.removeSelectedFromPanel();
  }

  @Override
  public void repaint() {
    super.repaint();
    // Same order as layoutChildren: listeners and axis first, then data points, then pixel
    // mapping.
    updateListeners();
    updateDataPoints();
    onDataChanged();
    graph.removeSelectedFromPanel();
    graph.removeSelectedFromPanel();
  }

  @Override
  public void selectItem() {
    super.selectItem();
    // Takes the overlay's own axis out of the graph's panels when the item is selected.
    graph.removeSubPanel(valueScale);
  }

  @Override
  public boolean isInside(Point2D point) {
    // Reports true only while a point is hovered, and clears that hover as it does so.
    if (hoverPoint == null) return false;
    clearHover();
    return true;
  }

  public void updateHover(Point p) {
    HoverOverlay hoverPoint = findPointAt(p.x, p.y);
    if (hoverPoint == null) {
      clearHover();
      return;
    }
    // The same point as before needs no repaint.
    if (hoverPoint == this.hoverPoint) return;

    clearHover();
    this.hoverPoint = hoverPoint;
    this.hoverPoint.setSelected3(true);
    // Only the bounds of the point that changed are repainted.
    graph.repaintRect(this.hoverPoint.getBounds());
  }

  private void clearHover() {
    if (this.hoverPoint == null) return;
    hoverPoint.setSelected3(false);
    graph.repaintRect(hoverPoint.getBounds());
    hoverPoint = null;
  }

  private void subscribeTicker() {
    // Does nothing without an instrument, leaving any existing subscription in place.
    MWInstrument instrument = getSettings().getInstrument();
    if (instrument == null) return;

    // Reset the old listeners
    if (ticker != null) {
      // Old listeners come off first, so switching instruments does not leave them on the previous
      // ticker.
      ticker.removePropertyChangeListener(quoteListener);
      ticker.removePropertyChangeListener(lastPriceListener);
    }
    valueScale.setInstrument(instrument);
    ticker = Ticker.getTicker(instrument);
    ticker.addPropertyChangeListener(quoteListener);
    // The quote listener is always attached; the last-price listener only while the axis is shown.
    if (getSettings().isShowAxis()) ticker.addPropertyChangeListener(lastPriceListener);
    else ticker.removePropertyChangeListener(lastPriceListener);

    // Five named labels are added to the axis, seeded with the ticker's current high, low, ask,
    // bid and last prices.
    valueScale.addLabel("high", ticker.getHigh(), Color.BLACK, getChartTheme().IND_OUTLINE,
        getChartTheme().IND_HIGH_PRICE_BG, null);
    valueScale.addLabel("low", ticker.getLow(), Color.BLACK, getChartTheme().IND_OUTLINE,
        getChartTheme().IND_LOW_PRICE_BG, null);
    valueScale.addLabel("askPrice", ticker.getAskPrice(), Color.BLACK, getChartTheme().IND_OUTLINE,
        getChartTheme().IND_ASK_PRICE_BG, null);
    valueScale.addLabel("bidPrice", ticker.getBidPrice(), Color.BLACK, getChartTheme().IND_OUTLINE,
        getChartTheme().IND_BID_PRICE_BG, null);
    valueScale.addLabel("lastPrice", ticker.getLastPrice(), Color.BLACK, Color.BLACK,
        getChartTheme().IND_LAST_VALUE_BG, null);
  }

  public InstrumentStudy getSettings() {
    // The definition from the base class, which the constructors always set to an InstrumentStudy.
    return (InstrumentStudy) definition;
  }

  public void setInstrument(MWInstrument instrument) {
    getSettings().setInstrument(instrument);
    subscribeTicker();
    // The instrument must not be null here, since its symbol is read directly.
    symbolLabel.setText(instrument.getSymbolDisplay());
    symbolLabel.setWidth(200);
  }

  @Override
  public AbstractVerticalAxis computeTooltipPosition() {
    return valueScale;
  }

  @Override
  public boolean isResizable2() {
    return getSettings().isBarUpdates();
  }

  @Override
  public void onActivate() {
    // recalculate runs first so the range and last point are current when the repaint region is
    // computed.
    recalculate();
    computeBoundary();
  }

  @Override
  protected void doPaint(Graphics2D g) {
    // A nested paint call returns at once, and the finally block always clears the flag.
    if (painting) return;
    painting = true;
    try {
      if (!dirty) drawLegend(g);

      // With NO_BARS only the legend is drawn; the symbol label is skipped as well.
      if (getSettings().getBarType() == Enums.BarType.NO_BARS) return;

      // Each path field is read once into a local, so a rebuild that swaps the fields cannot
      // change them halfway through painting.
      Path2D linePath = this.linePath;
      Path2D fillPath = this.fillPath;
      if (linePath == null && overlayPoints == null) return;

      Enums.BarType type = getBarType();
      if (type.isLine()) {
        if (linePath == null) return;
        Color color = getLineColor();
        if (color == null) color = getChartTheme().PRICE_LINE;

        // LINE_FILL fills with a translucent copy of the line color; LINE_GRADIENT fades from
        // fillTop down to fillBottom; the other line types draw the line only.
        if (type == Enums.BarType.LINE_FILL) {
          g.setColor(UiUtil.withAlphaScale(color, 60));
          if (fillPath != null) g.fill(fillPath);
        } else if (type == Enums.BarType.LINE_GRADIENT) {
          g.setPaint(new LinearGradientPaint(0, fillTop, 0, fillBottom, new float[] {0, 1}, new Color[] {
              UiUtil.withAlphaScale(color, 160), UiUtil.withAlphaScale(color, 0)}));
          if (fillPath != null) g.fill(fillPath);
        }

        g.setColor(color);
        // Editable overlays use the outline stroke.
        if (isEditable()) g.setStroke(getSettings().getOutlineStroke());
        else g.setStroke(getSettings().getStroke());
        g.draw(linePath);
      } else {
        Color c = getLineColor();
        Color bdec = UiUtil.withAlphaScale(c, 150);
        // When focused and not a bar type, null fill and border colors are passed to every point.
        if (isFocused() && !type.isBar()) c = bdec = null;

        // Iterates a copy, so a concurrent rebuild that replaces the list does not disturb the
        // loop; null placeholders are skipped.
        List<HoverOverlay> overlayPoints = new ArrayList(this.overlayPoints);
        for (Iterator<HoverOverlay> it = overlayPoints.iterator(); it.hasNext();) {
          HoverOverlay data;
          if ((data = it.next()) == null) continue;
          data.setFillColor(c);
          data.setBorderColor(bdec);
          data.paint(g);
        }
      }
      if (getSettings() != null && getSettings().isShowLabel() && symbolLabel != null) {
        symbolLabel.setBorderColor(getLineColor());
        symbolLabel.paint(g);
      }
    } finally {
      painting = false;
    }
  }

  @Override
  public boolean contains5(double x, double y) {
    // Hit test order: base shape, then the label when shown, then the individual points.
    if (super.contains5(x, y)) return true;
    if (getSettings().isShowLabel() && symbolLabel.containsPoint(x, y)) return true;
    if (CommonUtils.isEmpty(overlayPoints)) return false;
    HoverOverlay data = findPointAt(x, y);
    if (data != null) return true;
    return false;
  }

  public HoverOverlay findPointAt(double x, double y) {
    if (CommonUtils.isEmpty(overlayPoints)) return null;
    int width = graph.getSettings().getBarWidth();
    // Integer division picks one slot per bar width from the axis's left edge: x = 130, left width
    // 50 and width 8 give index 10. Java truncates toward zero, so x up to 7 px left of the edge
    // still maps to 0; the exact contains5 test below filters these out.
    int index = ((int) x - graph.getAxis().getLeftWidth()) / width;
    if (index < 0 || index >= overlayPoints.size()) return null;
    HoverOverlay data = overlayPoints.get(index);
    if (data == null) return null;
    // The slot only narrows the search; the point's own shape must contain the position.
    if (!data.contains5(x, y)) return null;
    return data;
  }

  public Float getLastValue() {
    List<Bar> bars = this.bars;
    // Needs at least two chart bars, because it may fall back to the second to last one.
    if (CommonUtils.isEmpty(bars) || bars.size() < 2) return null;
    MWInstrument instrument = getSettings().getInstrument();
    BarDataManager analysis = graph.getSettings().getAnalysis();
    Bar last = bars.get(bars.size() - 1);
    if (last == null) return null;
    // A last bar that is not adjustable is passed over in favor of the one before it.
    if (!last.isAdjustable()) last = bars.get(bars.size() - 2);
    if (last == null) return null;
    Bar data = analysis.getInstrumentBarAtOrBefore(instrument, last.getTime());
    if (data == null) return null;
    // Null is returned at any step where a bar is missing.
    return data.getInputValue(getSettings().getBarInput(), getBarData(), getBarType());
  }

  @Override
  public void onDataChanged() {
    // Returns early without bars, with a graph that is not ready or is detached, or during a
    // rebuild already in progress.
    List bars = this.bars;
    Graph graph = this.graph;
    InstrumentStudy settings = getSettings();
    if (CommonUtils.isEmpty(bars) || graph == null || !graph.isReady() || graph.isDetached() || settings == null || isBusy())
      return;
    MWInstrument instrument = settings.getInstrument();
    if (instrument == null) return;
    if (updating2) return;
    try {
      updating2 = true;
      // Spacing between bars taken from the axis minimum tick size, not from the chart settings
      // bar width.
      int barWidth = graph.getAxis().getMinTickSize();
      int startLeft = graph.getAxis().getLeftWidth();
      boolean isTime = graph.getAxis().isUseTime();
      Enums.BarType type = getBarType();
      boolean isPct = type == Enums.BarType.PERCENT_CHANGE;
      boolean inverted = settings.isInverted();
      BarData bd = getBarData();
      PriceAxis valueScale = this.valueScale;

      // With a hidden axis, the overlay axis takes the bounds of the graph's vertical axis, so its
      // toY lands on the same pixel rows.
      if (!settings.isShowAxis()) this.valueScale.setBounds(graph.getVerticalAxis().getBounds());

      // Percent-change values share the graph's own vertical axis.
      if (isPct) valueScale = (PriceAxis) graph.getVerticalAxis();

      List<HoverOverlay> overlayPoints = new ArrayList<>();
      // Synchronized because computeBoundary locks on this same list while it replaces the last
      // entry.
      List<Point2D> points = Collections.synchronizedList(new ArrayList<>());
      // Values below five minimum ticks are treated as missing; for example, a 0.01 tick gives a
      // 0.05 threshold.
      double sw = instrument.getMinTick() * 5;
      Path2D linePath = null;
      Path2D fillPath = new Path2D.Double();
      Rectangle2D bounds = graph.getGraphBounds();
      // The fill starts at the bottom-left corner, follows the line, then drops to the bottom at
      // the last x and closes.
      fillPath.moveTo(bounds.getMinX(), bounds.getMaxY());
      int top = (int) bounds.getMaxY();
      int x = 0;
      int shift = settings.getShift();
      List<Bar> dataPoints = this.dataPoints;

      for (int i = 0; i < dataPoints.size(); i++) {
        Bar data = dataPoints.get(i);
        if (data == null) {
          // A missing bar in a line type is dropped, so the line bridges the gap; other types keep
          // a null to keep positions aligned.
          if (type.isLine()) continue;
          overlayPoints.add(null);
          continue;
        }
        if (isTime) {
          x = (int) graph.toPixelX(data.getTime());
          // In time mode the shift moves points by whole bar widths; a shift of 2 with width 6
          // adds 12 px.
          if (shift != 0) x += shift * barWidth;
        } else {
          x = i * barWidth + startLeft;
        }
        float value = data.getInputValue(settings.getBarInput(), bd, type);
        if (isPct && inverted) value = -value;
        // Skip anything below this threshold
        if (value < sw && !isPct) {
          overlayPoints.add(null);
          continue;
        }
        int y = (int) valueScale.toY(value);

        if (type.isLine()) {
          if (linePath == null) {
            linePath = new Path2D.Double();
            linePath.moveTo(x, y);
          } else linePath.lineTo(x, y);
          fillPath.lineTo(x, y);
          if (y < top) top = y;
        } else overlayPoints.add(new PriceBar(graph, data, type, settings.getBarInput(), valueScale, x, instrument));
        points.add(new Point(x, y));
      }
      // With no points drawn, x is still 0 and the fill collapses to the bottom-left corner.
      fillPath.lineTo(x, bounds.getMaxY());
      fillPath.closePath();
      this.fillPath = fillPath;
      fillTop = top;
      fillBottom = (int) bounds.getMaxY();
      this.linePath = linePath;

      // The overlay's bounds cover the whole graph area.
      setBounds(bounds);

      if (!CommonUtils.isEmpty(points)) {
        Point2D p = points.get(points.size() - 1);
        // The label sits 7 px right of the last point, vertically centered on it.
        if (p != null) symbolLabel.setPosition2(p.getX() + 7, p.getY() - symbolLabel.getHeight() / 2.0);
      }

      // Both lists are assigned only after they are fully built.
      this.points = points;
      this.overlayPoints = overlayPoints;
    } finally {
      updating2 = false;
    }
  }

  private Enums.BarType getBarType() {
    // A chart-wide percent-change setting overrides the overlay's own bar type.
    if ((graph.getSettings()).getBarType() == Enums.BarType.PERCENT_CHANGE) return Enums.BarType.PERCENT_CHANGE;
    return getSettings().getBarType();
  }

  /**
   * Recomputes the ranges from the current window; unlike updateDataPoints it leaves paths and
   * overlay points untouched and ignores rangeSet.
   */
  public void recalcRange() {
    List bars = this.bars;
    Graph graph = this.graph;
    if (bars == null || graph == null) return;
    BarDataManager ana = graph.getSettings().getAnalysis();
    Enums.BarType type = getBarType();
    boolean isPct = type == Enums.BarType.PERCENT_CHANGE;
    boolean inverted = getSettings().isInverted();
    MWInstrument instrument = getSettings().getInstrument();
    BarData bd = getBarData();
    // lowerPrice and upperPrice track the chart bars' own extremes, while lower and upper track
    // the instrument's.
    lowerPrice = Double.MAX_VALUE;
    upperPrice = -Double.MAX_VALUE;
    int start = getStartIndex();
    int end = getEndIndex();
    double lower = Double.MAX_VALUE;
    double upper = -Double.MAX_VALUE;

    if (isPct) {
      List<Bar> items = new ArrayList<>();
      for (int i = start; i <= end; i++) {
        Bar item = ana.getInstrumentBarAtOrBefore(instrument, ((Bar) bars.get(i)).getTime());
        items.add(item);
        if (item != null) {
          double value = item.getInputValue(getSettings().getBarInput(), bd, type);
          if (inverted) value = -value;
          if (value > upper) upper = value;
          if (value < lower) lower = value;
        }
      }
      lowerPrice = lower;
      upperPrice = upper;
      // In percent mode the matched bars are stored and the axis range is left alone, since those
      // values use the graph's axis.
      this.dataPoints = items;
      return;
    }

    double sw = getSettings().getInstrument().getMinTick() * 5;
    for (int i = start; i <= end; i++) {
      Bar data = (Bar) bars.get(i);
      double l = data.getLowPrice(bd, type);
      double h = data.getHighPrice(bd, type);
      if (lowerPrice > l) lowerPrice = l;
      if (upperPrice < h) upperPrice = h;

      Bar item = ana.getInstrumentBarAtOrBefore(instrument, data.getTime());
      if (item == null) continue;
      if (type.isLine()) {
        double value = item.getInputValue(getSettings().getBarInput(), bd, type);
        if (value > sw && lower > value) lower = value;
        if (value > sw && upper < value) upper = value;
      } else {
        double ih = item.getHighPrice(bd, type);
        double il = item.getLowPrice(bd, type);
        if (il > sw && lower > il) lower = il;
        if (ih > sw && upper < ih) upper = ih;
      }
    }
    // If no instrument value passed the threshold, lower is still above upper and the range is
    // kept.
    if (lower <= upper) valueScale.setRange(lower, upper);
  }

  // Looks up the instrument bars matching the chart bars and computes their price range
  protected void updateDataPoints() {
    List bars = this.bars;
    Graph graph = this.graph;
    InstrumentStudy settings = getSettings();
    if (bars == null || graph == null || settings == null) return;
    List<Bar> dataPoints = new ArrayList<>();
    BarDataManager ana = graph.getSettings().getAnalysis();
    MWInstrument instrument = settings.getInstrument();
    if (instrument == null) return;
    BarData bd = getBarData();
    Enums.BarType type = getBarType();
    boolean isPct = type == Enums.BarType.PERCENT_CHANGE;
    boolean inverted = settings.isInverted();
    lowerPrice = Double.MAX_VALUE;
    upperPrice = -Double.MAX_VALUE;
    // Cleared so doPaint draws nothing stale until onDataChanged rebuilds them.
    overlayPoints = null;
    linePath = null;
    double lower = Double.MAX_VALUE;
    double upper = -Double.MAX_VALUE;
    int start = getStartIndex();
    int end = getEndIndex();

    if (isPct) {
      for (int i = start; i <= end; i++) {
        Bar item = ana.getInstrumentBarAtOrBefore(instrument, ((Bar) bars.get(i)).getTime());
        dataPoints.add(item);
        if (item != null) {
          double value = item.getInputValue(settings.getBarInput(), bd, type);
          if (inverted) value = -value;
          if (value > upper) upper = value;
          if (value < lower) lower = value;
        }
      }
      // Percent mode only records the extremes; the overlay axis range is not set.
      lowerPrice = lower;
      upperPrice = upper;
    } else {
      double sw = instrument.getMinTick() * 5;
      boolean found = false;
      for (int i = start; i <= end; i++) {
        Bar data = (Bar) bars.get(i);
        double l = data.getLowPrice(bd, type);
        double h = data.getHighPrice(bd, type);
        if (lowerPrice > l) lowerPrice = l;
        if (upperPrice < h) upperPrice = h;

        Bar item = ana.getInstrumentBarAtOrBefore(instrument, data.getTime());
        // Nulls are kept so that each entry lines up with its chart bar.
        dataPoints.add(item);
        if (item == null) continue;
        found = true;
        if (type.isLine()) {
          double value = item.getInputValue(settings.getBarInput(), bd, type);
          if (value > sw && lower > value) lower = value;
          if (value > sw && upper < value) upper = value;
        } else {
          double ih = item.getHighPrice(bd, type);
          double il = item.getLowPrice(bd, type);
          if (il > sw && lower > il) lower = il;
          if (ih > sw && upper < ih) upper = ih;
        }
      }
      // The range is set the first time, afterwards only when the view asks for it
      if (found && ((getView()).isAutoScale() || !rangeSet)) {
        valueScale.setRange(lower, upper);
        rangeSet = true;
      }
    }
    this.dataPoints = dataPoints;
  }

  private int getEndIndex() {
    List bars = this.bars;
    Graph graph = this.graph;
    if (bars == null || graph == null) return endIndex;
    // The window moves back by the shift: start 100, end 150, shift 20, 300 bars and 40 visible
    // bars give start 80; end becomes 130, is raised back to 150, and is then capped at 80 + 40 =
    // 120.
    int shift = getSettings().getShift();
    int start = startIndex - shift;
    int end = endIndex - shift;
    // The end never falls below the unshifted end index.
    if (end < endIndex) end = endIndex;
    if (end >= bars.size()) end = bars.size() - 1;

    // We don't draw any more than the visible number of bars
    int max = UiUtil.isJavaFx() ? graph.getDrawingSettings2().getVisibleBars2() : graph.getDrawingSettings().getVisibleBars();
    if (end - start > max) end = start + max;
    return end;
  }

  private int getStartIndex() {
    List bars = this.bars;
    Graph graph = this.graph;
    if (bars == null || graph == null) return startIndex;
    int shift = getSettings().getShift();
    int start = startIndex - shift;
    // Clamped at 0, so a shift larger than startIndex starts at the first bar.
    if (start < 0) start = 0;
    return start;
  }

  /**
   * Widens the axis range to include the last point; it never narrows it.
   */
  @Override
  protected void recalculate() {
    List bars = this.bars;
    InstrumentStudy settings = getSettings();
    Graph graph = this.graph;
    PriceAxis valueScale = this.valueScale;
    if (bars == null || settings == null || graph == null || valueScale == null) return;
    List<Bar> dataPoints = this.dataPoints;
    if (CommonUtils.isEmpty(dataPoints)) return;
    MWInstrument instrument = settings.getInstrument();
    if (instrument == null) return;
    Bar data = dataPoints.get(dataPoints.size() - 1);

    BarData bd = getBarData();
    Enums.BarType type = getBarType();
    boolean isPct = type == Enums.BarType.PERCENT_CHANGE;
    boolean inverted = settings.isInverted();
    // A missing last entry is looked up again from the chart bar at the end index and stored back
    // into dataPoints.
    if (data == null) {
      data = (Bar) bars.get(getEndIndex());
      if (data == null) return;
      BarDataManager am = graph.getSettings().getAnalysis();
      data = am.getInstrumentBarAtOrBefore(instrument, data.getTime());
      if (data == null) return;
      dataPoints.set(dataPoints.size() - 1, data);
    }
    double low = valueScale.getUnpaddedMin();
    double high = valueScale.getUnpaddedMax();
    double sw = instrument.getMinTick() * 5;
    if (type.isLine()) {
      double value = data.getInputValue(settings.getBarInput(), bd, type);
      if (isPct && inverted) value = -value;
      // Only values above five minimum ticks widen the range.
      if (value > sw) {
        if (low > value) low = value;
        if (high < value) high = value;
      }
    } else {
      // Here l holds the bar's high and h its low, so low widens with the low price and high with
      // the high price.
      double l = data.getHighPrice(bd, type);
      double h = data.getLowPrice(bd, type);
      if (h > sw && low > h) low = h;
      if (l > sw && high < l) high = l;
    }
    // The points are re-mapped only when setRange reports true.
    if (valueScale.setRange(low, high)) onDataChanged();
  }

  // Estimates a boundary to repaint when the endIndex has not changed but the
  // last point has
  @Override
  protected Rectangle2D computeBoundary() {
    List<Bar> dataPoints = this.dataPoints;
    List<Point2D> points = this.points;
    Graph graph = this.graph;
    InstrumentStudy settings = getSettings();

    if (CommonUtils.isEmpty(dataPoints)) return null;
    if (CommonUtils.isEmpty(points)) return null;
    if (graph == null || settings == null || graph.isDetached()) return null;

    // Mimic what's happening in onDataChanged using
    // only the last data point
    int shift = settings.getShift();
    int barWidth = graph.getSettings().getBarWidth();

    // If we are busy updating then return early
    if (updating2) return null;

    // Locks the same monitor as the synchronized points list, so the last entry is swapped without
    // interleaving with other list calls.
    synchronized (points) {
      Bar data = dataPoints.get(dataPoints.size() - 1);
      BarData bd = getBarData();
      Enums.BarType type = getBarType();
      if (data == null) return null;

      int x = (int) graph.toPixelX(data.getTime());
      // Same x rule as time mode in onDataChanged, but using the chart settings bar width.
      if (shift != 0) x += shift * barWidth;
      boolean isPct = type == Enums.BarType.PERCENT_CHANGE;
      boolean inverted = settings.isInverted();
      double value = data.getInputValue(settings.getBarInput(), bd, type);
      if (isPct && inverted) value = -value;
      // A non-percent value below five minimum ticks gives no region.
      if (type != Enums.BarType.PERCENT_CHANGE && value < settings.getInstrument().getMinTick() * 5) return null;
      AbstractVerticalAxis valueScale = this.valueScale;
      if (type == Enums.BarType.PERCENT_CHANGE) valueScale = (PriceAxis) graph.getVerticalAxis();
      int y = (int) valueScale.toY(value);

      // Replace the last point
      Point2D last = points.remove(points.size() - 1);
      Point2D point = new Point(x, y);
      points.add(point);
      Rectangle2D bounds = null;
      linePath = null;

      if (type.isLine()) {
        Point2D curr = last;
        Point2D prev = null;
        if (points.size() > 1) prev = points.get(points.size() - 2);
        // Covers the previous, old last and new points.
        if (curr != null) bounds = HttpUtil.getBoundingRectangle(new Point2D[] {prev, curr, point});

        Path2D linePath = null;
        Path2D fillPath = new Path2D.Double();
        Rectangle2D graphBounds = graph.getGraphBounds();
        fillPath.moveTo(graphBounds.getMinX(), graphBounds.getMaxY());
        int top = (int) graphBounds.getMaxY();
        // Both paths are rebuilt from all points, iterating a copy and skipping nulls.
        for (Iterator<Point2D> it = new ArrayList<>(points).iterator(); it.hasNext();) {
          Point2D pt;
          if ((pt = it.next()) == null) continue;
          // Ensure we always use an int as measured by the
          // endpoints
          int pty = (int) pt.getY();
          if (linePath == null) {
            linePath = new Path2D.Double();
            linePath.moveTo(pt.getX(), pty);
          } else linePath.lineTo(pt.getX(), pty);
          // Set the path for drawing the fill color
          fillPath.lineTo(pt.getX(), pty);
          if (pty < top) top = pty;
        }
        fillPath.lineTo(x, graphBounds.getMaxY());
        fillPath.closePath();
        this.fillPath = fillPath;
        this.linePath = linePath;
        fillTop = top;
        fillBottom = (int) graphBounds.getMaxY();
      } else {
        // For bar types, the region is the last PriceBar's bounds.
        if (overlayPoints == null) return null;
        HoverOverlay overlayPoint = overlayPoints.get(overlayPoints.size() - 1);
        if (overlayPoint == null) return null;
        overlayPoint.isPinned();
        bounds = overlayPoint.getBounds();
      }

      if (bounds == null) return null;
      // Padded 5 px on each side: (100, 50, 8, 20) becomes (95, 45, 18, 30).
      bounds = new Rectangle2D.Double(bounds.getX() - 5, bounds.getY() - 5, bounds.getWidth() + 10,
          bounds.getHeight() + 10);
      // union writes into bounds, adding the label area when the label is shown.
      if (settings.isShowLabel() && symbolLabel != null) Rectangle2D.Double.union(bounds, symbolLabel.getBounds(), bounds);
      return bounds;
    }
  }

  public void updateListeners() {
    boolean isPct = getBarType() == Enums.BarType.PERCENT_CHANGE;
    // Shown axis outside percent mode: it becomes a sub-panel, stops being the crosshair panel,
    // and gets live last prices.
    if (getSettings().isShowAxis() && !isPct) {
      graph.setCrosshairPanel((AbstractVerticalAxis) null);
      valueScale.setFlags(2);
      if (ticker != null) ticker.addPropertyChangeListener(lastPriceListener);
      graph.addSubPanel(valueScale);
    } else {
      // Otherwise the axis is removed, and only acts as the crosshair panel, with last prices,
      // while focused.
      valueScale.setFlags(1);
      if (ticker != null) ticker.removePropertyChangeListener(lastPriceListener);
      graph.removeSubPanel(valueScale);
      if (isFocused() && !isPct) {
        graph.setCrosshairPanel(valueScale);
        if (ticker != null) ticker.addPropertyChangeListener(lastPriceListener);
      }
    }
    // Inversion is kept in step with the settings in both cases.
    valueScale.setInverted(getSettings().isInverted());
  }

  @Override
  public String toString() {
    // Symbol, followed by the bar input in parentheses when the bar type needs one; the instrument
    // must be set.
    if (getBarType().requiresInput()) {
      return getSettings().getInstrument().getSymbolDisplay() + " (" + getSettings().getBarInput() + ")";
    } else return getSettings().getInstrument().getSymbolDisplay();
  }

  @Override
  public void setHovered(boolean hovered) {
    super.setHovered(hovered);
    // While hovered with a hidden axis, the overlay's axis becomes the crosshair panel and
    // receives last prices.
    if (hovered && !getSettings().isShowAxis() && getBarType() != Enums.BarType.PERCENT_CHANGE) {
      graph.setCrosshairPanel(valueScale);
      if (ticker != null) ticker.addPropertyChangeListener(lastPriceListener);
      graph.removeSelectedFromPanel();
    }
  }

  @Override
  public void setLocked(boolean locked) {
    // Focus is read before super.setLocked runs, so the cleanup below depends on whether the
    // overlay was focused beforehand.
    boolean selected = isFocused();
    super.setLocked(locked);
    if (!locked && selected) {
      // Undoes the crosshair takeover that setHovered or updateListeners makes for a hidden axis.
      if (!getSettings().isShowAxis()) {
        graph.setCrosshairPanel((AbstractVerticalAxis) null);
        if (ticker != null) ticker.removePropertyChangeListener(lastPriceListener);
      }
      graph.removeSelectedFromPanel();
    }
  }

  public Figure2 asFigure() {
    // The settings object serves as the overlay's figure.
    return getSettings();
  }
}
