package app.data;

import app.api.InteractiveItem;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.AbstractVerticalAxis;
import app.chart2.ChartLabel;
import app.chart2.HoverOverlay;
import app.chart2.OrderLine;
import app.chart2.PriceBar;
import app.chart2.TradeMarker;
import app.drawing2.GraphModel;
import app.layout.UiUtil;
import app.study.PlotItem;
import app.study.StudyWrapper;
import app.wave.ElliottWaveFigure;
import belviren.TalnetiaDrawer;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Scaling;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.study.Study;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The price pane of a chart: the bars with their studies, trades and orders, and the scaling of
 * the price axis (automatic, a fixed price range, or square to a number of bars).
 */
public class PriceGraph extends Graph {
  /** A new chart scales as the chart options' auto scale says (off keeps the range shown, as turning it off does). */
  private Scaling scaling = ChartDefaults.isShowVolume() ? Scaling.AUTO_SCALE : Scaling.PRICE_RANGE;
  private Double priceRangeFactor, scaleRangeValue;
  private Integer scaleRangeBars;
  private boolean autoScalePrice, manualRange, holdingUpdates, processing, following = true, showTrades = true, showPositions = true;
  private int topSpace, bottomSpace, tradeMode;
  private double rangeTop, rangeBottom;
  private final Map<String, Float> values = new LinkedHashMap<>();
  private final List<PlotItem> plotItems = new ArrayList<>();
  private List chartTemplates = new ArrayList();
  private Map<String, Object> primaryDefaults = new LinkedHashMap<>(), secondaryDefaults = new LinkedHashMap<>();

  public PriceGraph(GraphModel model) {
    super(model);
  }

  public final ChartPanel2 getChartPanel() { return getChart(); }
  public final CompositeGraphView getCompositeView() { return getDrawingSettings2(); }
  public final Object getWorkspace() { return getWindow3(); }
  /** Style defaults of the graph's own series (primary) and of overlaid series (secondary); null keeps none. */
  public final void setPrimaryDefaults(Map<String, Object> m) { primaryDefaults = m == null ? new LinkedHashMap<>() : m; repaint(); }
  public final void setSecondaryDefaults(Map<String, Object> m) { secondaryDefaults = m == null ? new LinkedHashMap<>() : m; repaint(); }
  public final void setChartTemplates(List l) { chartTemplates = l == null ? new ArrayList() : l; }

  // ---- scaling of the price axis

