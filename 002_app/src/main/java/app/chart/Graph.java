package app.chart;

import app.api.AbstractFigure;
import app.api.DrawableArea;
import app.api.DrawingPanel;
import app.api.InteractiveItem;
import app.api.ItemPopupListener;
import app.bar.Bar;
import app.chart.ui.AnalysisHost;
import app.chart2.AbstractVerticalAxis;
import app.chart2.AlertMarker;
import app.chart2.AlertProxy;
import app.chart2.BaseLine;
import app.chart2.HorizontalLine;
import app.chart2.HoverOverlay;
import app.chart2.PriceAxis;
import app.chart2.SessionLine;
import app.chart2.TimeAxis;
import app.chart2.ZoomRangePainter;
import app.data.InputValue;
import app.data.PriceGraph;
import app.drawing.SegmentDrawing;
import app.drawing.TimeLabel;
import app.drawing2.GraphModel;
import app.io.FigureModel;
import app.study.ChartComponentBase;
import app.study.InstrumentOverlay;
import app.study.StudyElement;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.study.PlotItem;
import actions.UiAction;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import app.wave.ElliottWaveFigure;
import belviren.TalnetiaDrawer;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import ui.input.MouseHandler2;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * One pane of a chart (price, volume or study): a drawable area over a graph model. It converts
 * between pixels and time/price through the chart's time axis and its own value axis, holds the
 * visible bars, the price and indicator lines, the alert listeners and the range rectangle.
 */
public class Graph extends DrawableArea implements java.beans.PropertyChangeListener {
  /** The visible bars and their range in the chart's bar list. */
  List<Bar> candles = new ArrayList<>();
  int firstIndex, lastIndex;
  /** The items drawn for the bars in view, as last laid out (see PriceGraph). */
  protected List<HoverOverlay> barItems = new ArrayList<>();
  protected ChartSettings settings;
  protected MWInstrument instrument;
  protected TimeAxis axis;
  protected AbstractVerticalAxis valueAxis;
  private ChartSettings fxPanel;
  private CompositeGraphView view;
  private final List<AbstractVerticalAxis> subPanels = new ArrayList<>();
  private AbstractVerticalAxis crosshairPanel;
  private final Map<String, HorizontalLine> overlays = new LinkedHashMap<>();
  private final List<String> priceLines = new ArrayList<>(), indicatorLines = new ArrayList<>();
  private final Map<String, List<AlertProxy>> alertListeners = new HashMap<>();
  private final List<ItemPopupListener> popupListeners = new ArrayList<>();
  private final List<SessionLine> sessionLines = new ArrayList<>();
  private Rectangle2D rangeRectangle;
  /** Paints the range rectangle (the zoom tool's drag) over the figures. */
  private final ZoomRangePainter rangePainter = new ZoomRangePainter(this);
  private Rectangle dirty;
  private MouseHandler2 mouseHandler;
  private AnalysisComponent activeComponent;
  private AlertMarker selectedMarker;
  private boolean printing, crosshairOn, clearing, interactive = true, axisEnabled = true, hidden, ready;
  private int panelWidth, panelWidthIndex, rangeModeY = -1, crosshairX = -1, crosshairY = -1;
  private boolean rangeMode;
  private String title;

  public Graph(FigureModel model) {
    super(model);
  }

  // ---- owners and settings

  public GraphModel getContext() { return (GraphModel) getModel(); }
  public ChartSettings getSettings() { return settings; }
  public final ChartSettings getChartSettings() { return settings; }

  public void setSettings(ChartSettings s) {
    settings = s;
    if (valueAxis == null) valueAxis = new PriceAxis(s, instrument);
    else valueAxis.setChart(s);
    if (s != null && s.getChart() != null && axis == null) axis = s.getChart().getOverlayManager();
  }

  /** The per-graph main panel: the Swing canvas, or in JavaFX a panel bound to this graph. */
  /** The settings provide the style of the graph. */
  public final void setStyleProvider(ChartSettings s) { setSettings(s); }

  public final ChartSettings getMainPanel() {
    DrawingPanel p = getSwingCanvas();
    if (p != null) return p;
    if (fxPanel == null) fxPanel = new ChartSettings(this);
    return fxPanel;
  }
  public final ChartSettings mainPanel() { return getMainPanel(); }
  public final ChartPanel2 getChart() { return settings == null ? null : settings.getChart(); }
  public final ChartPanel2 getDrawingSettings() { return getChart(); }
  public final ChartPanel2 getGraphSize() { return getChart(); }
  public final CompositeGraphView getDrawingSettings2() { return view; }
  final void setView(CompositeGraphView v) { view = v; }
  /** The bars of the view showing the graph: the chart's settings, and their data manager, are shared by every view of an analysis. */
  public final BarDataManager getDataManager() { return view != null ? view.getData() : settings == null ? null : settings.getAnalysis(); }
  public final AnalysisHost getRangeSelection() { return getChart() == null ? null : getChart().getSettings(); }
  public final Object getWindow() { return getWindow3(); }
  public final ChartTheme getChartTheme() { return settings == null ? null : settings.getChartTheme(); }
  public final BarTheme getBarTheme() { return settings == null ? null : settings.getBarTheme(); }
  public final BarSize getBarSize() { return view != null ? view.getBarSize() : settings == null ? null : settings.getBarSize(); }
  public final GraphModel getStudyModel() { return getContext(); }
  public final Graph getCurrentGraph() { return getChart() == null ? this : getChart().getMainGraph(); }
  /** The component that currently claims this graph (a volume profile marks itself here). */
  public final ObjectProperty<Object> getCurrentChart() { return currentChart; }
  private final ObjectProperty<Object> currentChart = new SimpleObjectProperty<>();
  /** The graph's panel, whose visibility and cursor stand for the graph's title area. */
  public final DrawingPanel getTitle() { return getSwingCanvas(); }
  /** The price graph a study draws its price plot on: its view's, else its Swing chart's. */
  public final PriceGraph getCrosshairInfo() { return view != null ? view.getPriceGraph() : getChart() == null ? null : getChart().getMainGraph(); }

