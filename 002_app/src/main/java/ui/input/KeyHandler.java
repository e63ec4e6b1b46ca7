/*
 * Handles keyboard input for a chart. Escape, Enter, the arrows, plus and minus act on the
 * selected order line, alert or drawn items, or scroll and rescale the chart when nothing is
 * selected. After that, a letter or digit typed on one editable item opens a text editor seeded
 * with that character. Keys not consumed by either step go to the chart's own key-stroke handling.
 * Edits to drawn items pass through a ChangeRecord applied by the chart context.
 */
package ui.input;

import app.api.InteractiveItem;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ChartSettings;
import app.chart2.AlertProxy;
import app.chart2.OrderLine;
import app.data.PriceGraph;
import chart.tools.TextAnnotationEditor;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import flagM.ChangeRecord;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.List;

import javax.swing.KeyStroke;

public class KeyHandler
{
  /**
   * Set by the constructor and nulled by clearChart; handleKey dereferences it on every key, so it
   * needs a chart.
   */
  private Graph chart;

  public void clearChart() {
    this.chart = null;
  }
  
  public KeyHandler(Graph chart) {
    this.chart = chart;
  }


  /**
   * Moves only items that are being dragged, offsetting each from its anchor by delta. The
   * ChangeRecord is built before setOffset, so it is taken from the style as it stood before the
   * move, and then applied through the chart context.
   */
  private void moveItems(List<InteractiveItem> items, Point2D delta)
  {
    for (InteractiveItem iItem : items)
    {
      InteractiveItem iItem_ = iItem;
      if (!iItem_.isDragging())
        continue;
      ChangeRecord cr = new ChangeRecord(iItem_.getStyle(), chart.getContext());
      Point2D anchor = iItem_.getAnchor();
      iItem_.setOffset(anchor.getX() + delta.getX(), anchor.getY() + delta.getY());
      chart.getContext().applyEdit(cr);
    }
  }