  public final Scaling getScaling() { return scaling; }
  /** A scaling chosen ends a locked or moved range (a locked price range is set after it). */
  public final void setScaling(Scaling s) { scaling = s == null ? Scaling.AUTO_SCALE : s; manualRange = false; recalculate(); }
  /** Auto scale turned off keeps the range shown (a price range of no size given). */
  public final void setAutoScale(boolean b) { if (!b && scaling == Scaling.AUTO_SCALE) priceRangeFactor = null; setScaling(b ? Scaling.AUTO_SCALE : Scaling.PRICE_RANGE); }
  public final boolean isAutoScalePrice() { return autoScalePrice; }
  public final boolean getAutoScalePriceValue() { return autoScalePrice; }
  public final boolean isPriceOverride() { return autoScalePrice; }
  public final void setPriceOverride(boolean b) { autoScalePrice = b; recalculate(); }
  /** The price range in ticks (points for cash instruments), as the Scale page gives it; null keeps the range there is. */
  public final Double getPriceRangeFactor() { return priceRangeFactor; }
  public final void setPriceRangeFactor(Double f) { priceRangeFactor = f; if (f != null) scaling = Scaling.PRICE_RANGE; recalculate(); }
  /** The stored flag form: true keeps the price range scaling. */
  public final void setPriceRangeFactor(boolean b) { if (b) scaling = Scaling.PRICE_RANGE; }
  public final Double getScaleRangeValue() { return scaleRangeValue; }
  public final void setScaleRangeValue(Double v) { scaleRangeValue = v; }
  public final void setSquarePrice(double v) { scaleRangeValue = v; }
  public final Integer getScaleRangeBars() { return scaleRangeBars; }
  public final void setScaleRangeBars(Integer n) { scaleRangeBars = n; }
  public final boolean isManualRange() { return manualRange; }
  public final boolean isLockRange() { return manualRange; }
  public final void setManualRange(Boolean b) { manualRange = b != null && b; }
  public final int getTopSpace() { return topSpace; }
  public final void setTopSpace(int v) { topSpace = v; if (getVerticalAxis() != null) getVerticalAxis().setTopPadding(v); }
  public final int getBottomSpace() { return bottomSpace; }
  public final void setBottomSpace(int v) { bottomSpace = v; if (getVerticalAxis() != null) getVerticalAxis().setBottomPadding(v); }
  public final void setRangeTop(double v) { rangeTop = v; applyManualRange(); }
  public final void setRangeBottom(double v) { rangeBottom = v; applyManualRange(); }
  private void applyManualRange() {
    AbstractVerticalAxis a = getVerticalAxis();
    if (a == null || rangeTop <= rangeBottom) return;
    manualRange = true;
    a.setRange(rangeBottom, rangeTop);
    repaint();
  }
  /** Moves the price range by a tenth of its height; positive moves it up. */
  public final void shiftVerticalRange(int steps) {
    AbstractVerticalAxis a = getVerticalAxis();
    if (a == null) return;
    double d = (a.getMaxValue() - a.getMinValue()) * 0.1 * steps;
    rangeTop = a.getMaxValue() + d;
    rangeBottom = a.getMinValue() + d;
    applyManualRange();
  }
  public final void resetRange() { manualRange = false; recalculate(); }
  /** Widens the price range so the rectangle (in pixels) is inside it. */
  public final void ensureVisible(Rectangle2D r) {
    AbstractVerticalAxis a = getVerticalAxis();
    if (a == null || r == null) return;
    double top = Math.max(a.getMaxValue(), toPriceY(r.getMinY())), bottom = Math.min(a.getMinValue(), toPriceY(r.getMaxY()));
    if (top != a.getMaxValue() || bottom != a.getMinValue()) { rangeTop = top; rangeBottom = bottom; applyManualRange(); }
  }
  /** The unit the price range is counted in: the point size for cash instruments, else the minimum tick. */
  public final double getRangeTick() {
    MWInstrument i = getPriceModel();
    return i == null ? 1 : i.isCash() ? i.getPointSize() : i.getMinTick();
  }
  /**
   * Auto scale fits the bars in view; a price range of so many ticks is centred on them, one of no
   * size (auto scale turned off) and a locked one stay as they are; square scaling keeps its price
   * per bars around them.
   */
  @Override
  public void recalculate() {
    AbstractVerticalAxis a = getVerticalAxis();
    if (manualRange || scaling == Scaling.PRICE_RANGE && priceRangeFactor == null && a != null && a.hasValidRange()) { repaint(); return; }
    super.recalculate();
    if (a != null && scaling == Scaling.PRICE_RANGE && priceRangeFactor != null && priceRangeFactor > 0) {
      double mid = (a.getUnpaddedMax() + a.getUnpaddedMin()) / 2, half = priceRangeFactor * getRangeTick() / 2;
      a.setRange(mid - half, mid + half);
    }
    else scaleToPixels();
  }
  /** Square scaling: the price range takes as many pixels as the bars given; true when changed. */
  public final boolean scaleToPixels() {
    AbstractVerticalAxis a = getVerticalAxis();
    if (scaling != Scaling.SQUARE || a == null || getAxis() == null || scaleRangeValue == null || scaleRangeBars == null || scaleRangeBars <= 0 || a.getPlotHeight() <= 0) return false;
    double pixels = getAxis().getBarWidth() * scaleRangeBars, perPixel = scaleRangeValue / Math.max(1, pixels);
    double mid = (a.getMaxValue() + a.getMinValue()) / 2, half = perPixel * a.getPlotHeight() / 2;
    return a.setRange(mid - half, mid + half);
  }
  /** Whether the graph scales itself: auto scale with no range moved by hand (its callers save and restore auto scale by it). */
  public final boolean updateSelection() { return scaling == Scaling.AUTO_SCALE && !manualRange; }
  public final boolean onSelectionChanged() { return updateSelection(); }
  public final boolean isFollowing() { return following; }
  /** Scrolls so the last bar is in the middle. */
  public final void centerOnLastBar() {
    if (getChart() == null || getCandles().isEmpty()) return;
    following = true;
    getChart().scrollBy(getCandles().size() - 1 - getLastCandleIndex(), 1);
  }
  public final void rebuildLayout() { notifyPanelChanged(); }
  public final void layoutIndicatorLabels() { placeLabels(); if (getVerticalAxis() != null) getVerticalAxis().invalidate(); repaint(); }

  // ---- chart labels