  public void setInstrument(MWInstrument i) {
    Ticker old = getTicker();
    if (old != null) old.removePropertyChangeListener(quotes);
    instrument = i;
    Ticker t = getTicker();
    if (t != null && !alertListeners.isEmpty() && !t.hasListener(quotes)) t.addPropertyChangeListener(quotes);
    if (valueAxis instanceof PriceAxis) ((PriceAxis) valueAxis).setInstrument(i);
  }
  public final MWInstrument getAlertInstrument() { return instrument; }
  /** The instrument whose tick size and format the graph's prices follow (price spinners). */
  public final MWInstrument getPriceModel() { return instrument; }
  public final Ticker getTicker() { return instrument == null ? null : Ticker.getTicker(instrument); }
  /** The replayed instrument while replaying, else the ticker of this graph's instrument. */
  public final Instrument getInstrument() {
    if (isReplay() && getChart().getInstrument2() != null) return getChart().getInstrument2();
    return getTicker();
  }
  public final Instrument getInstrument4() { return getInstrument(); }
  public final List<MWInstrument> getInstruments() {
    List<MWInstrument> l = new ArrayList<>();
    if (instrument != null) l.add(instrument);
    // those its overlays and studies read besides it
    for (ChartComponentBase p : getPlots())
      for (Object i : p.getSubComponents()) if (i != null && !l.contains(i)) l.add((MWInstrument) i);
    return l;
  }
  public final List<BarSize> getBarSizes() {
    List<BarSize> l = new ArrayList<>();
    if (getBarSize() != null) l.add(getBarSize());
    return l;
  }
  public final int getMaxMinutes(Integer current) {
    int m = current == null ? 0 : current;
    for (BarSize b : getBarSizes()) m = Math.max(m, b.getIntervalMinutes());
    return m;
  }

  public final boolean isReplay() { return getChart() != null && getChart().getReplayAccount() != null; }
  public final boolean isReplay2() { return isReplay(); }
  public final boolean isReplaying() { return isReplay(); }
  /** A graph that is disposed or detached from its chart takes no clicks and no part in layout. */
  public final boolean askPath() { return disposed || hidden; }
  public final boolean isAskPath() { return askPath(); }
  /** Detached: disposed, or no longer part of a chart. */
  public final boolean isDetached() { return disposed || getChart() == null; }
  public final boolean isReady() { return !disposed && axis != null && valueAxis != null && !candles.isEmpty(); }
  public final boolean isEmpty() { return candles.isEmpty(); }
  public boolean hasData() { return !candles.isEmpty(); }
  public final boolean isHidden() { return hidden; }
  public final boolean isVisibleGraph() { return !hidden && getContext() != null && getContext().isVisible(); }
  public boolean isConfigurable() { return true; }
  public final boolean isSelectable3() { return interactive && !disposed; }
  public final boolean isPercentChangeMode() { return settings != null && settings.getBarType() == com.melsanex.platform.common.Enums.BarType.PERCENT_CHANGE; }
  public final String getGraphId() { Object k = getContext() == null ? null : getContext().getName(); return k == null ? null : k.toString(); }
  public String getTitleText() {
    if (title != null) return title;
    return getContext() == null ? "" : getContext().getName();
  }
  public final String getTabNameText() { return getTitleText(); }
  public final void onTitleChanged() { title = null; repaint(); }

  // ---- axes and panels