  public void handleKey(KeyEvent e)
  {
    boolean consume = false;
    int keyCode;
    // a modifier key pressed on its own is ignored
    if ((keyCode = e.getKeyCode()) != KeyEvent.VK_ALT && keyCode != KeyEvent.VK_SHIFT && keyCode != KeyEvent.VK_CONTROL && keyCode != KeyEvent.VK_META);
    else
      return;

    boolean isControlDown = e.isControlDown() || e.isMetaDown();
    // Arrow keys move drawn items by 4 pixels, or by 1 with Shift held.
    int ofs = 4;
    if (e.isShiftDown())
      ofs = 1;
    // The cast needs the chart to be a PriceGraph whenever Escape is pressed.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      chart.getAlertNotifier().dismiss();
      ((PriceGraph)chart).discardOrderChanges();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      List<InteractiveItem> selected = chart.getSelectedItems();
      // Submits only when exactly one order line is selected and its order is new or has been
      // adjusted.
      if (selected != null && selected.size() == 1 && selected.get(0) instanceof OrderLine)
      {
        OrderLine orderline = (OrderLine)selected.get(0);
        MWOrder order = orderline.getOrder();
        if (order.isAdjusted() || order.isNew())
          orderline.submitOrder();
      }
    }
    else if ((e.getKeyCode() == KeyEvent.VK_UP) && !isControlDown)
    {
      List<InteractiveItem> selected = chart.getSelectedItems();
      ChartPanel2 cp = chart.mainPanel().getChart();
      PriceGraph pg = cp.getMainGraph();
      // With nothing selected, Up and Down shift the price axis instead of moving items: +1 for
      // Up, -1 for Down.
      if (CommonUtils.isEmpty((Collection)selected))
      {
        pg.shiftVerticalRange(1);
        pg.resetRange();
      }
      else if ((selected.size() == 1) && (selected.get(0) instanceof OrderLine))
      {
        OrderLine ordLn = (OrderLine)selected.get(0);
        // An order line moves one minimum tick, or one point size with Shift when that size is
        // positive. For example, a tick of 0.25 and a point size of 1.0 move it by 1.0 with Shift.
        float delta = (float)ordLn.getOrder().getInstrument().getMinTick();
        if (e.isShiftDown())
        {
          float ps = (float)ordLn.getOrder().getInstrument().getPointSize();
          if (ps > 0.0F) delta = ps;
        }
        // The shape is cloned before moveBy, so the rectangle given to ensureVisible spans the old
        // position and the new label bounds.
        Rectangle2D r = (Rectangle2D)ordLn.getShape().clone();
        ordLn.moveBy(delta);
        Rectangle2D.union(r, ordLn.getLabelBounds(), r);
        pg.ensureVisible(r);
      }
      else if ((selected.size() == 1) && (selected.get(0) instanceof AlertProxy))
      {
        AlertProxy ordLn = (AlertProxy)selected.get(0);
        // An alert moves by its price step, or by ten steps with Shift, so a step of 0.5 becomes
        // 5.0.
        double delta = ordLn.getPriceStep();
        if (e.isShiftDown())
          delta *= 10.0D;
        ordLn.setTargetValue(ordLn.getTargetValue() + delta);
      }
      else
      {
        // Only this branch marks Up as consumed; the order line and alert branches leave the key
        // for the chart's key-stroke fallback.
        moveItems(selected, new Point(0, -ofs));
        consume = true;
      }
    } else if ((e.getKeyCode() == KeyEvent.VK_DOWN) && !isControlDown) {
      List<InteractiveItem> selected = chart.getSelectedItems();
      ChartPanel2 cp = chart.mainPanel().getChart();
      PriceGraph pg = cp.getMainGraph();
      if (CommonUtils.isEmpty((Collection)selected))
      {
        pg.shiftVerticalRange(-1);
        pg.resetRange();
      }
      else if ((selected.size() == 1) && (selected.get(0) instanceof OrderLine))
      {
        OrderLine ordLn = (OrderLine)selected.get(0);
        // Down mirrors Up with negated deltas and is marked consumed in every branch.
        float delta = (float)(-1.0D * ordLn.getOrder().getInstrument().getMinTick());
        if (e.isShiftDown())
        {
          float ps = (float)ordLn.getOrder().getInstrument().getPointSize();
          if (ps > 0.0F) delta = -1.0F * ps;
        }
        Rectangle2D r = (Rectangle2D)ordLn.getShape().clone();
        ordLn.moveBy(delta);
        Rectangle2D.union(r, ordLn.getLabelBounds(), r);
        pg.ensureVisible(r);
      }
      else if ((selected.size() == 1) && (selected.get(0) instanceof AlertProxy))
      {
        AlertProxy ordLn = (AlertProxy)selected.get(0);
        double delta = ordLn.getPriceStep();
        if (e.isShiftDown())
          delta *= 10.0D;
        ordLn.setTargetValue(ordLn.getTargetValue() - delta);
      }
      else
      {
        moveItems(selected, new Point(0, ofs));
      }
      consume = true;
    } else if (e.getKeyCode() == KeyEvent.VK_LEFT)
    {
      List<InteractiveItem> selected = chart.getSelectedItems();
      if (CommonUtils.isEmpty((Collection)selected))
      {
        int bars = 1;
        ChartPanel2 cp = chart.mainPanel().getChart();
        // Alt with Control, Meta or Shift fills time frames. Alt alone lowers the bar index by one
        // if it stays above zero. Shift alone calls nextTick, and otherwise the chart scrolls
        // back.
        if (e.isAltDown() && (isControlDown || e.isShiftDown()))
          cp.getSettings().fillTimeFrames();
        else if (e.isAltDown()) {
          int i = cp.getBarCount() - 1;
          if (i > 0) cp.setBarIndex(i);
        }
        else if (e.isShiftDown()) {
          cp.getSettings().nextTick();
        }
        else {
          if (isControlDown) bars = this.chart.mainPanel().getAnalysis().getMinBars();
          // The scroll amount is the step times the current bar count: with Control, a minimum of
          // 3 bars and 20 shown gives -60, and without Control it gives -20.
          cp.scrollBars(-bars * cp.getBarCount(), 0);
        }
      }
      else
      {
        moveItems(this.chart.getSelectedItems(), new Point(-ofs, 0));
      }
      consume = true;
    }
    else if (e.getKeyCode() == KeyEvent.VK_RIGHT)
    {
      List<InteractiveItem> selected = chart.getSelectedItems();
      if (CommonUtils.isEmpty((Collection)selected))
      {
        int bars = 1;
        ChartPanel2 cp = chart.mainPanel().getChart();
        if (e.isAltDown() && (isControlDown || e.isShiftDown()))
          cp.getSettings().updateDayStats();
        else if (e.isAltDown()) {
          cp.setBarIndex(cp.getBarCount() + 1);
        }
        else if (e.isShiftDown())
          cp.getSettings().isReplayFinished();
        else {
          if (isControlDown) {
            bars = this.chart.mainPanel().getAnalysis().getMinBars();
            // A minimum larger than the data source's bar count ends handling here, without
            // consuming the event or trying the key-stroke fallback.
            if (bars > cp.getDataSource().getBarCount()) return;
          }
          cp.scrollBars(bars * cp.getBarCount(), 0);
        }
      }
      else
      {
        moveItems(this.chart.getSelectedItems(), new Point(ofs, 0));
      }
      consume = true;
    }
    else if (((e.getKeyCode() == KeyEvent.VK_EQUALS) || (e.getKeyCode() == KeyEvent.VK_PLUS)) && (!e.isControlDown()) && (!e.isAltDown()) && (!e.isAltGraphDown()) && (!e.isMetaDown())) {
      ChartPanel2 cp = chart.mainPanel().getChart();
      BarDataManager m = cp.getDataSource();
      // The ratio passed is the data source's bar count over its minimum bars, so 200 bars with a
      // minimum of 50 give 4.0.
      cp.setBarIndex(cp.getBarCount() + 1, (double)m.getBarCount() / m.getMinBars(), m.getLastBar());
    } else if ((e.getKeyCode() == KeyEvent.VK_MINUS) && (!e.isControlDown()) && (!e.isAltDown()) && (!e.isAltGraphDown()) && (!e.isMetaDown())) {
      ChartPanel2 cp = chart.mainPanel().getChart();
      // Minus never lowers the bar index below 1.
      if (cp.getBarCount() > 1) {
        BarDataManager m = cp.getDataSource();
        cp.setBarIndex(cp.getBarCount() - 1, (double)m.getBarCount() / m.getMinBars(), m.getLastBar());
      }

    }

    // typing a letter or digit on a single editable item opens its text editor
    char typed = e.getKeyChar();
    // Runs for every key that got this far, after whichever branch above handled it.
    if (this.chart.getSelectedItems().size() == 1) {
      if ((!e.isControlDown()) && (!e.isMetaDown()) &&
        (Character.isLetterOrDigit(typed))) {
        InteractiveItem si = this.chart.getPrimarySelection();
        if (si.getStyle().isEditable()) {
          ChangeRecord cr = new ChangeRecord(si.getStyle(), this.chart.getContext());
          // The ChangeRecord is built before the item is unlocked and deselected, and it is handed
          // to the editor that opens at the item's anchor.
          si.setLocked(false);
          si.clearSelection();
          TextAnnotationEditor editor = new TextAnnotationEditor(this.chart, si, cr);
          editor.show(si.getAnchor());
          editor.getEditor().setText(typed + "");
          consume = true;
        }
      }

    }

    if (!consume)
    {
      // A key stroke counts as consumed only when handleKeyStroke returns true.
      KeyStroke ks = KeyStroke.getKeyStrokeForEvent(e);
      if (this.chart.handleKeyStroke(ks)) {
        consume = true;
      }
    }
    if (consume) e.consume();
  }
}
