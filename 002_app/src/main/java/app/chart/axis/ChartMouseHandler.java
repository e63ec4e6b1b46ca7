/*
 * Routes Swing mouse events on a BirdsEyeView's canvas to that view: a drag starts and moves it
 * through startDrag and dragTo, clicks and hovers reach the interactive figures under the pointer,
 * and each event re-picks the cursor. The inherited dragged flag ties the events together.
 * onDragStart sets it, and onRelease and the first onHover after a drag clear it. cursorFor reads
 * it to choose the drag hand over a selection.
 */
package app.chart.axis;

import com.melsanex.common.CommonUtils;

import app.action.ChartActions;
import app.api.InteractiveItem;
import actions.UiAction;
import app.layout.UiUtil;
import ui.input.BaseMouseHandler;

import java.awt.Cursor;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Chart mouse event handler.
 */
public final class ChartMouseHandler extends BaseMouseHandler {

  private BirdsEyeView chart;

  /**
   * The superclass is given the view's canvas, so chart must be non-null here because it is
   * dereferenced before the field is assigned.
   */
  public ChartMouseHandler(BirdsEyeView chart) {
    super(chart.getSwingCanvas());
    this.chart = chart;
  }

  @Override
  public final void onPopup(MouseEvent e) {
    JPopupMenu popup = UiUtil.createPopupMenu();
    // The popup holds a single item, built from the panel's show-birds-eye-view action, which is
    // cast to UiAction.
    JMenuItem mi = UiUtil.createMenuItem((UiAction) chart.getChartPanel().getAction(ChartActions.SHOW_BIRDS_EYE_VIEW));
    popup.add(mi);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  @Override
  public final void onDragStart(MouseEvent e) {
    // A locked chart leaves dragged false and sends no startDrag.
    if (chart.getChart().isInteractionLocked()) return;
    // dragged is set before cursorFor runs so that, over a selection, it returns the drag hand
    // rather than the plain hand.
    dragged = true;
    chart.startDrag(e.getPoint());
    chart.getSwingCanvas().applyCursor(cursorFor(e));
  }

  @Override
  public final void onDrag(MouseEvent e) {
    chart.dragTo(e.getPoint());
  }

  @Override
  public final void onRelease(MouseEvent e) {
    dragged = false;
    // The selection is cleared before the cursor is recomputed with dragged already false.
    chart.deselectAll();
    chart.getSwingCanvas().applyCursor(cursorFor(e));
  }

  @Override
  public final void onClick(MouseEvent e) {
    Point pt = e.getPoint();
    List<? extends InteractiveItem> figs = chart.findFiguresAt(pt, false);
    if (!CommonUtils.isEmpty(figs)) {
      // Every figure under the point gets the click, in list order.
      for (InteractiveItem de : figs) {
        de.onClick(pt);
      }
    }
  }

  @Override
  public final void onPress(MouseEvent e) {
    if (chart.isOverSelection(e.getPoint())) {
      chart.getSwingCanvas().applyCursor(chart.getTheme().HAND_DRAG_CURSOR);
    } else {
      chart.getSwingCanvas().applyCursor(cursorFor(e));
    }
  }

  @Override
  public final void onHover(MouseEvent e) {
    // The first hover after a drag only resets the cursor and returns, so no figure is notified on
    // that event.
    if (dragged) {
      dragged = false;
      chart.getSwingCanvas().applyCursor(cursorFor(e));
      return;
    }

    chart.getSwingCanvas().applyCursor(cursorFor(e));

    Point pt = e.getPoint();
    List<? extends InteractiveItem> figs = chart.findFiguresAt(pt, false);
    if (CommonUtils.isEmpty(figs)) return;
    // Only the last figure in the list receives the move.
    figs.get(figs.size()-1).onMoved(pt);
  }

  @Override
  public final void onMove(MouseEvent e) {
    Point pt = e.getPoint();
    chart.getSwingCanvas().applyCursor(cursorFor(e));
    chart.handleClick(pt, e.isAltDown());
  }

  @Override
  public final void onExit(MouseEvent e) {
    chart.fireModelChanged(null);
  }

  @Override
  public final Cursor cursorFor(MouseEvent e) {
    if (chart.isOverSelection(e.getPoint())) {
      if (dragged) return chart.getTheme().HAND_DRAG_CURSOR;
      else return chart.getTheme().HAND_CURSOR;
    } else return getCursor2();
  }

  @Override
  public final void reapplyCursor() {
     // With no event to read, the pointer's screen location is converted into canvas coordinates
     // before it is tested against the selection.
     Point pt = MouseInfo.getPointerInfo().getLocation();
     SwingUtilities.convertPointFromScreen(pt, chart.getSwingCanvas());
     if (chart.isOverSelection(pt)) {
       if (dragged) chart.setCursor(chart.getTheme().HAND_DRAG_CURSOR);
       else chart.setCursor(chart.getTheme().HAND_CURSOR);
     } else chart.setCursor(getCursor2());
  }
}