  public final TimeAxis getAxis() { return axis; }
  public final TimeAxis getTimeAxis() { return axis; }
  public final void setAxis(TimeAxis a) { axis = a; }
  public final TimeAxis axis() { return axis; }
  public final AbstractVerticalAxis getVerticalAxis() { return valueAxis; }
  public final AbstractVerticalAxis getRangeModel() { return valueAxis; }
  /** The axis an input is plotted on: a sub panel of an overlay study, else the main axis. */
  public final AbstractVerticalAxis getAxisFor(InputValue input) {
    MWInstrument i = input == null ? null : input.getInstrument();
    for (Object o : getStudies())
      if (i != null && i != instrument && ((InstrumentOverlay) o).isInstrument(i)) return ((InstrumentOverlay) o).computeTooltipPosition();
    return valueAxis;
  }
  public final AbstractVerticalAxis getPanel(String input) { return getAxisFor(input == null ? null : new InputValue(input)); }
  public final JComponent getPanel() { return getSwingCanvas(); }
  public final Component getComponent() { return getSwingCanvas(); }
  public final Component getChartComponent() { return getSwingCanvas(); }
  public final DrawingPanel getDrawingPanel() { return getSwingCanvas(); }
  public final JComponent getContentPane() { return getSwingCanvas(); }
  public final void addSubPanel(AbstractVerticalAxis p) { if (!subPanels.contains(p)) subPanels.add(p); notifyPanelAdded(); }
  public final void removeSubPanel(AbstractVerticalAxis p) { if (subPanels.remove(p)) notifyPanelRemoved(); }
  public final List<AbstractVerticalAxis> getSubPanels() { return subPanels; }
  public final void setCrosshairPanel(AbstractVerticalAxis p) { crosshairPanel = p; }
  public final boolean isPanelUsed(int index) { return index < subPanels.size() + 1; }
  public final void notifyPanelAdded() { layoutPanels(); }
  public final void notifyPanelRemoved() { layoutPanels(); }
  public final void notifyPanelChanged() { layoutPanels(); }
  public final void updateSubComponents() { layoutPanels(); }
  private void layoutPanels() {
    if (disposed || valueAxis == null) return;
    valueAxis.invalidate();
    for (AbstractVerticalAxis p : subPanels) p.invalidate();
    repaint();
  }
  public final void setAxisEnabled(boolean b) { axisEnabled = b; if (valueAxis != null) valueAxis.setEnabled(b); }
  /** The widest axis panel: the main axis and every sub panel side by side. */
  public final int getMaxPanelWidth() {
    int w = valueAxis == null ? 0 : valueAxis.getRightWidth();
    for (AbstractVerticalAxis p : subPanels) w += p.getRightWidth();
    return w;
  }
  public final int getPanelHeight() { return valueAxis == null ? 0 : valueAxis.getBoundsHeight(); }
  public final int getSubPanelsHeight() { int h = 0; for (AbstractVerticalAxis p : subPanels) h += p.getBoundsHeight(); return h; }
  public final int getPanelsHeight() { return getPanelHeight() + getSubPanelsHeight(); }
  public final void setPanelWidth(int w) { panelWidth = w; if (valueAxis != null) valueAxis.setRightWidth(w); }
  public final void setPanelWidthByIndex(int w) { panelWidthIndex = w; for (AbstractVerticalAxis p : subPanels) p.setRightWidth(w); }
  public final int getWidth2(int defaultWidth) { int w = getWidth(); return w <= 0 ? defaultWidth : w; }

  /** The plot area: the canvas less the value axis panels on the right and the time axis strip of the lowest graph. */
  public final Rectangle getGraphBounds() {
    Rectangle r = new Rectangle(0, 0, Math.max(0, getWidth() - getMaxPanelWidth()), getHeight2());
    if (isTimeAxisShown()) r = axis.getContentRect(r, true);
    r.height = Math.max(0, r.height);
    return r;
  }
  /** The time axis strip is drawn along the bottom of the lowest graph of a view. */
  public final boolean isTimeAxisShown() {
    return view != null && axis != null && view.getLowestGraph() == this;
  }
  public final Rectangle2D getVisibleBounds() { return getGraphBounds(); }
  /** The x of the last bar, where a line's current value is read (the plot's right side while there are no bars). */
  public final double getRightEdge() { return candles.isEmpty() ? getGraphBounds().getMaxX() : toPixelX(getLastCandle().getTime()); }
  /** Whether p is on the time axis strip below the plot, where presses are not drawing (as on the value axis). */
  public final boolean hitMainPanel(Point p) {
    Rectangle r = getGraphBounds();
    return p.x >= 0 && p.x < r.getMaxX() && p.y >= r.getMaxY() && p.y < getHeight2();
  }
  public final boolean isOnAxis(Point p) { return valueAxis != null && valueAxis.hitTest(p); }
  public final boolean hitTestPanels(Point p) {
    for (AbstractVerticalAxis a : subPanels) if (a.hitTest(p)) return true;
    return isOnAxis(p);
  }
  public final boolean isOnPanelEdge(Point p) { return valueAxis != null && valueAxis.isOnResizeEdge(p); }
  public final String getHitLabel(Point p, String... exclude) { return valueAxis == null ? null : valueAxis.getLabelAt(p, exclude); }

  // ---- coordinates

  public final double toPixelX(long time) { return axis == null ? 0 : axis.timeToX(time); }
  public final long toTimeX(double x) { return axis == null ? 0 : axis.xToTime(x); }
  public final double toPixelY(double price) { return valueAxis == null ? 0 : valueAxis.toY(price); }
  public final double valueToY(double price) { return toPixelY(price); }
  public final double toPriceY(double y) { return valueAxis == null ? 0 : valueAxis.pixelToValue(y); }
  public final double toDataY(double y) { return toPriceY(y); }
  /** A price kept within the instrument's tick grid, as points are stored. */
  public final double toPrice(double price) { return instrument == null ? price : instrument.round(price); }
  /** A value typed into a price spinner, as stored on the range axis: rounded to the instrument's tick. */
  public final double toRangeValue(double value) { return toPrice(value); }
  public final double getPriceValue(double price) { return toPrice(price); }
  public final double toPriceValue(double price) { return toPrice(price); }
  public final Point2D toPixelPoint(double price, long time) { return toPoint(time, price); }
  public final UiAction getAction(CommonAction action) { return lookup(action); }
  public final UiAction getIndicatorInfo(CommonAction action) { return lookup(action); }
  public void removePlotItem(PlotItem item) { removeFigure(item); }
  public final double toYCoordinate(double price) { return toPrice(price); }
  public final double toCoordinate(double price) { return toPrice(price); }
  public final double convertValue(double price) { return toPrice(price); }
  public final double scalePrice(double price) { return toPrice(price); }
  public final double roundPrice(double price) { return toPrice(price); }
  public final double snapPrice(double price) { return toPrice(price); }
  public final double snapToPrice(double price) { return toPrice(price); }
  /** A price level shifted by the percent-change base when the chart shows percent change. */
  public final double getPriceOffset(double level) {
    if (!isPercentChangeMode() || candles.isEmpty()) return level;
    double base = candles.get(0).getClosePrice(null, null);
    return base == 0 ? level : (level - base) * 100 / base;
  }
  public final String formatPrice(double price) { return instrument == null ? CommonUtils.formatDouble(price) : instrument.formatValue(price); }
  public final String formatPriceY(double y) { return formatPrice(toPriceY(y)); }

