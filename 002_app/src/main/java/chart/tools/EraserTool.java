/*
 * Swing version of the eraser. A click on a graph deletes the drawn figure under the pointer
 * inside a figure-model update. The change is captured in a ChangeRecord that is ended and applied
 * before endUpdate. The eraser cursor is read from the theme in onActivate and cached in ec, which
 * onAttach, the reset after a click and every mouse move reuse.
 */
package chart.tools;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.io.FigureModel;
import flagM.ChangeRecord;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class EraserTool extends ChartMouseTool {

  /**
   * Cached eraser cursor; it is null until onActivate runs, which the constructor does
   * immediately.
   */
  private Cursor ec;

  public EraserTool(final ChartPanel2 chart) {
    super(chart);
    this.onActivate();
  }

  @Override
  public final void onActivate() {
    this.ec = this.getTheme().ERASER_CURSOR;
    this.applyCursor(this.ec);
  }

  @Override
  public final void onAttach() {
    this.applyCursor(this.ec);
  }

  @Override
  public final void onClick(final MouseEvent event) {
    final DrawableArea area;
    final ChartItem hit;
    area = this.getChart(event);
    if (!(area instanceof Graph)) {
      return;
    }
    area.requestFocus();
    hit = area.findFigureAt(event.getPoint());
    if (hit instanceof AbstractDrawComponent) {
      final FigureModel m;
      final ChangeRecord r;
      final AnalysisComponent f;
      f = (AnalysisComponent)hit;
      m = area.getModel();
      try {
        m.beginUpdate();
        // The record is created before clearSelection and the deletion, so it can capture the
        // model's state before the change.
        r = new ChangeRecord(f.getStyle(), m);
        f.clearSelection();
        if (f instanceof DrawingComponent) {
          if (!((DrawingComponent)f)
            .contains4((Point2D)event.getPoint())) {
            area.deleteFigure(f);
          }
        } else {
          area.deleteFigure(f);
        }
        r.end();
        m.applyEdit(r);
      } finally {
        // Because endUpdate is in finally, the model leaves update mode even if deletion or
        // applyEdit throws.
        m.endUpdate();
      }
      // onAttach reapplies the cached eraser cursor after the deletion, then the charts are
      // redrawn.
      this.onAttach();
      this.refreshAll();
    }
  }

  @Override
  public final void onMove(final MouseEvent event) {
    final DrawableArea area;
    final Point point;
    area = this.getChart(event);
    point = event.getPoint();
    // The cached eraser cursor is reapplied on every move before the point and the Alt-key flag
    // are passed to handleClick.
    area.setCursor(this.ec);
    area.handleClick(point, event.isAltDown());
  }
}
