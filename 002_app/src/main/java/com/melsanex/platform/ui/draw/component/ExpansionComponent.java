package com.melsanex.platform.ui.draw.component;

import app.api.TextBox;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.FibonacciInfoPanel;
import app.chart.settings2.FibonacciSettingsTabs;
import app.drawing2.Expansion;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import draw.label.AlignedLabel;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

/**
 * Renders a three point Fibonacci expansion: the move from START to MIDDLE projected from END.
 * Each ratio r of the expansion's set is a level at END + r x (MIDDLE - START), drawn from END
 * to the right like the levels of a Fibonacci extension.
 */
public class ExpansionComponent extends DrawingComponent
{
  private AlignedLabel startPoint, middlePoint, endPoint;
  private Line2D srcLine, retraceLine;
  private TextBox label;

  public ExpansionComponent(Expansion expansion, Graph graph)
  {
    super(expansion, graph);
  }

  public final Expansion getSettings() { return (Expansion)drawing; }

  /** Moves the point the expansion retraces to; the caller resets the component afterwards. */
  public final void moveMiddle(ChartPoint p) { getSettings().setPoint(Coordinate.MIDDLE, p); middlePoint.setPoint(p); }

  /** Moves the point the expansion is projected from. */
  public final void moveEnd(ChartPoint p) { getSettings().setPoint(Coordinate.END, p); endPoint.setPoint(p); }

  @Override
  public String getTypeName() { return getSettings().isGannRatio() ? Messages.getString("CMP_GANN_EXPANSION") : Messages.getString("CMP_FIB_EXPANSION"); }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() { return new FibonacciInfoPanel(this); }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() { return new FibonacciSettingsTabs(this); }

  @Override
  protected final void initialize2()
  {
    ensureChildren();
    startPoint = new AlignedLabel(this, getSettings().getPoint(Coordinate.START));
    startPoint.setDraggable(true);
    middlePoint = new AlignedLabel(this, getSettings().getPoint(Coordinate.MIDDLE));
    middlePoint.setDraggable(true);
    endPoint = new AlignedLabel(this, getSettings().getPoint(Coordinate.END));
    endPoint.setDraggable(true);
    addChild(startPoint);
    addChild(middlePoint);
    addChild(endPoint);

    label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    label.setAlignment(com.melsanex.common.Enums.Text.Align.HCENTER);
  }

  @Override
  public void showFxPopup(ContextMenu menu, Point p)
  {
    if (addRatioMenu(menu, p)) return;
    addDefaultItems(menu);
    addAction(menu, Action.SHOW_INFO);
    if (Entitlements.hasAdvRatios())
    {
      Menu m = addSubMenu(menu, "LBL_RATIOS");
      addMenuItem(m, "RATIO_SETTINGS", e -> showSettingsDialog());
      addPresetMenu(m.getItems());
      addRatioSetMenu(m.getItems());
      addRatioStyleMenu(m.getItems());
      addPreferenceMenu(m.getItems());
    }
    else addMenuItem(menu, "RATIO_SETTINGS", e -> showSettingsDialog());
    super.showFxPopup(menu, p);
  }

  @Override
  protected void afterChange()
  {
    if (!graph.isReady() || getStudy().isHidden()) return;
    Point2D a = startPoint.getAnchor(), b = middlePoint.getAnchor(), c = endPoint.getAnchor();
    srcLine = createClippedLine(a, b);
    retraceLine = createClippedLine(b, c);

    // Levels run from END to the ratio width past the rightmost point, or to the right edge.
    double right = CommonUtils.max(a.getX(), b.getX(), c.getX()) + getSettings().getRatioWidth();
    if (getSettings().isExtendRatioRight()) right = getRightX();
    styledShapes = new ArrayList();
    extraShapes = new ArrayList();
    colorIndex = 0;
    // addPriceLine puts level r at r of the way from p2 to p1 when both stand at one x: with p2 at
    // END and p1 at END moved as START moved to MIDDLE, level r is at END + r x (MIDDLE - START).
    Point2D moved = new Point2D.Double(c.getX(), c.getY() + (b.getY() - a.getY()));
    for (FibLevel fl : getLevels(getRatioComponent()))
      addPriceLine(moved, c, fl, formatLevel(fl.value, 1), right);

    if (isSettingsAccessible())
    {
      styleLabel(label, startPoint, middlePoint);
      Point2D mid = HttpUtil.getMidpoint(a, b);
      label.setPosition2(mid.getX() - label.getWidth() / 2, mid.getY() - label.getHeight() / 2);
    }
    super.afterChange();
  }

  @Override
  protected void doPaint(Graphics2D g)
  {
    // Hidden source lines are still drawn, in the selected-wave stroke, while the drawing is
    // editable, so they stay reachable.
    g.setStroke(UiUtil.thicken(getSettings().isShowSrcLines() ? getSettings().getStroke() : LineStyles.WAVE_LINE_SELECTED, hovered));
    g.setPaint(getLineColor7());
    if (getSettings().isShowSrcLines() || isEditable())
    {
      if (srcLine != null) g.draw(srcLine);
      if (retraceLine != null) g.draw(retraceLine);
    }
    super.doPaint(g);
    if (isSettingsAccessible()) label.paint(g);
  }

  @Override
  public boolean contains5(double x, double y)
  {
    if (!getBounds3().contains(x, y)) return false;
    if (getSettings().isShowSrcLines() || isEditable())
    {
      if (srcLine != null && HttpUtil.getDistanceToLine(x, y, srcLine) < 6.0) return true;
      if (retraceLine != null && HttpUtil.getDistanceToLine(x, y, retraceLine) < 6.0) return true;
    }
    if (isSettingsAccessible() && label.containsPoint(x, y)) return true;
    return super.contains5(x, y);
  }
}