  public final ChartPoint toDataPointFromPoint(Point2D p) { return new ChartPoint(toTimeX(p.getX()), toPriceY(p.getY())); }
  public final ChartPoint toChartPoint(Point2D p) { return toDataPointFromPoint(p); }
  /** A chart point at a pixel position, as new drawings are placed. */
  public final ChartPoint toPoint(double x, double y) { return toDataPointFromPoint(new Point2D.Double(x, y)); }
  public final ChartPoint toPoint(int x, int y) { return toPoint((double) x, (double) y); }
  public final Point2D toPoint(long time, double price) { return new Point2D.Double(toPixelX(time), toPixelY(price)); }
  public final Point2D toScreen(long time, double price) { return toPoint(time, price); }
  public final Point2D getPoint(long time, double price) { return toPoint(time, price); }
  public final Point2D getPointAt(long time, double price) { return toPoint(time, price); }
  /** The scale: x is seconds per pixel, y is price per pixel. */
  public final Point2D getLastPoint() {
    return new Point2D.Double(axis == null ? 0 : axis.getScale(), valueAxis == null ? 0 : valueAxis.getValuePerPixel());
  }

  // ---- bars

  public final List<Bar> getCandles() { return candles; }
  /** The figures drawn on the graph (drawings, studies), as select all takes them. */
  public final List bars() { List l = getBackFigures(); return l == null ? new ArrayList() : new ArrayList(l); }
  public final List<Bar> getBars() { return candles; }
  public void setCandles(List<Bar> data, int start, int end) {
    candles = data == null ? new ArrayList<>() : data;
    firstIndex = start;
    lastIndex = end;
    ready = !candles.isEmpty();
    // The studies drawn on the graph compute on the same bars, handed as a list of their own: the bars added to the chart's list since (a replay's, a live chart's) are new to them.
    if (!candles.isEmpty()) for (ChartComponentBase p : getPlots()) { addInstruments(p); p.setBars(new ArrayList<>(candles), getBarSize(), start, end); }
    repaint();
  }
  /** The chart's data manager loads the bars of the instruments and bar sizes a study reads besides the chart's, for the bars it holds. */
  private void addInstruments(ChartComponentBase p) {
    BarDataManager m = getDataManager();
    if (m != null) for (Object i : p.getSubComponents()) m.addInstrument((MWInstrument) i);
    if (m != null && p instanceof StudyWrapper) for (BarSize b : ((StudyWrapper) p).getBarSizes()) m.addBarSize(b);
  }
  /** A study added to a graph that has bars computes on them at once. */
  @Override
  protected void onFigureAdded(InteractiveItem fig) {
    if (fig instanceof ChartComponentBase && !candles.isEmpty()) { addInstruments((ChartComponentBase) fig); ((ChartComponentBase) fig).setBars(new ArrayList<>(candles), getBarSize(), firstIndex, lastIndex); }
  }
  /** A study removed (its delete action runs off the UI thread) leaves the value range and the drawing. */
  @Override
  protected void onFiguresRemoved(List figures) {
    if (figures.stream().anyMatch(f -> f instanceof ChartComponentBase)) app.layout.UiUtil.runOnUiThread(this::recalculate);
  }
  public final void setRange(int start, int end) { firstIndex = start; lastIndex = end; repaint(); }
  public final int getMaxDataLength() { return candles.size(); }
  public final Long getFirstBarTime() { return candles.isEmpty() ? null : candles.get(0).getTime(); }
  public final Bar getLastCandle() { return candles.isEmpty() ? null : candles.get(candles.size() - 1); }
  public final Bar getCurrentCandle() { return getLastCandle(); }
  public final int getLastCandleIndex() { return candles.size() - 1; }
  public final long getLastCandleEnd() { Bar b = getLastCandle(); return b == null ? 0 : b.getEndTime(); }
  public final long getPreviousCandleEnd() { return candles.size() < 2 ? 0 : candles.get(candles.size() - 2).getEndTime(); }
  /** The last bar of the given instrument; only this graph's own instrument has bars here. */
  public final Bar getCandleFor(MWInstrument i) { return i == null || i == instrument ? getLastCandle() : null; }
  public final List<Bar> getCandlesBetween(long start, long end) {
    List<Bar> l = new ArrayList<>();
    for (Bar b : candles) if (b.getTime() >= start && b.getTime() <= end) l.add(b);
    return l;
  }
  public final List<Bar> getCandlesBetween(long time, float level) {
    List<Bar> l = new ArrayList<>();
    for (Bar b : candles) if (b.getTime() >= time && b.getLowPrice(null, null) <= level && b.getHighPrice(null, null) >= level) l.add(b);
    return l;
  }
  /** The bar item under pixel x. */
  public final HoverOverlay getBarAt(int x) {
    for (HoverOverlay o : barItems) if (x >= o.getLeftBound() && x <= o.getRightBound()) return o;
    return null;
  }
  /** The bar under pixel x, or null. */
  public final Bar getCandleAt(int x) { HoverOverlay h = getBarAt(x); return h == null ? null : h.getData(); }
  public final HoverOverlay getBarAtTime(long t) {
    for (HoverOverlay o : barItems) if (o.getData() != null && o.getData().containsTime(t)) return o;
    return null;
  }
  public void updateBar(Bar bar) { onBarChanged(bar); }
  public void onBarChanged(Bar bar) {
    if (!candles.isEmpty() && getLastCandle().getTime() == bar.getTime()) candles.set(candles.size() - 1, bar);
    repaint();
  }
  public void onBarClosed(Bar bar) { if (candles.isEmpty() || getLastCandle().getTime() != bar.getTime()) candles.add(bar); repaint(); }
  public void onDataUpdate(Bar bar) { onBarChanged(bar); }
  public void onDataAppended(Bar bar) { onBarClosed(bar); }
  public void onBarsLoaded(Bar bar) { onBarClosed(bar); }
  public void onBarsLoaded(ChartPanel2 chart) { setCandles(chart.getBars(), 0, chart.getBars() == null ? 0 : chart.getBars().size()); }
  public void finishUpdate() { repaint(); }
  public void finishAppend() { repaint(); }
  public void onDataReloaded() { recalculate(); }
  public boolean scrollToLatest() { return getChart() != null && getChart().getBarCount() > 0 && lastIndex >= candles.size() - 1; }
  public final void scrollBy(int bars) { if (getChart() != null) getChart().scrollBy(bars, 1); }
  public final void setClearing(boolean b) { clearing = b; }

