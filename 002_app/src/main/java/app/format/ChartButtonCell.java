/*
 * A table cell with a chart button that shows the chart holding the row's alert. graphOf finds the
 * graph for an Alert or AlertHistory row, and the button appears only when a graph is found. On
 * click, the graph's owner selects it, and the owner's window is de-iconified and raised.
 */
package app.format;

import app.chart.Graph;
import app.ui.ChartWindow2;
import app.ui.Refreshable2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertHistory;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.BorderPane;

public
final class ChartButtonCell extends TableCell implements Refreshable2
{
	private Button chartButton;
	private BorderPane layout;

	public
	ChartButtonCell()
	{
		chartButton= new Button(translate("LBL_CHART"));

		chartButton.setOnAction(ae -> {
			Object item= this.getTableRow().getItem();

			if (item==null) {
				return;
			}

			Graph graph= graphOf(item);

			// A missing or disposed graph, or one without drawing settings, only logs a warning,
			// and the click does nothing.
			if (graph==null || graph.isDisposed() || graph.getDrawingSettings2()==null || graph.getDrawingSettings2().isEmpty()) {
				CommonUtils.AppLogger.warning("AlertChartButtonCell() graph is null!");
				return;
			}

			ChartWindow2 frame= graph.getDrawingSettings2().getOwner().getContext().getWindow();

			if (frame==null) {
				CommonUtils.AppLogger.warning("AlertChartButtonCell() frame is null!");
				return;
			}

			// The graph's tab is selected before the window is restored and brought to the front.
			graph.getDrawingSettings2().getOwner().selectGraph(graph.getDrawingSettings2());

			if (frame.isIconified()) {
				frame.setIconified(false);
			}

			frame.toFront();
		});

		chartButton.setMaxWidth(Double.MAX_VALUE);

		layout= new BorderPane();

		layout.setCenter(chartButton);
		BorderPane.setMargin(chartButton, insets(0, 2, 0, 2));
	}

	private static
	Graph graphOf(Object value)
	{
		// AlertHistory is checked first. Any other type, or null, yields no graph and so no
		// button.
		if (value instanceof AlertHistory) {
			return ((AlertHistory) value).getGraph();
		}
		if (value instanceof Alert) {
			return ((Alert) value).getGraph();
		}

		return null;
	}

	@Override @SuppressWarnings("unchecked")
	protected final
	void updateItem(Object value, boolean empty)
	{
		super.updateItem(value, empty);

		// The graph comes from the row item, not from value, so whether the button shows depends
		// on the row's alert.
		if (!empty && graphOf(this.getTableRow().getItem())!=null) {
			chartButton.getStyleClass().remove("close-button-blue");
			chartButton.getStyleClass().add("close-button-blue");

			this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.setGraphic(layout);
		} else {
			this.setGraphic(null);
		}
	}
}