  private final List<ChartLabel> chartLabels = new ArrayList<>();
  /**
   * Shows the chart labels of the settings: one label per label switched on that the instrument
   * supports, in front of the figures; the labels shown before are disposed.
   */
  public final void refreshLabels() {
    for (ChartLabel l : chartLabels) removeFigure(l);
    chartLabels.clear();
    ChartSettings s = getSettings();
    if (s != null && getAlertInstrument() != null)
      for (Object o : s.getChartLabels()) {
        app.drawing2.ChartLabel l = (app.drawing2.ChartLabel) o;
        if (!l.isEnabled() || !l.getType().isSupported(getAlertInstrument())) continue;
        ChartLabel label = new ChartLabel(this, l);
        chartLabels.add(label);
        addFrontFigure(label);
      }
    layoutIndicatorLabels();
  }
  /** Stacks the labels of each location in the plot area's corner (or middle) of that location, in the order of the settings. */
  private void placeLabels() {
    Rectangle r = getGraphBounds();
    int gap = 2;
    for (com.melsanex.platform.common.Enums.Location loc : com.melsanex.platform.common.Enums.Location.values()) {
      List<ChartLabel> at = new ArrayList<>();
      double h = 0;
      for (ChartLabel l : chartLabels) if (l.getLabel() != null && l.getLabel().getLocation() == loc) { at.add(l); h += l.getBounds3().getHeight() + gap; }
      double y = loc.isTop() ? r.y + gap : loc.isBottom() ? r.getMaxY() - h : r.getCenterY() - h / 2;
      for (ChartLabel l : at) {
        double w = l.getBounds3().getWidth();
        l.setLocation(loc.name().endsWith("LEFT") ? r.x + gap : loc.name().endsWith("RIGHT") ? r.getMaxX() - gap - w : r.getCenterX() - w / 2, y);
        y += l.getBounds3().getHeight() + gap;
      }
    }
  }
  /** The labels follow the chart's ticker. */
  @Override
  public void onInstrumentChanged(MWInstrument i) { super.onInstrumentChanged(i); refreshLabels(); }

  // ---- live values, trades and orders

  /** A named live value (bid, ask...) shown as a price label. */
  public final void setValue(String name, float v) {
    Float old = values.put(name, v);
    if (getVerticalAxis() != null && (old == null || old != v)) { getVerticalAxis().setLabelValue(name, v); repaint(); }
  }
  public final Map<String, Object> getCursorInfo() {
    Map<String, Object> m = new LinkedHashMap<>();
    Bar b = getCurrentCandle();
    if (b == null) return m;
    m.put("time", b.getTime());
    m.put("open", b.getOpenPrice(null, null));
    m.put("high", b.getHighPrice(null, null));
    m.put("low", b.getLowPrice(null, null));
    m.put("close", b.getClosePrice(null, null));
    m.put("volume", b.getVolume());
    return m;
  }
  public final boolean isShowTrades() { return showTrades; }
  public final boolean isShowPositions() { return showPositions; }
  public final void setShowTradesAndPositions(boolean trades, boolean positions) { showTrades = trades; showPositions = positions; refreshTrades(); }
  public final void setTradeMode(int mode) { tradeMode = mode; }
  public final void setTrades(List<TradeMarker> l) { removeFrontFiguresOfType(TradeMarker.class); if (showTrades) addFrontFigures(l); }
  public final void addFigures(List l) { addFrontFigures(l); }
  public final List getTradeProxies() { return ofType(TradeMarker.class); }
  public final void refreshTrades() { for (Object o : getTradeProxies()) refreshFigure((InteractiveItem) o); repaint(); }
  public final void reloadHistoryProxies() { refreshTrades(); }
  public final void refreshOrders() { for (Object o : ofType(OrderLine.class)) refreshFigure((InteractiveItem) o); repaint(); }
  public final void refreshIfVisible() { if (isShowing()) repaint(); }
  public final void updatePriceIndicators() { for (Map.Entry<String, Float> e : values.entrySet()) if (getVerticalAxis() != null) getVerticalAxis().setLabelValue(e.getKey(), e.getValue()); }
  public final OrderLine findProxyByOrderId(String id) {
    for (Object o : ofType(OrderLine.class)) if (((OrderLine) o).getOrder() != null && CommonUtils.isEqual(((OrderLine) o).getOrder().getOrderId(), id)) return (OrderLine) o;
    return null;
  }
  /** Drops the order lines being dragged back to their orders. */
  public final void discardOrderChanges() { for (Object o : ofType(OrderLine.class)) refreshFigure((InteractiveItem) o); repaint(); }
  public final void setProcessing(boolean b) { processing = b; repaint(); }
  public final boolean isHoldingUpdates() { return holdingUpdates; }
  public final void setHoldingUpdates(boolean b) { holdingUpdates = b; if (!b) repaint(); }

  // ---- studies and figures