  // ---- values of inputs (alerts)

  /** The alert input of this graph named input (see getSelectedFigures2), or null. */
  public final InputValue getInput(String input) {
    if (input == null) return null;
    for (Object v : getSelectedFigures2()) if (input.equals(((InputValue) v).getName())) return (InputValue) v;
    return null;
  }
  public final Object getInputValue(String input) { return input == null ? null : resolve(input).getValue(this); }
  public final Object getInputValue(String input, int index) { return input == null ? null : resolve(input).getValueAt(this, index); }
  public final Object getValueAt(String input, int index) { return getInputValue(input, index); }
  public final boolean isInputVisible(String input) { return input != null && resolve(input).resolveSource(this); }
  public final int getInputIndex(String input) { return candles.size() - 1; }
  private InputValue resolve(String input) { InputValue v = new InputValue(input); v.resolveSource(this); return v; }
  /** The ticker's properties of the price inputs, in the order of AlertInput. */
  private static final List<String> QUOTES = List.of("lastPrice", "bidPrice", "askPrice", "open", "high", "low", "close", "highCalendarYear",
      "lowCalendarYear", "high52Week", "low52Week", "high26Week", "low26Week", "high13Week", "low13Week");
  /** Hands the instrument's quotes to the alerts watching a price input, under that input's name. */
  private final java.beans.PropertyChangeListener quotes = e -> {
    int i = QUOTES.indexOf(e.getPropertyName());
    List<AlertProxy> l = i < 0 ? null : alertListeners.get(AlertInput.values()[i].name());
    if (l != null) for (AlertProxy p : new ArrayList<>(l)) p.propertyChange(new java.beans.PropertyChangeEvent(e.getSource(), AlertInput.values()[i].name(), e.getOldValue(), e.getNewValue()));
  };
  public final void addListener(String input, AlertProxy p) {
    alertListeners.computeIfAbsent(input, k -> new ArrayList<>()).add(p);
    Ticker t = getTicker();
    if (t != null && !t.hasListener(quotes)) t.addPropertyChangeListener(quotes);
  }
  public final void removeListener(String input, AlertProxy p) { List<AlertProxy> l = alertListeners.get(input); if (l != null) l.remove(p); }
  /** An exported value of a study changed: the alerts watching it are told. */
  public final void onValueChanged(StudyWrapper study, ValueDescriptor vd, Object oldValue, Object newValue) {
    String input = new InputValue(study.getID(), vd).getName();
    List<AlertProxy> l = alertListeners.get(input);
    if (l == null) return;
    for (AlertProxy p : new ArrayList<>(l)) p.propertyChange(new java.beans.PropertyChangeEvent(study, input, oldValue, newValue));
  }
  public final void addAlertProxy(AlertProxy p) { addFigure(p); }
  public final void addChartItem(AlertProxy p) { addFigure(p); }
  public final void refreshProxy(AlertProxy p) { refreshFigure(p); }
  public final void reloadAlerts() { for (List<AlertProxy> l : alertListeners.values()) for (AlertProxy p : new ArrayList<>(l)) refreshFigure(p); }
  public final void markSelected(AlertMarker m) { selectedMarker = m; repaint(); }
  public final AlertMarker getAlertNotifier() { return selectedMarker; }

  // ---- figures

