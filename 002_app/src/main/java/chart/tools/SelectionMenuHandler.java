/*
 * Lets a user carry a data label from one chart into the graphs of the chart that an AnalysisHost
 * supplies. A double click selects the label under the mouse and hands the drawing over to the
 * target's main graph. A popup offers one AddDrawingAction per target graph. A mouse release
 * clears selections in the other graphs and returns focus to the area being dragged. dispose
 * clears the host, after which double clicks return early.
 */
package chart.tools;

import app.chart.action.AddDrawingAction;
import app.api.DataLabel;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.Comment;
import app.chart.ui.AnalysisHost;
import app.layout.UiUtil;
import app.ui.folder.DrawingTool;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Drawing tool that adds selected data labels to the graphs of a target chart.
 */
public final class SelectionMenuHandler extends DrawingTool {
	/**
	 * Supplies the target chart panel; dispose sets it to null.
	 */
	private AnalysisHost targetSource;

	public SelectionMenuHandler(Component source, AnalysisHost targetSource) {
		super(source);
		this.targetSource = targetSource;
	}

	@Override
	public final void dispose() {
		super.dispose();
		targetSource = null;
	}

	@Override
	public final void onDoubleClick(MouseEvent e) {
		final var source = chartOf(e);
		// Selecting at the click point first makes getPrimarySelection return the figure just hit,
		// which the cast expects to be a DataLabel.
		source.selectAt((Point2D) new Point(e.getX(), e.getY()), false);
		DataLabel selectedFigure = (DataLabel) source.getPrimarySelection();
		if (selectedFigure == null)
			return;
		if (targetSource == null)
			return;
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		final var targetChartPanel = targetSource.getChart();
		if (targetChartPanel == null)
			return;
		// The inherited chart field is pointed at the target's main graph before the base double
		// click runs. The other graphs are deselected, so only that graph can hold a selection.
		chart = targetChartPanel.getMainGraph();
		// Deselect figures in the other graphs
		for(Graph c : targetChartPanel.getItems()) {
			if(c != chart) c.deselect();
		}
		super.onDoubleClick(e);
		chart.requestFocus();
	}

	@Override
	protected final void onDrawingStart(DrawableArea cp, InteractiveItem d) {
		// Only Graph areas are handled: a Comment triggers a settings refresh, and any other
		// drawing triggers a first load.
		if ((cp == null) || (d == null) || (!(cp instanceof Graph)))
			return;
		var targetChart = (Graph) cp;
		if (d instanceof Comment) {
			targetChart.onSettingsChanged();
		} else {
			targetChart.onFirstLoad();
		}
	}

	@Override
	public final void onPopup(MouseEvent e) {
		var source = chartOf(e);
		source.selectAt((Point2D) e.getPoint(), false);
		var sourceChartFigures = source.getSelectedFigures();
		if (CommonUtils.isEmpty(sourceChartFigures)) {
			return;
		}
		// Only the first selected figure is offered in the menu.
		DataLabel selectedFigure = (DataLabel) sourceChartFigures.get(0);
		JPopupMenu m = UiUtil.createPopupMenu();
		m.setCursor(Cursor.getDefaultCursor());
		JMenu submenu = UiUtil.createMenu(Messages.getString("LBL_ADD_TO"));
		m.add(submenu);
		ChartPanel2 cp = targetSource.getChart();
		if (cp == null)
			return;
		// Adds one action per graph of the target chart; a null chart panel returns before the
		// menu is shown.
		for(Graph c : cp.getItems()) {
			submenu.add(new AddDrawingAction(targetSource, c, selectedFigure));
		}
		m.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public final void onRelease(MouseEvent e) {
		DrawableArea d = dragSource;
		final var targetChartPanel = targetSource.getChart();
		if (d != null && targetChartPanel != null) {
			for(Graph c : targetChartPanel.getItems()) {
				if(c != d) c.deselect();
			}
		}
		super.onRelease(e);
		// Return the focus to the dragged area and refresh its cursor
		if(d != null) {
			d.requestFocus();
			// The event is converted into the dragged area's canvas coordinates, so that area's
			// own mouse handler picks the cursor for the pointer's current position.
			MouseEvent ms = SwingUtilities.convertMouseEvent((Component)e.getSource(), e, d.getSwingCanvas());
			d.setCursor(d.getSwingMouseHandler().cursorFor(ms));
		}
	}

}
