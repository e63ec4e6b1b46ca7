/*
 * A table cell that shows one "C" button, which removes the row's alert when pressed. The removal
 * runs as a task through Context.submitTask. A global alert is removed from AlertDirectory; any
 * other alert has its AlertProxy figure taken off its graph. The button stays disabled until the
 * task's finally block runs.
 */
package app.format;

import app.api.InteractiveItem;
import app.chart.Graph;
import app.chart2.AlertProxy;
import app.ui.Refreshable2;

import com.melsanex.common.Context;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

public
final class CancelButtonCell extends TableCell implements Refreshable2
{
	private Button cancelButton;
	private BorderPane layout;


	public
	CancelButtonCell()
	{
		cancelButton= new Button("C");

		// Only an Alert row starts the removal; null rows and other item types leave the button
		// enabled and do nothing.
		cancelButton.setOnAction(ae -> {
			Object item= this.getTableRow().getItem();

			if (item==null) {
				return;
			}

			if (item instanceof Alert) {
				cancelButton.setDisable(true);

				Alert alert= (Alert) item;

				Context.submitTask(() -> {
					try {
						if (alert.isGlobal()) {
							AlertDirectory.remove(alert);
							return;
						}

						Graph graph= alert.getGraph();

						if (graph==null) {
							return;
						}

						// The loop walks a copy of the figure list, so removing a figure does not
						// disturb it. The figure is matched by identity, and the loop stops after
						// the first match.
						for (InteractiveItem figure: new ArrayList<InteractiveItem>(graph.getFigures())) {
							if (figure instanceof AlertProxy) {
								AlertProxy alertFigure= (AlertProxy) figure;

								if (alertFigure.getAlert()==alert) {
									graph.removeFigure(figure);

									break;
								}
							}
						}
					} finally {
						cancelButton.setDisable(false);
					}
				});
			}
		});

		cancelButton.setMaxWidth(Double.MAX_VALUE);

		layout= new BorderPane();

		layout.setCenter(cancelButton);
		BorderPane.setMargin(cancelButton, insets(0, 2, 0, 2));
	}

	@Override @SuppressWarnings("unchecked")
	protected final
	void updateItem(Object value, boolean empty)
	{
		super.updateItem(value, empty);

		if (!empty) {
			// The class is removed before it is added, so a reused cell never collects duplicate
			// style classes.
			cancelButton.getStyleClass().remove("cancel-button-yellow");
			cancelButton.getStyleClass().add("cancel-button-yellow");
			cancelButton.setTextFill(Color.BLACK);

			this.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
			this.setGraphic(layout);
		} else {
			this.setGraphic(null);
		}
	}
}