  public final List getFigures() { List l = getAllFigures(); return l == null ? new ArrayList() : l; }
  /** A component is drawn and picked only where its bar-size visibility admits this window's bar size. */
  @Override
  protected boolean isShown(InteractiveItem f) { return !(f instanceof AnalysisComponent) || ((AnalysisComponent) f).acceptsSettings(getMainPanel()); }
  public final List getItems() { return getFigures(); }
  public final List getInteractiveItems() { return getFigures(); }
  public final List getChartItems() { return getFigures(); }
  public final List getElements() { return getFigures(); }
  public final List<InteractiveItem> getSelectedItems() { return getSelectedFigures(); }
  /** The inputs an alert on this graph can watch: on the price graph the instrument's price inputs, then each value a study here exports (keyed by the study's id). */
  public final List getSelectedFigures2() {
    List l = new ArrayList();
    if (this instanceof PriceGraph) for (AlertInput i : AlertInput.values()) if (i.isSupported(getAlertInstrument())) l.add(new InputValue(i));
    for (Object o : getFigures()) {
      if (!(o instanceof StudyWrapper) || ((StudyWrapper) o).getRuntimeDescriptor() == null) continue;
      StudyWrapper sw = (StudyWrapper) o;
      if (sw.getRuntimeDescriptor().getExportedValues() == null) continue;
      for (Object vd : sw.getRuntimeDescriptor().getExportedValues()) l.add(new InputValue(sw.getID(), (com.melsanex.platform.sdk.common.desc.ValueDescriptor) vd));
    }
    return l;
  }
  public final InteractiveItem getPrimaryItem() { return getPrimarySelection(); }
  public final void selectItems(List items, InteractiveItem primary) { selectFigures(items, primary); }
  public final void deselect() { clearSelection(); }
  /** A figure picked alone in this pane is the chart's only pick: the other panes drop theirs. */
  @Override
  protected final void deselectOthers() { if (view != null) for (Graph g : view.getGraphs()) if (g != this) g.clearSelection(); }
  public final void removeChartItem(InteractiveItem i) { removeFigure(i); }
  public final void updateFigure(InteractiveItem i) { refreshFigure(i); }
  public final void releaseFigure(SegmentDrawing d) { removeFigure(d); }
  public final void clearFigures() { deleteAllFigures(); }
  public final void deleteAll() { deleteAllFigures(); }
  /** Deletes the selected figures (the chart's delete and cut actions). */
  public final void clearItems() { deleteSelected(); }
  public final void refreshFigures() { List l = getAllFigures(); if (l != null) for (Object o : l) refreshFigure((InteractiveItem) o); }
  public final void removeSelectedFromPanel() { deleteSelected(); }
  public final void addLabel(TimeLabel label) { addFigure(label); }
  public final void addDrawer(TalnetiaDrawer d) { addFigure(d); }
  public final void attachFigure(TalnetiaDrawer d, boolean front) { if (front) addFrontFigure(d); else addFigure(d); }
  public final void setActiveComponent(AnalysisComponent c) { activeComponent = c; }
  public final void resetEditing() { activeComponent = null; repaint(); }
  public final ElliottWaveFigure getFigureAsPlotter(Object id) { InteractiveItem i = getFigure(id); return i instanceof ElliottWaveFigure ? (ElliottWaveFigure) i : null; }
  protected final List ofType(Class c) { List l = new ArrayList(); for (Object o : getFigures()) if (c.isInstance(o)) l.add(o); return l; }
  public final List<AnalysisComponent> getDrawComponents() { return ofType(AnalysisComponent.class); }
  public final List<ChartComponentBase> getPlots() { return ofType(ChartComponentBase.class); }
  public final List getStudies() { return ofType(InstrumentOverlay.class); }
  public final Set getIndicatorSet() { return new LinkedHashSet(ofType(ElliottWaveFigure.class)); }
  public final Set<BaseLine> getOverlaySet() { return new LinkedHashSet<>(overlays.values()); }
  public final InstrumentOverlay findPanelStudy(String id) {
    for (Object o : getStudies()) if (CommonUtils.isEqual(String.valueOf(((InstrumentOverlay) o).getID()), id)) return (InstrumentOverlay) o;
    return null;
  }
  /** Takes the study off the graph and its model out of the graph's model (removing the figure disposes it). */
  public final void removeStudy(StudyWrapper sw) {
    app.drawing2.StudyModel model = sw.getStudyContext();
    removeFigure(sw);
    getContext().removeFigure(model);
    onStudiesChanged();
  }
  public void onStudiesChanged() { recalculate(); }
  public void refreshStudies() { for (Object o : getStudies()) ((InstrumentOverlay) o).refresh(); repaint(); }
  public final void addItemPopupListener(ItemPopupListener l) { popupListeners.add(l); addModelListener(l); }
  public final void addPopupListener(ItemPopupListener l) { addItemPopupListener(l); }
  public final void addTooltipEntries(Map map, int index) {
    if (index < 0 || index >= candles.size()) return;
    for (Object o : getPlots()) ((ChartComponentBase) o).addTooltipEntries(map, index);
  }
  public final void setMouseHandler(MouseHandler2 h) { mouseHandler = h; setSwingMouseHandler(h); }
  public final MouseHandler2 getMouseHandler() { return mouseHandler; }
  public final Object getMouseTool() { return getChart() == null ? null : getChart().getActiveTool(); }
  public final Object getPanelTool() { return mouseHandler; }
  public final void addSessionLine(SessionLine l) { sessionLines.add(l); repaint(); }

  // ---- price and indicator lines, overlays

