/*
 * A chart figure that ties one alert to a graph. It draws the alert's label box, an optional
 * cancel button and a dashed line at the target value, and it watches the graph's input values to
 * decide when the alert fires. The constructor registers the figure as a listener on the alert
 * and, unless the alert is global, on the graph's input and target input. refresh and selectItem
 * remove these registrations and take non-global alerts out of the alert directory. Each input
 * update runs propertyChange, which rounds the values to the axis step, tests for a trigger and
 * queues an AlertNotifyTask. afterChange places the label at the target's y position and does
 * nothing until initialize2 has built the buttons.
 */
package app.chart2;

import app.action.ChartActions;
import app.alert2.AlertDialog;
import app.api.ImageCache;
import app.api.TextBox;
import app.bar.Bar;
import app.chart.Graph;
import app.drawing2.AlertSetting;
import app.layout.UiUtil;
import actions.ActionGroup;

import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.scene.control.ContextMenu;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isValidNumber;
import static com.melsanex.common.CommonUtils.matchesAny;
import static com.melsanex.common.CommonUtils.objectsEqual;
import static com.melsanex.common.CommonUtils.toDouble;

public final class AlertProxy extends AbstractDrawComponent implements PropertyChangeListener
{
  /**
   * Created in initialize2 and null before it runs; doPaint, updateLabel and afterChange skip
   * their work while either is null.
   */
  private TextBox iconButton, cancelButton;
  /**
   * The input names this figure is currently registered under on the graph, kept so propertyChange
   * can unregister the old name when the alert's input or target input changes.
   */
  private String inputName, targetInputName;
  /**
   * Set by selectItem and read by AlertNotifyTask and AlertRefreshTask, which do nothing once it
   * is true, so tasks still waiting in the queue are dropped.
   */
  boolean removed = false;
  /**
   * Candle-end values of bars that have already triggered, so each bar fires at most once; entries
   * are only ever added.
   */
  private Set triggeredGraphs = new HashSet();
  /**
   * The target value last seen, used so alert.updateName runs only when the target actually moves.
   */
  private Double lastTargetValue;
  /**
   * Shared by all instances and built lazily by the first constructor call.
   */
  private static Cursor selectMoveCursor = null;
  /**
   * Maps a candle end to the target value computed for that bar, so the trigger test can compare
   * against the previous bar's target; cleared when the input or target input changes and by
   * refreshName.
   */
  private Map valueCache = new HashMap();

  public AlertProxy(Graph graph, Alert alert) { this(new AlertSetting(alert), graph); }

  public AlertProxy(AlertSetting setting, Graph graph)
  {
    super(setting, graph);
    setPadding(1, 1, 1, 1);
    if (selectMoveCursor == null) selectMoveCursor = UiUtil.createCursor2("Select Move Cursor", "images/cursors/select_move.png", new Point(15, 14), Color.WHITE);

    Alert alert = setting.getAlert();
    // The alert is bound to this graph only when it has no graph yet, so an alert already tied
    // elsewhere keeps its graph.
    if (alert.getGraph() == null) alert.setGraph(graph);
    alert.addPropertyChangeListener(this);
    inputName = alert.getInput();
    targetInputName = alert.getTargetInput();
    alert.updateLastValue();

    // Global alerts are not registered on this graph's inputs, so propertyChange sees only the
    // alert's own property events for them.
    if (alert.isGlobal()) return;
    graph.addListener(alert.getInput(), this);
    if (!isEmpty(alert.getTargetInput())) graph.addListener(alert.getTargetInput(), this);
  }

  @Override
  protected final void initialize2()
  {
    iconButton = new TextBox("", FontDefaults.getLabelFont(), new Insets(1, 3, 1, 2), true);
    iconButton.setImage(ImageCache.loadImage("images/icons/action/alert_small.png"));
    iconButton.setOutline(Outline.ROUNDED);
    cancelButton = new TextBox("C", FontDefaults.getButtonFont(), new Insets(1, 5, 1, 4), true);
    cancelButton.setOutline(Outline.ROUNDED);
    cancelButton.setFillColor(getChartTheme().CANCEL_BG);
    cancelButton.setBorderColor(Color.BLACK);
    // Runs last because updateLabel returns early while iconButton is null.
    updateLabel();
  }

