/*
 * Creates a drawing component from a label's data name, centres it on a chart, commits it and
 * makes it the selected figure. The constructor copies the chart title into the action's name and
 * description. reset() does the work when the action runs.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DataLabel;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.draw.Comment;
import com.melsanex.common.ui.draw.component.ComponentRegistry;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.Action;

public final class AddDrawingAction extends ChartAction {
  private Graph chart;
  private DataLabel pane;

  public AddDrawingAction(AnalysisHost target, Graph chart, DataLabel pane) {
    super(target, ChartActions.ADD_TO_GRAPH);
    this.chart = chart;
    this.pane = pane;
    setDescription(chart.getTitleText());
    putValue(Action.NAME, chart.getTitleText());
  }

  @Override
  public final void reset() {
    // The component type comes from the name of the pane's data and is resolved through the
    // registry against this chart.
    InteractiveItem drawing = ComponentRegistry.createComponent(pane.getData().getName(), chart);
    // A comment drawing triggers the chart's settings-changed hook and any other drawing triggers
    // its first-load hook; both run before the figure-allowed check below.
    if (drawing instanceof Comment) chart.onSettingsChanged();
    else chart.onFirstLoad();

    // When the chart rejects this figure, nothing is positioned or inserted.
    if (!chart.isFigureAllowed(drawing)) return;
    Dimension prefSize = chart.getSize();
    // The anchor is the chart's centre: an 800x600 chart gives (400, 300).
    drawing.setAnchorPoint(new Point2D.Double(prefSize.getWidth() / 2, prefSize.getHeight() / 2));
    drawing.cancelDrag();
    drawing.commit();
    chart.insertFigure(drawing);
    chart.refreshFigure(drawing);
    chart.selectFigure(drawing, false);
  }
}
