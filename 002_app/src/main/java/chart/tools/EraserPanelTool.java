/*
 * Deletes the drawn figure under a click on a graph and records the removal in the area's figure
 * model. The deletion runs between beginUpdate and endUpdate. A ChangeRecord is built from the
 * figure's style before the change, then ended and applied afterwards. endUpdate sits in a finally
 * block, so an exception still closes the update. Mouse moves reset the tool state and pass the
 * point to the area's handleClick.
 */
package chart.tools;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.io.FigureModel;
import flagM.ChangeRecord;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.awt.Point;
import java.awt.geom.Point2D;

import javafx.scene.input.MouseEvent;

public final class EraserPanelTool extends BaseChartTool {

  public EraserPanelTool(final CompositeGraphView composite) {
    super(composite);
    this.DEFAULT_CURSOR = Enums.Cursor.ERASER_CURSOR;
  }

  @Override
  public final void handleMouseClicked(final MouseEvent event) {
    final DrawableArea area;
    final ChartItem hit;
    area = this.getChart(event);
    // Areas that are not a Graph are ignored entirely, without taking focus.
    if (!(area instanceof Graph)) {
      return;
    }
    area.requestFocus();
    hit = area.findFigureAt(this.localPoint(event));
    if (hit instanceof AbstractDrawComponent) {
      final FigureModel m;
      final ChangeRecord r;
      final AnalysisComponent f;
      f = (AnalysisComponent)hit;
      m = area.getModel();
      try {
        m.beginUpdate();
        r = new ChangeRecord(f.getStyle(), m);
        f.clearSelection();
        // A drawing component is removed only when contains4 reports false for the click point;
        // any other analysis component is always removed.
        if (f instanceof DrawingComponent) {
          if (!((DrawingComponent)f)
            .contains4((Point2D)this.localPoint(event))) {
            area.deleteFigure(f);
          }
        } else {
          area.deleteFigure(f);
        }
        r.end();
        m.applyEdit(r);
      } finally {
        m.endUpdate();
      }
      // The cursor is refreshed and the charts redrawn only when a figure was hit.
      this.updateCursor();
      this.refreshAll();
    }
  }

  @Override
  public final void handleMouseMoved(final MouseEvent event) {
    final DrawableArea area;
    final Point point;
    area = this.getChart(event);
    point = this.localPoint(event);
    this.resetState();
    area.handleClick(point, event.isAltDown());
  }
}