  private void openEditor()
  {
    AlertDialog dlg = new AlertDialog(getAlert(), false, false);
    // showAndWait blocks until the dialog closes, so the name and figure refresh only after any
    // edits are made.
    dlg.showAndWait();
    updateName2();
    refresh5();
  }

  @Override
  public final void showFxPopup(ContextMenu menu, Point p)
  {
    addDefaultItems(menu);
    addMenuItem(menu, Action.EDIT_ALERT, event -> openEditor());
    addMenuItem(menu, "CANCEL_ALERT", Icon.CANCEL_ALERT, event -> AlertDirectory.remove(getAlert()));
    addMenuItem(menu, "CANCEL_ALERTS", Icon.CLEAR_ALERTS, event -> com.melsanex.platform.common.ChartActions.cancelAlerts(graph.getDrawingSettings2()));
  }

  @Override
  protected final void beforeProperties()
  {
    ActionGroup group = new ActionGroup("Configure");
    group.addAction(ChartActions.EDIT_ALERT);
    group.addAction(ChartActions.CANCEL_ALERT);
    group.addAction(ChartActions.CANCEL_ALERTS);
    addPopupGroup(group);
  }

  /**
   * Unregisters from the alert and the graph before the base refresh. The alert's graph is cleared
   * only when it still points at this graph, so an alert that has moved to another graph stays
   * bound.
   */
  @Override
  public final void refresh()
  {
    Graph graph = this.graph;
    Alert alert = getAlert();
    if (alert != null && graph != null)
    {
      alert.removePropertyChangeListener(this);
      graph.removeListener(alert.getInput(), this);
      graph.removeListener(alert.getTargetInput(), this);
      if (!alert.isGlobal()) AlertDirectory.remove(alert);
      if (alert.getGraph() == graph) alert.setGraph(null);
    }
    super.refresh();
  }

  @Override
  protected final boolean isMenuEnabled() { return false; }

  @Override
  public final boolean isMoving() { return false; }

  @Override
  public final boolean isVisible() { return false; }

  @Override
  public final boolean isMovable() { return isDragging(); }

  /**
   * Dragging is allowed only for an alert with a fixed price level; one attached to a component or
   * using a target input gets its level elsewhere, and setAnchorPoint ignores it for the same
   * reason.
   */
  @Override
  public final boolean isDragging()
  {
    Alert alert = getAlert();
    if (alert == null) return false;
    else return alert.getComponent() == null && !alert.isUseTargetInput();
  }

  @Override
  public final boolean isApplicable(Graph graph)
  {
    Alert alert = getAlert();
    // The instrument is compared by identity, and the replay mode must also match for the figure
    // to apply to this graph.
    if (alert == null) return false;
    else if (graph.getAlertInstrument() != getAlert().getInstrument()) return false;
    else return graph.isReplay2() == getAlert().isReplay();
  }