  public final List<String> getPriceLineKeys() { return priceLines; }
  /** The value of the price line k on the value axis, or null when there is none. */
  public final Double hasPriceLine(String k) { return priceLines.contains(k) && valueAxis != null ? valueAxis.getLabelValue(k) : null; }
  public final void removePriceLine(String k) { if (priceLines.remove(k) && valueAxis != null) valueAxis.removeLabel(k); repaint(); }
  public final void clearPriceLines() { for (String k : new ArrayList<>(priceLines)) removePriceLine(k); }
  public final boolean hasIndicatorLine(String k) { return indicatorLines.contains(k); }
  public final void addIndicator(String k) { if (!indicatorLines.contains(k)) indicatorLines.add(k); repaint(); }
  public final void removeIndicatorLine(String k) { if (indicatorLines.remove(k) && valueAxis != null) valueAxis.removeLabel(k); repaint(); }
  public final void removeRules(String... ids) { for (String id : ids) { removeOverlay(id); removePriceLine(id); removeIndicatorLine(id); } }
  public final void addOverlay(HorizontalLine l) { overlays.put(l.getLabel(), l); repaint(); }
  public final HorizontalLine findOverlay(String id) { return overlays.get(id); }
  public final boolean hasOverlay(String id) { return overlays.containsKey(id); }
  public final void removeOverlay(String id) { if (overlays.remove(id) != null) repaint(); }
  public final void updateOverlayValue(String id, double v) { HorizontalLine l = overlays.get(id); if (l != null) { l.setValue(v); repaint(); } }
  public final void refreshTickers() { if (valueAxis != null) valueAxis.invalidate(); repaint(); }
  public final void clearLastPrice() { removePriceLine("last"); }

  // ---- crosshair, range rectangle and painting