  public final boolean hasStudies() { return !getStudies().isEmpty() || !plotItems.isEmpty(); }
  /** A study's price plot is drawn over the bars in front, outside the model (its study's model is held by the study's graph). */
  public final void addPlotItem(PlotItem p) { if (!plotItems.contains(p)) plotItems.add(p); addFrontFigure(p); }
  public final void removePlotItem(PlotItem p) { plotItems.remove(p); removeFigure(p); }
  public final List getChildren() { return getFigures(); }
  public final void addChild(StudyWrapper s) { addFigure(s); onStudiesChanged(); }
  public final void removeChild(InteractiveItem i) { removeFigure(i); }
  public final List getOverlays() { return getStudies(); }
  /** The studies drawn over the given study. */
  public final List getChildWaves(StudyWrapper parent) {
    List l = new ArrayList();
    for (Object o : ofType(StudyWrapper.class)) if (o != parent) l.add(o);
    return l;
  }
  public final void attachStudy(Study s) {
    for (Object o : ofType(StudyWrapper.class)) if (((StudyWrapper) o).getStudy() == s) return;
    onStudiesChanged();
  }
  /** The studies on this graph that take one of parent's values as an input. */
  public final List<StudyWrapper> getChildStudies(StudyWrapper parent) {
    List<StudyWrapper> l = new ArrayList<>();
    for (Object o : ofType(StudyWrapper.class)) {
      StudyWrapper s = (StudyWrapper) o;
      if (s == parent || s.getStudy() == null || s.getStudy().getSettings() == null) continue;
      for (Object key : s.getStudy().getSettings().getInputs()) {
        Object in = s.getStudy().getSettings().getInput((String) key);
        if (in instanceof InputValue && ((InputValue) in).getStudyWrapper(this) == parent) { l.add(s); break; }
      }
    }
    return l;
  }
  public final List getComponents() { return getPlots(); }
  public final void setTradeLinesVisible(boolean b) { if (getSettings() != null) getSettings().setShowTHLines(b); refreshTrades(); }
  public final void rebuildIndicators() { updatePriceIndicators(); refreshLabels(); }
  /** The price axis is never drawn narrower than it is now. */
  public final int getMinAxisWidth() { return getVerticalAxis() == null ? 0 : getVerticalAxis().getLeftWidth(); }
  /** A locked graph (an active strategy's) takes no edits. */
  public final void setLocked(boolean b) { locked = b; }
  @Override
  public boolean isEditable() { return !locked; }
  private boolean locked;
  public final Set getFigureSet() { return new LinkedHashSet(ofType(ElliottWaveFigure.class)); }
  public final List getAllItems() { return getFigures(); }
  public final void deleteFigures(List items) { deleteFigures2(items); }
  public final void addDrawing(TalnetiaDrawer d) { addFigure(d); }

  // ---- the bars

  /** The bars in view, drawn in the chart's bar type under the studies and drawings. */
  @Override
  protected void paintBackground(Graphics2D g) {
    super.paintBackground(g);
    ChartSettings s = getSettings();
    layoutBars();
    placeLabels();
    if (s == null) return;
    if (linePath != null) {
      Color color = getChartTheme().LINE;
      BarType type = s.getBarType();
      if (type == BarType.LINE_FILL) {
        g.setColor(UiUtil.withAlphaScale(color, 60));
        g.fill(fillPath);
      }
      else if (type == BarType.LINE_GRADIENT) {
        Rectangle2D r = fillPath.getBounds2D();
        if (r.getHeight() > 0) {
          g.setPaint(new LinearGradientPaint(0, (float) r.getMinY(), 0, (float) r.getMaxY(), new float[] {0, 1},
              new Color[] {UiUtil.withAlphaScale(color, 160), UiUtil.withAlphaScale(color, 0)}));
          g.fill(fillPath);
        }
      }
      g.setColor(color);
      g.setStroke(s.getBarStroke());
      g.draw(linePath);
    }
    for (HoverOverlay b : barItems) b.paint(g);
  }

  /**
   * Lays the bars in view out at their time and prices: a PriceBar each (candles, OHLC, HLC,
   * columns), or one path through their input values for the line types.
   */
  private void layoutBars() {
    List<HoverOverlay> items = new ArrayList<>();
    Path2D line = null, fill = null;
    ChartSettings s = getSettings();
    AbstractVerticalAxis a = getVerticalAxis();
    if (s != null && getAxis() != null && a != null && a.hasValidRange() && s.getBarType() != BarType.NO_BARS) {
      BarType type = s.getBarType();
      Rectangle r = getGraphBounds();
      int w = Math.max(1, getAxis().getBarWidth()), x = 0;
      for (Bar b : getCandles()) {
        x = (int) Math.round(toPixelX(b.getTime()));
        if (x < r.x - w || x > r.getMaxX() + w) continue;
        if (!type.isLine()) {
          items.add(new PriceBar(this, b, x, getAlertInstrument()));
          continue;
        }
        double y = toPixelY(b.getInputValue(s.getBarInput(), s.getBarData(), type));
        if (line == null) {
          line = new Path2D.Double();
          line.moveTo(x, y);
          fill = new Path2D.Double();
          fill.moveTo(x, r.getMaxY());
        }
        else line.lineTo(x, y);
        fill.lineTo(x, y);
      }
      if (fill != null) {
        fill.lineTo(x, r.getMaxY());
        fill.closePath();
      }
    }
    linePath = line;
    fillPath = fill;
    barItems = items;
  }
  private Path2D linePath, fillPath;
}
