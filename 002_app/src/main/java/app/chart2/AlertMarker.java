/*
 * Shows one alert-history entry on a chart as an alert icon and a rounded message box. The icon
 * sits at the alert's location bar and last value, and the box lists the alert's name, activation,
 * last value and optional details. `reset` turns the alert's location and last value into the
 * pixel anchor. `afterChange` then places the box beside the icon, keeps it within the graph
 * bounds and repaints the affected area. `isNear`, `isInside` and `dismiss` toggle `selected2`,
 * which decides whether `paintForeground` draws the box. `initialize2` creates `messageBox`, so it
 * must run before `refreshColors` or `afterChange` can use the box.
 */
package app.chart2;

import app.api.DrawableArea;
import app.api.ImageCache;
import app.api.TextBox;
import app.chart.Graph;
import app.drawing2.AlertHistoryDrawing;
import actions.ActionGroup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class AlertMarker extends AbstractDrawComponent {

  /**
   * Pixel centre of the icon, computed by `reset`. While it is null, `doPaint` and `afterChange`
   * do nothing.
   */
  private Point anchorPoint2;
  private TextBox messageBox;
  /**
   * Whether the message box is shown in the foreground. It also makes `afterChange` widen the
   * repaint area to cover the box.
   */
  private boolean selected2 = false;

  public AlertMarker(DrawableArea chart, AlertHistory ah) {
    this(new AlertHistoryDrawing(ah), (Graph)chart);
  }

  public AlertMarker(AlertHistoryDrawing study, Graph graph) {
    super(study, graph);
    setPadding(1, 1, 1, 1);
  }

  @Override
  protected final void initialize2() {
    AlertHistory ah = getAlertHistory();
    // Lines are joined with CRLF so the `TextBox` shows one field per line. Name and activation
    // always appear; the later lines are conditional.
    String text = ah.getName()+"\r\n"+Messages.getString("LBL_ACTIVATED")+": "+ah.format("activated");
    // The location line is added only when the location is nonzero and differs from the activation
    // value.
    if (ah.getLocation() != ah.getActivated() && ah.getLocation() != 0) text += "\r\n"+Messages.getString("LBL_LOCATION_BAR")+": "+ah.format("location");
    text += "\r\n"+Messages.getString("LBL_LAST_VALUE")+": "+ah.format("lastValue");
    // Bar size is listed only for alerts that are not global and that have a bar size set.
    if (!ah.isGlobal() && ah.getBarSize() != null) {
      text += "\r\n"+Messages.getString("LBL_BAR_SIZE")+": "+ah.getBarSize();
    }
    if (!CommonUtils.isEmpty(ah.getSignalName())) {
      text += "\r\n"+Messages.getString("LBL_SIGNAL")+": "+ah.getSignalName();
    }
    if (!CommonUtils.isEmpty(ah.getOrderName())) {
      text += "\r\n"+Messages.getString("LBL_ORDER")+": "+ah.getOrderName();
    }
    messageBox = new TextBox(text, ChartDefaults.getSpinnerFont(), new Insets(2, 4, 2, 4), true);
    messageBox.setAntiAliased(true);
    messageBox.setBorderVisible(true);
    messageBox.setOutline(Text.Outline.ROUNDED);
    messageBox.setFillColor(getChartTheme().MSG_BG);
    messageBox.setBorderColor(getChartTheme().MSG_FG);
    messageBox.setColor(getChartTheme().MSG_BORDER);
  }

  @Override
  protected final void beforeProperties() {
    addPopupGroup(new ActionGroup("Configure"));
  }

  /**
   * Reapplies the current theme colours to the existing box, then relayouts and refreshes. It
   * needs `initialize2` to have run first.
   */
  public final void refreshColors() {
    messageBox.setFillColor(getChartTheme().MSG_BG);
    messageBox.setBorderColor(getChartTheme().MSG_FG);
    messageBox.setColor(getChartTheme().MSG_BORDER);
    updateLayout();
    refresh5();
  }

  @Override
  public final Cursor getCursorFor(Point pt) {
    return Cursor.getDefaultCursor();
  }

  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point point) {
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final boolean isMoving() { return false; }

  @Override
  public final boolean isReadOnly() { return false; }

  @Override
  public final boolean isDragging() { return false; }

  @Override
  public final boolean isEnabled3() { return false; }

  @Override
  public final boolean isMovable() { return false; }

  @Override
  protected final boolean isMenuEnabled() { return false; }

  @Override
  public final boolean isEnabled2() { return false; }

  @Override
  public final boolean isVisible() { return false; }

  @Override
  public final boolean isSelectable3() { return false; }

  /** The hit area: the marker's bounds. */
  public final Rectangle2D getShape() { return getBounds(); }

  @Override
  public final boolean contains5(double x, double y) {
    return getShape().contains(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D g) {
    Point p = anchorPoint2;
    if (p == null) return;
    BufferedImage img = ImageCache.loadBufferedImage("images/icons/action/alert.png");
    // Centres the icon on the anchor, shifted one pixel up and left. For example, a 16x16 icon
    // anchored at (100,50) is drawn at (91,41).
    g.drawImage(img, (int)(anchorPoint2.getX() - img.getWidth()/2 - 1), (int)(anchorPoint2.getY() - img.getHeight()/2 - 1), null);
    if (tracking) {
      messageBox.paint(g);
    }
  }

  @Override
  public final void paintForeground(Graphics2D g) {
    // The box is drawn here only while the marker is selected and the bar data is active.
    if (selected2 && getBarData().isActive()) {
      messageBox.paint(g);
    }
  }

  private AlertHistory getAlertHistory() {
    AlertHistoryDrawing study = (AlertHistoryDrawing)getStudy();
    if (study == null) return null;
    return study.getAlertHistory();
  }

  @Override
  public String toString() {
    AlertHistory ah = getAlertHistory();
    if (ah == null) return super.toString();
    return ah.getName();
  }

  @Override
  public final boolean isNear(Point2D pt) {
    // The first call while unselected selects the marker and returns true. Later calls return
    // false until it is deselected again.
    if (selected2) return false;
    setSelected2(true);
    afterChange();
    return true;
  }

  @Override
  public final boolean isInside(Point2D pt) {
    // This is the mirror of `isNear`: it deselects and returns true only if the marker was
    // selected.
    if (!selected2) return false;
    setSelected2(false);
    afterChange();
    return true;
  }

  /** Hides the marker's message box (Escape on the chart). */
  public final void dismiss() {
    if (!selected2) return;
    setSelected2(false);
    afterChange();
  }

  private void setSelected2(boolean value) {
    selected2 = value;
    // Only selecting notifies the graph through `markSelected`; deselecting just clears the flag.
    if (value) graph.markSelected(this);
  }

  @Override
  public final synchronized void reset() {
    Graph chart = graph;
    AlertHistory ah = getAlertHistory();
    // Without a graph or an alert there is nothing to anchor. The anchor stays as it was and
    // `calculated` is left unset.
    if (chart == null || ah == null) return;
    var panel = chart.getPanel(ah.getInputKey());
    if (panel == null) return;
    // X comes from the alert's location through the chart. Y comes from the last value through the
    // panel chosen by the alert's input key.
    anchorPoint2 = new Point((int)chart.toPixelX(ah.getLocation()), (int)panel.toY(ah.getLastValue()));
    afterChange();
    calculated = true;
  }

  @Override
  public final void recalculateFrom(int fromIndex) {
    reset();
  }

  @Override
  protected final void afterChange() {
    Graph chart = graph;
    Point anchor = anchorPoint2;
    TextBox msgBox = messageBox;

    // This is a no-op until the graph is ready and both the anchor and the box exist, so an early
    // `reset` only stores the anchor.
    if (chart == null || !chart.isReady() || anchor == null || msgBox == null) return;
    BufferedImage img = ImageCache.loadBufferedImage("images/icons/action/alert.png");
    int x = (int)(anchor.getX() - img.getWidth()/2 - 1);
    int y = (int)(anchor.getY() - img.getHeight()/2 - 1);
    // The box's left edge sits 2 px right of the icon's drawn right edge, with its top level with
    // the icon's top.
    msgBox.setPosition2(x+img.getWidth()+2, y);

    double maxY = chart.getGraphBounds().getMaxY();
    // If the box would reach the graph's bottom, it moves up so its bottom sits 1 px above it. For
    // example, with maxY 400 and a box height of 60, the new y is 339.
    if (msgBox.getMaxY() >= maxY) msgBox.setPosition2(msgBox.getX(), maxY - msgBox.getHeight() - 1);
    // The icon area plus 2 px is always repainted. When selected, the box's bounds are added so
    // the box is drawn or erased along with the icon.
    Rectangle modelArea = new Rectangle(x, y, img.getWidth()+2, img.getHeight()+2);
    if (selected2) {
      Rectangle union = new Rectangle();
      Rectangle.union(modelArea, msgBox.getBounds(), union);
      modelArea = union;
    }
    repaintRegion(modelArea);
  }
}