  public final void onCrosshairMoved(int startTime, int endTime, int y, boolean force) {
    if (!force && crosshairY == y) return;
    crosshairX = startTime;
    crosshairY = y;
    repaint();
  }
  public final void setCrosshairOn(boolean b) { crosshairOn = b; repaint(); }
  public final void onHoverChanged() { repaint(); }
  public final Rectangle createCrosshairBar(int x, int y, int w, int h) { Rectangle r = new Rectangle(x, y, Math.max(1, w), h); rangeRectangle = r; repaintRect(r); return r; }
  public final void setRangeMode(int y, boolean on) { rangeMode = on; rangeModeY = y; repaint(); }
  public final void setRangeRectangle(Rectangle2D r) { rangeRectangle = r; }
  /** Repaints r, which covers the old and the new range rectangle. */
  public final void updateRangeRectangle(Rectangle2D r) { repaintRect(r); }
  public final Rectangle2D getRangeRectangle() { return rangeRectangle; }
  public final void clearRangeRectangle() { rangeRectangle = null; clearOverlay(); repaint(); }
  public final void repaintRect(Rectangle2D r) { requestRepaint(r); }
  public final void repaintRectangle(Rectangle2D r) { requestRepaint(r); }
  public final void repaintRegion(Rectangle2D r) { requestRepaint(r); }
  public final void updateBounds(Rectangle2D r) { requestRepaint(r); }
  public final void markDirty(Rectangle r) { dirty = dirty == null ? new Rectangle(r) : dirty.union(r); requestRepaint(r); }
  public final void repaintAxisBounds() { if (valueAxis != null) requestRepaint(valueAxis.getBounds()); }
  public final Rectangle getChangedBounds(DataSeries series) { Rectangle r = dirty; dirty = null; return r == null ? getGraphBounds() : r; }
  public final Rectangle getLatestBarBounds(DataSeries series) {
    Bar b = getLastCandle();
    if (b == null) return null;
    int x = (int) toPixelX(b.getTime()), w = axis == null ? 1 : Math.max(1, axis.getBarWidth());
    return new Rectangle(x - w, 0, 2 * w, getHeight2());
  }
  public final void paintGraph(Graphics2D g) { paint(g); }
  /** The canvas in the chart theme's background, the grid, the figures and then the axes over them. */
  @Override
  protected void paint(Graphics2D g) {
    if (disposed) return;
    ChartTheme theme = getChartTheme();
    if (theme != null) setFillPaint(theme.isGradient() && theme.BG_GRADIENT != null ? theme.BG_GRADIENT : theme.BACKGROUND);
    layoutAxes();
    super.paint(g);
    Rectangle2D r = rangeRectangle;
    if (r != null) { rangePainter.setBounds(r); rangePainter.paintBackground(g); }
    paintAxes(g);
  }
  @Override
  public void onAttach() { layoutAxes(); }
  /** Fits the value axis to the plot height; its ticks are laid out again when its range or size changed. */
  protected final void layoutAxes() {
    if (disposed || valueAxis == null) return;
    valueAxis.setBounds(new Rectangle(0, 0, getWidth(), getGraphBounds().height));
    valueAxis.layout2();
  }
  @Override
  protected void paintBackground(Graphics2D g) {
    super.paintBackground(g);
    if (this instanceof PriceGraph) paintWatermark(g);
    if (settings == null || !settings.isShowGrid()) return;
    Rectangle r = getGraphBounds();
    if (axis != null) axis.drawGridLines(g, r);
    if (valueAxis != null && valueAxis.isLayoutValid()) valueAxis.paintGridLines(g, 0, r.width);
  }
  /**
   * The chart's watermark under the bars of the price pane: the symbol and the description, each
   * when shown and in its font, in the watermark color (the theme's while the default is used) at
   * the opacity in percent, placed at the watermark location.
   */
  private void paintWatermark(Graphics2D g) {
    MWInstrument in = getAlertInstrument();
    if (settings == null || in == null || !settings.isWatermarkEnabled()) return;
    List<String> text = new ArrayList<>();
    List<java.awt.Font> fonts = new ArrayList<>();
    if (settings.isShowSymbol()) { text.add(in.getSymbolDisplay()); fonts.add(settings.getSymbolFont()); }
    if (settings.isShowDesc() && !CommonUtils.isEmpty(in.getDescription())) { text.add(in.getDescription()); fonts.add(settings.getDescFont()); }
    Color c = settings.isUseDefaultColor() || settings.getWatermarkColor() == null ? getChartTheme().CHART_WATERMARK : settings.getWatermarkColor();
    g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(100, settings.getWatermarkOpacity())) * 255 / 100));
    Rectangle r = getGraphBounds();
    com.melsanex.platform.common.Enums.Location loc = settings.getWatermarkLocation();
    int h = 0;
    for (java.awt.Font f : fonts) h += g.getFontMetrics(f).getHeight();
    int y = loc.isTop() ? r.y + 5 : loc.isBottom() ? r.y + r.height - 5 - h : r.y + (r.height - h) / 2;
    for (int i = 0; i < text.size(); i++) {
      FontMetrics fm = g.getFontMetrics(fonts.get(i));
      int w = fm.stringWidth(text.get(i));
      int x = loc.name().endsWith("LEFT") ? r.x + 5 : loc.name().endsWith("RIGHT") ? r.x + r.width - 5 - w : r.x + (r.width - w) / 2;
      g.setFont(fonts.get(i));
      g.drawString(text.get(i), x, y + fm.getAscent());
      y += fm.getHeight();
    }
  }
  private void paintAxes(Graphics2D g) {
    if (valueAxis != null) valueAxis.paint(g);
    if (valueAxis != null && valueAxis.isLayoutValid()) valueAxis.paintLabels(g);
    if (isTimeAxisShown()) {
      Rectangle c = new Rectangle(0, 0, getGraphBounds().width, getHeight2());
      axis.paintBoundaryLabels(g, c);
      axis.paint(g, c);
    }
  }
  public final void setPrinting(boolean b) { printing = b; }
  public final void setInteractive(boolean b) { interactive = b; }
  public final void redraw() { repaint(); }
  /** A change of the chart's ticker (its prices) is shown at once. */
  @Override
  public void propertyChange(java.beans.PropertyChangeEvent e) { repaint(); }
  /** Drops the cached layouts of a study worked out again, so the next paint lays it out anew. */
  public final void refresh(StudyElement e) { if (e instanceof StudyWrapper2) ((StudyWrapper2) e).reset(); }
  public final void refreshView() { repaint(); }
  public final void refreshGraph() { repaint(); }
  public final void refreshLater() { javax.swing.SwingUtilities.invokeLater(this::repaint); }
  public final void notifyUpdate() { repaint(); }

  // ---- life cycle

  public void recalculate() {
    if (disposed || valueAxis == null || candles.isEmpty()) return;
    double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    int from = Math.max(0, firstIndex), to = Math.min(candles.size(), lastIndex <= 0 ? candles.size() : lastIndex + 1);
    BarData bd = settings == null ? null : settings.getBarData();
    BarType type = settings == null ? null : settings.getBarType();
    // The prices as the bars are drawn (Heikin-Ashi, percent change...).
    for (int i = from; i < to; i++) { min = Math.min(min, candles.get(i).getLowPrice(bd, type)); max = Math.max(max, candles.get(i).getHighPrice(bd, type)); }
    // The studies drawn over the bars widen it by their range values, unless only the price is auto scaled.
    if (!(this instanceof app.data.PriceGraph && ((app.data.PriceGraph) this).isPriceOverride()))
      for (ChartComponentBase p : getPlots()) {
        double[] r = p instanceof StudyWrapper2 ? ((StudyWrapper2) p).getValueRange(true) : null;
        if (r != null) { min = Math.min(min, r[0]); max = Math.max(max, r[1]); }
      }
    if (min <= max) valueAxis.setRange(min, max);
    repaint();
  }
  public final void recalculate2() { recalculate(); }
  public final boolean needsRescale() {
    Bar b = getLastCandle();
    BarData bd = settings == null ? null : settings.getBarData();
    BarType type = settings == null ? null : settings.getBarType();
    return b != null && valueAxis != null && (b.getHighPrice(bd, type) > valueAxis.getMaxValue() || b.getLowPrice(bd, type) < valueAxis.getMinValue());
  }
  public final void rescale() { recalculate(); }
  public void resetPlots() { for (Object o : getPlots()) ((ChartComponentBase) o).refresh(); }
  public void onSettingsChanged() { if (valueAxis != null) valueAxis.setChart(settings); recalculate(); }
  public void onSettingsApplied() { onSettingsChanged(); }
  public void onReset() { rangeRectangle = null; recalculate(); }
  public void onFirstLoad() { ready = true; recalculate(); }
  public void onInstrumentChanged(MWInstrument i) { setInstrument(i); recalculate(); }
  public void onDetach() { hidden = true; }
  public final void reloadChildWaves() { for (Object o : getIndicatorSet()) refreshFigure((InteractiveItem) o); }
  public final void dispose() {
    Ticker t = getTicker();
    if (t != null) t.removePropertyChangeListener(quotes);
    alertListeners.clear();
    overlays.clear();
    sessionLines.clear();
    candles = new ArrayList<>();
    refresh();
  }
}
