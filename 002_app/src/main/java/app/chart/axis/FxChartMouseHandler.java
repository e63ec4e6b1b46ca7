/*
 * Handles JavaFX mouse events on a ClosingPriceChart's canvas, in the same way as the Swing
 * handler. Drags go through startDrag and updateDrag, clicks reach figures, and release notifies
 * the topmost figure. Cursors come from Enums.Cursor in a dark or light variant and apply when the
 * point is over the chart's range. The inherited dragged flag is set in onDragStart and cleared in
 * onDragEnd, and it is also cleared by the first onRelease that follows. A popup request does
 * nothing.
 */
package app.chart.axis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;

import app.api.InteractiveItem;
import app.layout.UiUtil;
import ui.input.BaseMouseHandlerFX;

import java.awt.Point;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * FX based Chart mouse event handler.
 */
public final class FxChartMouseHandler extends BaseMouseHandlerFX {

  private ClosingPriceChart chart;

  public FxChartMouseHandler(ClosingPriceChart chart) {
    super(chart.getFxCanvas());
    this.chart = chart;
  }

  @Override
  public final void onPopup(MouseEvent e) {
  }

  @Override
  public final void onDragStart(MouseEvent e) {
    if (chart.getChart().isLocked()) return;
    dragged = true;
    // toPoint turns the FX event into the AWT Point that the chart methods take.
    chart.startDrag(toPoint(e));
    // dragged is already true here, so over the range cursorFor yields the drag hand.
    setCursor(cursorFor(e));
  }

  @Override
  public final void onDrag(MouseEvent e) {
    chart.updateDrag(toPoint(e));
  }

  @Override
  public final void onDragEnd(MouseEvent e) {
    dragged = false;
    chart.deselectAll();
    setCursor(cursorFor(e));
  }

  @Override
  public final void onClick(MouseEvent e) {
    Point pt = toPoint(e);
    List<? extends InteractiveItem> figs = chart.findFiguresAt(pt, false);
    if (!CommonUtils.isEmpty(figs)) {
      // Each figure under the point is clicked, in list order.
      for (InteractiveItem de : figs) {
        de.onClick(pt);
      }
    }
  }

  @Override
  public final void onPress(MouseEvent e) {
    if (chart.isOverRange(toPoint(e))) {
      setCursor(Enums.Cursor.HAND_DRAG_CURSOR.get(isDarkTheme()));
    } else {
      setCursor(cursorFor(e));
    }
  }

  @Override
  public final void onRelease(MouseEvent e) {
    // A release that ends a drag only restores the cursor and skips figure notification.
    if (dragged) {
      dragged = false;
      setCursor(cursorFor(e));
      return;
    }

    setCursor(cursorFor(e));

    Point pt = toPoint(e);
    List<? extends InteractiveItem> figs = chart.findFiguresAt(pt, false);
    if (CommonUtils.isEmpty(figs)) return;
    // Only the last figure found receives onMoved.
    figs.get(figs.size()-1).onMoved(pt);
  }

  @Override
  public final void onHover(MouseEvent e) {
    setCursor(cursorFor(e));
    // Coordinates are truncated to int, and the Alt state is passed along.
    chart.handleClick(new Point((int)e.getX(), (int)e.getY()), e.isAltDown());
  }

  @Override
  public final void onExit(MouseEvent e) {
    if (chart != null) {
      // The node hit by the exit event is passed on as the change source.
      chart.fireModelChanged(e.getPickResult().getIntersectedNode());
    }
  }

  @Override
  public final Cursor cursorFor(MouseEvent e) {
    if (chart.isOverRange(toPoint(e))) {
      if (dragged) return Enums.Cursor.HAND_DRAG_CURSOR.get(isDarkTheme());
      else return Enums.Cursor.HAND_CURSOR.get(isDarkTheme());
    } else return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final void resetCursorOnFxThread() {
    // The pointer is read relative to the canvas node, because this method runs without an event.
    Point2D pt = UiUtil.getMouseLocation((Node)chart.getFxCanvas());
    if (chart.isOverRange(new Point((int)pt.getX(), (int)pt.getY()))) {
      if (dragged) setCursor(Enums.Cursor.HAND_DRAG_CURSOR.get(isDarkTheme()));
      else setCursor(Enums.Cursor.HAND_CURSOR.get(isDarkTheme()));
    } else setCursor(javafx.scene.Cursor.DEFAULT);
  }

  private boolean isDarkTheme() {
    // With no chart or no theme, the dark cursor variant is used.
    if (chart == null) return true;
    if (chart.getChartTheme() == null) return true;
    return chart.getChartTheme().isDark();
  }
}