  @Override
  public final java.awt.Cursor getCursorFor(Point p)
  {
    if (!isDragging()) return super.getCursorFor(p);
    // The cancel button is tested first so that it keeps the default cursor; only the icon box
    // offers the move cursor.
    if (showsButton() && cancelButton.containsPoint(p.x, p.y)) return java.awt.Cursor.getDefaultCursor();
    if (iconButton.containsPoint(p.x, p.y)) return selectMoveCursor;
    else return super.getCursorFor(p);
  }

  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point p)
  {
    if (!isDragging()) return super.getFxCursorFor(p);
    if (showsButton() && cancelButton.containsPoint(p.x, p.y)) return javafx.scene.Cursor.DEFAULT;
    if (iconButton.containsPoint(p.x, p.y)) return com.melsanex.platform.common.Enums.Cursor.SELECT_MOVE.get(isDarkTheme());
    return super.getFxCursorFor(p);
  }

  @Override
  public final void onPressed(Point p)
  {
    // Under JavaFX the editor opens directly; otherwise it goes through the EDIT_ALERT action.
    if (UiUtil.isJavaFx()) openEditor();
    else runAction(ChartActions.EDIT_ALERT);
  }

  public final Alert getAlert()
  {
    AlertSetting setting = (AlertSetting)getStudy();
    if (setting == null) return null;
    else return setting.getAlert();
  }

  @Override
  public final void onClick(Point p)
  {
    // A click removes the alert only when it lands on a shown cancel button; clicks elsewhere are
    // ignored.
    if (showsButton() && cancelButton.containsPoint(p.x, p.y)) AlertDirectory.remove(getAlert());
  }

  @Override
  public final void selectItem()
  {
    Graph graph = this.graph;
    // Set before anything else so that any notify or refresh task already queued returns without
    // acting. Unlike refresh, the alert's graph is left unchanged.
    removed = true;

    Alert alert = getAlert();
    if (alert != null)
    {
      alert.removePropertyChangeListener(this);
      if (graph != null)
      {
        graph.removeListener(alert.getInput(), this);
        graph.removeListener(alert.getTargetInput(), this);
      }
      if (!alert.isGlobal()) AlertDirectory.remove(alert);
    }
    super.selectItem();
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt)
  {
    Graph graph = this.graph;
    Alert alert = getAlert();
    if (isDisposed() || graph == null || alert == null) return;

    // Events from the alert itself are configuration changes: they update listeners, the cache or
    // the label, and then return without a trigger test.
    if (evt.getSource() == alert)
    {
      if (objectsEqual(evt.getPropertyName(), Alert.F_INPUT))
      {
        String name = alert.getInput();
        if (!objectsEqual(name, inputName))
        {
          graph.removeListener(inputName, this);
          graph.addListener(name, this);
          inputName = name;
        }
        // Cached targets are cleared even when the name is unchanged, because a change event may
        // mean the values are no longer comparable.
        valueCache.clear();
      }
      else if (objectsEqual(evt.getPropertyName(), Alert.F_TARGET_INPUT))
      {
        String name = alert.getTargetInput();
        if (!objectsEqual(name, targetInputName))
        {
          graph.removeListener(targetInputName, this);
          graph.addListener(name, this);
          targetInputName = name;
        }
        valueCache.clear();
      }
      else if (matchesAny(evt.getPropertyName(), new String[]{Alert.F_NAME, Alert.F_ORDER})) updateLabel();
      return;
    }

    // Events outside the alert's valid time are ignored, and an expired alert is removed from the
    // directory instead of being tested.
    if (!alert.isValidTime()) return;
    if (alert.isExpired())
    {
      AlertDirectory.remove(alert);
      return;
    }

    if (!alert.isEnabled()) return;
    // Only events named after the alert's input go on; events for the target input stop here, and
    // the target is read through computeTargetValue instead.
    if (!objectsEqual(evt.getPropertyName(), alert.getInput())) return;
    if (graph.isReplay2() != alert.isReplay()) return;
    if (graph.getAlertInstrument() != alert.getInstrument()) return;
    if (triggeredGraphs.contains(graph.getLastCandleEnd())) return; // already triggered for this bar

    // An alert attached to a component has nothing to compare until the graph has candles.
    if (alert.getComponent() != null && isEmpty(graph.getCandles())) return;

    // When the component cannot yet give the target, the figure stops listening and queues an
    // AlertRefreshTask, which registers it again and refreshes it later.
    if (!hasTargetValue())
    {
      graph.removeListener(alert.getInput(), this);
      Context.getTaskQueue().submitTask(new AlertRefreshTask(this, graph));
      return;
    }

    Double targetValue = alert.computeTargetValue();
    if (targetValue == null) return;

    valueCache.put(graph.getLastCandleEnd(), targetValue);
    if (lastTargetValue == null)
    {
      lastTargetValue = targetValue;
      alert.updateName();
    }
    else
    {
      if (targetValue.doubleValue() != lastTargetValue.doubleValue()) alert.updateName();
      lastTargetValue = targetValue;
    }

    // For a visible target input whose index is before the last candle, the stored input value at
    // that index replaces the event's value.
    double value = toDouble(evt.getNewValue());
    int index = -1;
    if (graph.isInputVisible(alert.getTargetInput()))
    {
      index = graph.getInputIndex(alert.getTargetInput());
      if (index < graph.getLastCandleIndex())
      {
        Object o = graph.getInputValue(alert.getInput(), index);
        if (o != null) value = toDouble(o);
      }
    }

    AbstractVerticalAxis axis = graph.getPanel(alert.getInput());
    value = axis.roundToStep(value);
    // The previous sample is swapped out here; with no earlier sample, it falls back to the bar
    // before index, or to graph.hasPriceLine when index is 0 or less.
    Object oldVal = alert.getPrevValue();
    alert.setPrevValue(value);

    if (oldVal == null)
    {
      if (index > 0) oldVal = graph.getInputValue(alert.getInput(), index - 1);
      else oldVal = graph.hasPriceLine(alert.getInput());
      // With still no earlier value, a crossing cannot be judged, so only the last value is
      // recorded.
      if (oldVal == null)
      {
        alert.setFormattedLastValue(axis.formatValue(value));
        alert.setLastValue(value);
        return;
      }
    }

    double prev = toDouble(oldVal);
    boolean when = alert.isTriggerMultiple();
    // Both sides are rounded to the axis step so that a value sitting on the target compares equal
    // to it.
    prev = axis.roundToStep(prev);
    targetValue = axis.roundToStep(targetValue);

    alert.setFormattedLastValue(axis.formatValue(value));
    alert.setLastValue(value);

    // Target value cached for the previous bar, if it is a valid number
    Double targetVal2;
    // Falls back to the current target when the previous bar has no cached value or its value is
    // not a valid number, so a fixed target compares against itself.
    if ((targetVal2 = (Double)valueCache.get(graph.getPreviousCandleEnd())) == null || !isValidNumber(targetVal2)) targetVal2 = targetValue;

    // isTriggered receives the current and previous values and the current and previous targets,
    // so a moving target is compared bar to bar.
    if (alert.isTriggered(value, prev, targetValue, targetVal2))
    {
      triggeredGraphs.add(graph.getLastCandleEnd());
      alert.setLastTriggeredValue(value);
      alert.setFormattedLastTriggeredValue(axis.formatValue(value));
      alert.setBarSize(graph.getBarSize());
      // The bar time is recorded only when the alert index lies strictly between 0 and the last
      // candle index.
      if ((index = alert.getAlertIndex()) < graph.getLastCandleIndex() && index > 0) alert.setLastLocation((graph.getCandles().get(index)).getTime());
      // A one-shot alert is disabled at once, so later events stop at the isEnabled check while
      // the notification is still queued.
      if (!when) alert.setEnabled(false);
      // The notification runs later on the task queue, not inside the listener.
      Context.getTaskQueue().submitTask(new AlertNotifyTask(this, alert));
    }
  }

  // False only when the alert's component cannot resolve the target option
  private boolean hasTargetValue()
  {
    Alert alert = getAlert();
    if (alert == null) return true;
    ExtendedDrawable component = alert.getComponent();
    if (component == null) return true;
    return component.hasValue(alert.getTargetOption());
  }

  public final double getPriceStep()
  {
    Graph graph = this.graph;
    Alert alert = getAlert();
    // Falls back to 0.01 when no graph or alert is available; otherwise it returns the precision
    // of the input's axis panel.
    if (graph == null || alert == null) return 0.01;
    AbstractVerticalAxis axis = graph.getPanel(alert.getInput());
    return axis.getPrecision();
  }

  @Override
  public final void setAnchorPoint(Point2D p)
  {
    Graph graph = this.graph;
    Alert alert = getAlert();
    if (graph == null || alert == null) return;
    if (alert.getComponent() != null || alert.isUseTargetInput()) return;
    AbstractVerticalAxis axis = graph.getPanel(alert.getInput());
    // Points outside the graph bounds are ignored; a y inside them becomes a rounded axis value
    // and the new target.
    if (!graph.getGraphBounds().contains(p)) return;
    double value = axis.pixelToValue(p.getY());
    value = axis.roundValue2(value);
    setTargetValue(value);
  }

  public final double getTargetValue()
  {
    Double dbl = getAlert().computeTargetValue();
    // Returns 0 when the target cannot be computed.
    if (dbl == null) return 0;
    else return dbl;
  }

  public final void setTargetValue(double value)
  {
    Alert alert = getAlert();
    if (alert == null) return;
    alert.setTargetValue(value);
    // The name is refreshed so that the label follows the new target.
    alert.updateName();
  }

  @Override
  public final boolean contains5(double x, double y)
  {
    if (isDisposed()) return false;
    // The bounds test comes first; the icon and a shown cancel button always hit, and anything
    // else falls to the base test.
    if (!getBounds2D().contains(x, y)) return false;
    if (iconButton.containsPoint(x, y)) return true;
    if (showsButton() && cancelButton.containsPoint(x, y)) return true;
    return super.contains5(x, y);
  }

  private boolean showsButton()
  {
    // A disposed figure never shows the button, an editable one always shows it, and otherwise the
    // alert's setting decides; showsLine follows the same rule.
    if (isDisposed()) return false;
    if (isEditable()) return true;
    return getAlert().isShowBtn();
  }

  private boolean showsLine()
  {
    if (isDisposed()) return false;
    if (isEditable()) return true;
    return getAlert().isShowLine();
  }

  @Override
  public final String toString() { return "AlertProxy: " + getAlert().getName(); }

  @Override
  public final void setHovered(boolean hovered)
  {
    super.setHovered(hovered);
    // A hover repaints the overlay under the figure and then lays the figure out again.
    if (hovered) graph.updateOverlay(getBounds3());
    afterChange();
    invalidate();
  }

  @Override
  public final void setLocked(boolean locked)
  {
    super.setLocked(locked);
    afterChange();
    invalidate();
  }

  /**
   * Left empty; all drawing happens in doPaint.
   */
  @Override
  protected final void paintBody(Graphics2D gr) {}

  @Override
  protected final void doPaint(Graphics2D gr)
  {
    TextBox icon = iconButton;
    TextBox cancel = cancelButton;
    Graph graph = this.graph;
    Alert alert = getAlert();
    if (icon == null || cancel == null || graph == null || alert == null || isDisposed())
      return;
    // The line is drawn at the icon's center y, which afterChange placed at the target value.
    int y = (int)icon.getCenter().getY();

    boolean showLine = showsLine();
    if (showLine) gr.setColor(getChartTheme().ALERT_LINE);
    if (showLine)
    {
      if (isEditable()) gr.setStroke(LineStyles.DASH_LINE_2);
      else gr.setStroke(LineStyles.DASH_LINE);

      // For a component alert, the line runs from the component's target point to the nearer side
      // of the icon and is skipped when that point falls inside either box. A fixed alert gets a
      // full-width line starting after the left axis.
      if (alert.getComponent() != null)
      {
        Point2D p;
        if ((p = alert.getComponent().getPosition(alert.getTargetOption())) != null)
        {
          int x = (int)p.getX();
          if (!icon.containsPoint(x, y) && !cancel.containsPoint(x, y))
          {
            if (x < icon.getX()) gr.drawLine(x, y, (int)icon.getX(), y);
            else gr.drawLine((int)icon.getMaxX(), y, x, y);
          }
        }
      }
      else
      {
        Rectangle bnds = graph.getGraphBounds();
        int left = graph.getAxis().getLeftWidth();
        gr.drawLine(left, y, (int)bnds.getMaxX(), y);
      }
    }

    icon.paint(gr);
    if (showsButton()) cancel.paint(gr);
  }

  private void updateLabel()
  {
    Alert alert = getAlert();
    Graph graph = this.graph;
    TextBox icon = iconButton;
    if (alert == null || graph == null || icon == null) return;
    Rectangle bnds = getPixelBounds();
    String txt = alert.getName();
    // While an order is attached and not yet submitted, its action is appended to the label.
    if (alert.getOrder() != null && !alert.isOrderSubmitted()) txt += " " + alert.getOrder().getAction();

    boolean changed = false;
    // When labels are hidden, the text becomes empty and the right padding is dropped, leaving
    // only the icon image.
    if (isDisposed() ? false : isEditable() ? true : getAlert().isShowLabel())
    {
      if (!objectsEqual(icon.getText(), txt))
      {
        icon.setPadding(1, 3, 1, 3);
        icon.setText(txt);
        icon.setWidth(500);
        icon.updateBounds();
        changed = true;
      }
    }
    else if (!objectsEqual(icon.getText(), ""))
    {
      icon.setPadding(1, 3, 1, 0);
      icon.setText("");
      icon.setWidth(500);
      icon.updateBounds();
      changed = true;
    }

    if (changed)
    {
      updateName2();
      // Repainting the union of the old and new bounds clears any area the old label covered.
      bnds = bnds != null ? bnds.union(getPixelBounds()) : getPixelBounds();
      graph.repaintRect(bnds);
    }
  }

  @Override
  protected final void afterChange()
  {
    Graph graph = this.graph;
    Alert alert = getAlert();
    TextBox icon = iconButton;
    TextBox cancel = cancelButton;
    if (graph == null || alert == null || icon == null || cancel == null || !graph.isReady()) return;
    if (isDisposed()) return;

    Double targetValue = alert.computeTargetValue();
    if (targetValue == null) return;
    // The name and label are refreshed only when the target value has changed since the last pass.
    if (lastTargetValue == null || lastTargetValue.doubleValue() != targetValue.doubleValue())
    {
      lastTargetValue = targetValue;
      alert.updateName();
      updateLabel();
    }

    double iw = icon.getWidth(), ch = icon.getHeight();
    if (showsButton()) iw += cancel.getWidth();
    int left = graph.getAxis().getLeftWidth();
    int right = left + graph.getGraphBounds().width;

    AbstractVerticalAxis axis = graph.getPanel(alert.getInput());
    int y = (int)axis.toY(targetValue), x = left + 10;
    // Example: with left 50, graph bounds width 700 and a label 120 wide, right is 750 and RIGHT
    // gives x = 750 - 120 - 10 = 620; MIDDLE with a graph width of 800 gives (800 - 120) / 2 + 50
    // = 390.
    if (alert.getAlign() == Align.RIGHT) x = right - (int)iw - 10;
    else if (alert.getAlign() == Align.MIDDLE) x = (graph.getWidth() - (int)iw) / 2 + left;
    icon.setPosition2(x, y - ch / 2);
    // The cancel button sits directly to the right of the icon, on the same top edge.
    cancel.setPosition2(icon.getMaxX(), icon.getY());

    Rectangle2D b2 = (Rectangle2D)icon.getBounds().clone();
    if (showsButton()) b2 = b2.createUnion(cancel.getBounds());
    // Two pixels are added above and below; when the line is shown, the bounds span the full graph
    // width so that the line takes hits too.
    b2 = new Rectangle2D.Double(b2.getX(), b2.getY() - 2, b2.getWidth(), b2.getHeight() + 4);
    if (showsLine()) b2.setRect(left, b2.getY(), graph.getGraphBounds().width, b2.getHeight());
    setBounds(b2);
    // The offset is half the bounds in each direction, centering the figure on its anchor.
    setOffset2(-1 * b2.getWidth() / 2, -1 * b2.getHeight() / 2);
  }

  /** The figure takes the alert's name. */
  private void updateName2() { setText(getAlert().getName()); }

  /**
   * Recomputes the alert's name and drops the cached targets, so the next trigger test falls back
   * to the current target.
   */
  public final void refreshName()
  {
    Alert alert = getAlert();
    alert.updateName();
    valueCache.clear();
  }
}
