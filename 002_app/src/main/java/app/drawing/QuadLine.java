/*
 * Draws a two-handle line component whose handles start at the study's START and END points, then
 * snap vertically to the midpoint of the bars' price range between them. setupDefaults builds the
 * handles. Each repaint, commit or child removal then re-runs updateHandles and afterChange.
 * Moving, dragging and both popup builders are gated on the advanced-component entitlement.
 * refresh drops the handles, so setupDefaults must run again before the next update.
 */
package app.drawing;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.Handle;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.LineGeneralPanel2;
import app.chart.settings2.LineTabHost;
import app.drawing2.StrokedDrawing;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import app.bar.Bar;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;

public
 class QuadLine extends AbstractDrawComponent {
  
  protected AlignedLabel startHandle;
  protected AlignedLabel endHandle;
  
  protected double highValue = 0.0;
  protected double lowValue = 0.0;
  
  public QuadLine(StrokedDrawing study, Graph chart) {
    super(study, chart);
  }
  
  @Override
  public void refresh() {
    super.refresh();
    // Both handles are cleared here, but updateHandles dereferences them, so they must be
    // recreated before the next repaint, commit or removal.
    startHandle = endHandle = null;
  }
  
  /** {@inheritDoc} */
  @Override
  public ComponentPropertiesDialog2 createSettingsDialog() { return new LineGeneralPanel2(this); }
  
  /** {@inheritDoc} */
  @Override
  public ComponentPropertiesDialog createPropertiesPopup() { return new LineTabHost(this); }
  
  /** {@inheritDoc} */
  @Override
  public final boolean isMoving() { return Entitlements.hasAnyAdvComponent(); }
  
  /** {@inheritDoc} */
  @Override
  public final boolean isDragging() { return Entitlements.hasAnyAdvComponent(); }
  
  /** {@inheritDoc} */
  @Override
  public final boolean isMovable() { return Entitlements.hasAnyAdvComponent(); }
  
  /** {@inheritDoc} */
  @Override
  protected void setupDefaults() {
      ensureChildren();
      // The start handle is anchored at the study's START point and the end handle at its END
      // point, with the same style.
      startHandle = new AlignedLabel(11, this,
        getStudy().getPoint(Coordinate.START), Handle.DEFAULT_STYLE);
      endHandle = new AlignedLabel(11, this,
        getStudy().getPoint(Coordinate.END), Handle.DEFAULT_STYLE);
      addChild(startHandle);
      addChild(endHandle);
  }
  
    @Override
    public final void repaint() {
        // Anchor points get onUpdate before the common updateState. Only after every handle is
        // refreshed are they repositioned from their current times.
        for (Handle h : this.getHandles()) {
            if (h instanceof AnchorPoint) {
                ((AnchorPoint)h).onUpdate();
            }
            h.updateState();
        }
        updateHandles();
        afterChange();
        // Cached popup groups are dropped so beforeProperties can build a fresh group next time.
        clearPopupGroups();
    }
  
  
  /** {@inheritDoc} */
  @Override
  public void showFxPopup(ContextMenu menu, Point p) {
    // Without the entitlement it returns before adding items or calling super, leaving the menu
    // untouched.
    if (!Entitlements.hasAnyAdvComponent()) return;
    
    addDefaultItems(menu);
    addAction(menu, Action.CREATE_COMPONENT_ALERT);
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_FILL);
    addAction(menu, Action.EXTEND);
    addAction(menu, Action.EXTEND_LEFT);
    
    super.showFxPopup(menu, p);
  }
  
  /** {@inheritDoc} */
  @Override
  protected void beforeProperties() {
    if (!Entitlements.hasAnyAdvComponent()) return;
    
    ActionGroup group = new ActionGroup("Configure Quad Line");
    // The alert descriptor also needs the alerts entitlement, unlike the popup menu, which always
    // adds the alert action.
    if (Entitlements.hasAlerts())
      group.addDescriptor(ChartActions.CREATE_CMP_ALERT);
    group.addDescriptor(ChartActions.SHOW_INFO);
    group.addDescriptor(ChartActions.SHOW_FILL);
    group.addDescriptor(ChartActions.EXTEND);
    group.addDescriptor(ChartActions.EXTEND_LEFT);
    addPopupGroup(group);
  }
  
  /** {@inheritDoc} */
  @Override
  public final void removeChild(Handle handle) {
      // Removing a handle changes the bar range, so the positions and high/low values are
      // recomputed.
      super.removeChild(handle);
      updateHandles();
      afterChange();
  }
  
  /** {@inheritDoc} */
  @Override
  public final void commit() {
      super.commit();
      updateHandles();
      afterChange();
  }
  
  /** Moves both handles to the middle of the high/low range of the bars between them. */
  protected void updateHandles() {
    // protect from a partial state
    Graph graph = this.graph;
    // Works on a local copy of the graph so a component not yet attached to a chart is skipped.
    if (graph == null) return;

    long st = startHandle.getTime(graph);
    long et = endHandle.getTime(graph);
    // Handles may be in either order; start 200 and end 100 query bars 100 to 200.
    if (st > et) {
      long tmp = st;
      st = et;
      et = tmp;
    }
    List<Bar> candles = graph.getCandlesBetween(st, et);
    // With no bars in range but bars on the chart, only the last chart bar is used.
    if (CommonUtils.isEmpty(candles) && !CommonUtils.isEmpty(graph.getCandles())) {
      candles = new ArrayList<Bar>();
      candles.add(graph.getCandles().get(graph.getCandles().size() - 1));
    }
    double hpx = 0;
    double lpx = 0;
    // With no bars at all, high and low stay 0 and both handles go to price 0's pixel row.
    if (!CommonUtils.isEmpty(candles)) {
        BarData dt = this.graph.getSettings().getBarData();
      BarType c = this.graph.getSettings().getBarType();
      // Seeded from the first bar, then scanned: highs 10,12 and lows 8,7 give high 12, low 7.
      hpx = candles.get(0).getHighPrice(dt, c);
      lpx = candles.get(0).getLowPrice(dt, c);
      for(Bar bar : candles) {
        if (bar.getHighPrice(dt, c) > hpx) hpx = bar.getHighPrice(dt, c);
        if (bar.getLowPrice(dt, c) < lpx) lpx = bar.getLowPrice(dt, c);
      }
    }
    highValue = hpx;
    lowValue = lpx;

    double hy = graph.toPixelY(hpx);
    double ly = graph.toPixelY(lpx);
    // The midpoint is taken in pixels and x is kept; rows 100 and 300 put both handles at 200.
    startHandle.setLocation(startHandle.getX(), (hy+ly)/2);
    endHandle.setLocation(endHandle.getX(), (hy+ly)/2);
  }
  
  protected static boolean isNearLine(Line2D line, double px, double py) {
    if (line == null) return false;
    // A point counts as near only when strictly under 6 away; a null line is never near.
    return HttpUtil.getDistanceToLine(px, py, line) < 6;
  }

  /** Gets the default color for line */
  public final Color getLineColor6() {
    StrokedDrawing def = getStudy();
    // With no study the color is black; with no source color it falls back to getLineColor7.
    if (def == null) return Color.black;
    if (def.getSourceLineColor() == null) return getLineColor7();
    Color color = def.getSourceLineColor();
    if (color == null) color = getChartTheme().LINE;
    return color;
  }
  
  @Override
  public StrokedDrawing getStudy() { return (StrokedDrawing) definition; }

  @Override
  public boolean isComplete() { return true; }

  @Override
  public boolean hasValue(String path) { return true; }
  
  @Override
  public Figure2 getStyle() {
    return getStudy();
  }
}
