/*
 * Swing counterpart of the panel data-cursor tool. A click on a price graph opens a DataEditDialog
 * for the hover overlay under the mouse, or for the overlay an instrument overlay reports at that
 * position. The dialog is parented to the canvas's top-level window, and refreshAll runs after
 * setVisible returns. cursorFor repeats the same hit test, so the edit cursor, the data cursor or
 * the inherited cursor matches what a click would do.
 */
package chart.tools;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart2.HoverOverlay;
import app.data.PriceGraph;
import app.study.InstrumentOverlay;
import app.analysis.ui.DataEditDialog;

import com.melsanex.common.MWException;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public final class DataCursorTool extends ChartMouseTool {

  public DataCursorTool(final ChartPanel2 chart) {
    super(chart);
    // Calling onActivate here shows the data cursor as soon as the tool is built, before onAttach
    // is ever called.
    this.onActivate();
  }

  @Override
  protected final boolean isEnabledTool() {
    return false;
  }

  @Override
  protected final boolean isDragAllowed() {
    return false;
  }

  @Override
  public final void onActivate() {
    this.applyCursor(this.getTheme().DATA_CURSOR);
  }

  @Override
  public final void onAttach() {
    this.applyCursor(this.getTheme().DATA_CURSOR);
  }

  @Override
  public final void onClick(final MouseEvent event) {
    final DrawableArea area;
    area = this.getChart(event);
    area.requestFocus();
    final Point point;
    point = event.getPoint();
    if (area instanceof PriceGraph) {
      final ChartItem hit;
      hit = area.findFigureAt(event.getPoint());
      if (hit instanceof HoverOverlay) {
        final HoverOverlay overlay;
        overlay = (HoverOverlay)hit;
        try {
          new DataEditDialog(
            area.getSwingCanvas().getTopLevelAncestor(),
            this.chartController,
            overlay.getData(),
            overlay.getInstrument()
          ).setVisible(true);
          this.refreshAll();
        } catch (final MWException e) {
          e.printStackTrace();
        }
      } else {
        if (hit instanceof InstrumentOverlay) {
          final HoverOverlay overlay;
          overlay = ((InstrumentOverlay)hit).findPointAt(point.x, point.y);
          if (overlay == null) {
            return;
          }
          try {
            new DataEditDialog(
              area.getSwingCanvas().getTopLevelAncestor(),
              this.chartController,
              overlay.getData(),
              overlay.getInstrument()
            ).setVisible(true);
            this.refreshAll();
          } catch (final MWException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public final Cursor cursorFor(final MouseEvent event) {
    final Graph graph;
    final Point point;
    final ChartItem hit;
    graph = (Graph)this.getChart(event);
    point = event.getPoint();
    hit = graph.findFigureAt(point);
    // A hover overlay under the pointer gets the edit cursor, the same case in which onClick opens
    // the dialog directly.
    if (hit instanceof HoverOverlay) {
      return this.getTheme().DATA_EDIT_CURSOR;
    }
    // An instrument overlay gets the data cursor only when findPointAt finds a point under the
    // mouse; otherwise the inherited cursor is used.
    if (hit instanceof InstrumentOverlay
      && ((InstrumentOverlay)hit).findPointAt(point.x, point.y) != null) {
      return this.getTheme().DATA_CURSOR;
    }
    return super.cursorFor(event);
  }
}
