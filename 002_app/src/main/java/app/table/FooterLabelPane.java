/*
 * Keeps footer labels that subclasses register with addColumnLabel, keyed by column header text,
 * and lines each label up under its column. Changes to the table width or to a column's width
 * queue a relayout on the JavaFX thread. Changes to the column list trigger a relayout after a 50
 * ms delay. Each relayout measures where each header label ends and right-anchors the matching
 * footer label to that point.
 */
package app.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

public class FooterLabelPane extends AnchorPane implements app.ui.Refreshable2 {
	
	/**
	 * Footer labels keyed by the exact header text. layoutLabels matches these keys against the
	 * text of the header labels.
	 */
	private Map labelsByColumn = new HashMap();
	private TableView table;
	
	/**
	 * Creates the pane
	 * @param table The TableView whose columns the labels are aligned to
	 */
	public FooterLabelPane(TableView table) {
		super();
		// Set the table
		this.table = table;
		// Listen to the table width
		this.table.widthProperty().addListener((ChangeListener) (observableValue, oldValue, newValue) -> Platform.runLater(() -> layoutLabels()));
		// Listen to changes in column widths
		for (TableColumn column : new ArrayList<TableColumn>(table.getColumns())) {
			column.widthProperty().addListener((ChangeListener) (observableValue, oldValue, newValue) -> Platform.runLater(() -> layoutLabels()));
		}
		// Listen to column changes
		onItemsChanged(table.getColumns(), () -> app.layout.UiUtil.runOnUiThreadDelayed((Runnable) () -> layoutLabels(), 50L));
	}
	
	/**
	 * This layouts the labels
	 */
	private void layoutLabels() {
		Map map = new HashMap();
		List headerLabels = app.layout.UiUtil.getHeaderLabels(table);
		for (Iterator iterator = headerLabels.iterator(); iterator.hasNext(); ) {
			Label l = (Label) iterator.next();
			String headerText = l.getText();
			if (labelsByColumn.containsKey(headerText)) {
				// Converts the header label's right edge from its own coordinates into table
				// coordinates through the scene, giving the column's right edge measured from the
				// table's left side.
				Point2D offset = table.sceneToLocal(l.localToScene(l.getWidth(), 0));
				map.put(headerText, Double.valueOf(offset.getX()));
			}
		}
		
		List list = new ArrayList();
		Set labelKeys = labelsByColumn.keySet();
		for (Iterator iterator = labelKeys.iterator(); iterator.hasNext(); ) {
			String columnId = (String) iterator.next();
			Double length = (Double) map.get(columnId);
			if (length != null) {
				Label l = (Label) labelsByColumn.get(columnId);
				list.add(l);
				// The right anchor is the distance from the table's right side to the column edge.
				// For example, a table 800 wide with a header ending at x=600 gives an anchor of
				// 200.
				AnchorPane.setRightAnchor(l, table.getWidth() - length.doubleValue());
			}
		}
		
		// Replaces all children, so labels whose column header is not found in this pass are
		// removed until a later layout finds them again.
		getChildren().setAll(list);
	}
	
	protected final void addColumnLabel(String columnId, Label label) {
		labelsByColumn.put(columnId, label);
	}
	
}
