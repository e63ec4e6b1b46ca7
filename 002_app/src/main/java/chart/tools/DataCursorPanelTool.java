/*
 * Opens a study dialog for a data point on a price chart and shows a cursor matching what lies
 * under the mouse. A click on a price graph hit-tests the figure at the local point. A hover
 * overlay is used directly, while an instrument overlay is asked for the overlay at that point.
 * The overlay's data and instrument go to a StudyDialogs instance, then refreshAll runs. getCursor
 * repeats the same hit test, so the cursor and the click agree on what can be clicked.
 */
package chart.tools;

import app.api.ChartItem;
import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.HoverOverlay;
import app.data.PriceGraph;
import app.study.InstrumentOverlay;
import app.analysis.ui.StudyDialogs;

import com.melsanex.platform.common.Enums;

import java.awt.Point;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

public final class DataCursorPanelTool extends BaseChartTool {

  public DataCursorPanelTool(final CompositeGraphView composite) {
    super(composite);
  }

  @Override
  protected final boolean isEnabledTool() {
    return false;
  }

  @Override
  public final void updateCursor() {
    this.applyCursor(Enums.Cursor.DATA_CURSOR.get(this.getTheme()));
  }

  @Override
  public final void handleMouseClicked(final MouseEvent event) {
    final DrawableArea area;
    area = this.getChart(event);
    // Focus moves to the clicked area before any type check, so clicks outside a price graph still
    // take focus.
    area.requestFocus();
    final Point point;
    point = this.localPoint(event);
    if (area instanceof PriceGraph) {
      final ChartItem hit;
      hit = area.findFigureAt(this.localPoint(event));
      if (hit instanceof HoverOverlay) {
        final HoverOverlay overlay;
        overlay = (HoverOverlay)hit;
        (new StudyDialogs(
          this.chartController,
          overlay.getData(),
          overlay.getInstrument()
        )).show();
        this.refreshAll();
      } else if (hit instanceof InstrumentOverlay) {
        final HoverOverlay overlay;
        overlay = ((InstrumentOverlay)hit).findPointAt(point.x, point.y);
        // With no data point under the click, findPointAt returns null and the click does nothing;
        // no dialog opens and no refresh runs.
        if (overlay == null) {
          return;
        }
        (new StudyDialogs(
          this.chartController,
          overlay.getData(),
          overlay.getInstrument()
        )).show();
        this.refreshAll();
      }
    }
  }

  @Override
  public final Cursor getCursor(final MouseEvent event) {
    final Graph graph;
    final Point point;
    final ChartItem hit;
    // The cast needs getChart to return a Graph for every event routed here; any other area type
    // throws ClassCastException.
    graph = (Graph)this.getChart(event);
    point = this.localPoint(event);
    hit = graph.findFigureAt(point);
    if (hit instanceof HoverOverlay) {
      return Enums.Cursor.DATA_EDIT_CURSOR.get(this.getTheme());
    }
    final InstrumentOverlay overlay;
    if (hit instanceof InstrumentOverlay
      && (overlay = ((InstrumentOverlay)hit))
        .findPointAt(point.x, point.y) != null) {
      return Enums.Cursor.DATA_CURSOR.get(this.getTheme());
    }
    return super.getCursor(event);
  }

  @Override
  protected final boolean isMultiSelect() {
    return false;
  }
}
