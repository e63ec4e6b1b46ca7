/*
 * Two-list editor for choosing and ordering table columns. Items move between an available list on
 * the left and a selected list on the right, and the right list can be reordered with the Up and
 * Down buttons or by dragging. Each button action and each drag reorder fires changeNotifier,
 * which informs listeners added with setChangeListener. populate fills both lists at construction,
 * and saveColumns writes the right list into a watch list.
 */
package app.ui;

import app.columns.ColumnConfig;
import events.ChangeNotifier;
import app.layout.UiUtil;
import base.ChangeListener2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class TransferListPane extends HBox
{

	/**
	 * Starts with ChartDefaults.getDefaultColumns as the selection and
	 * ServiceHome.getDetailColumns as the full set.
	 */
	public TransferListPane()
	{
		changeNotifier = new ChangeNotifier(this);
		addButton = new Button(">");
		removeButton = new Button("<");
		addAllButton = new Button(">>");
		removeAllButton = new Button("<<");
		moveUpButton = new Button(Messages.getString("BTN_UP"));
		moveDownButton = new Button(Messages.getString("BTN_DOWN"));
		buildUi();
		populate(ChartDefaults.getDefaultColumns(), ServiceHome.getDetailColumns());
	}

	public TransferListPane(List selected, List all)
	{
		changeNotifier = new ChangeNotifier(this);
		addButton = new Button(">");
		removeButton = new Button("<");
		addAllButton = new Button(">>");
		removeAllButton = new Button("<<");
		moveUpButton = new Button(Messages.getString("BTN_UP"));
		moveDownButton = new Button(Messages.getString("BTN_DOWN"));
		buildUi();
		populate(selected, all);
	}

	private void buildUi()
	{
		setSpacing(8D);
		availableList = new ListView();
		(new ReorderableCellFactory((source, target) -> {
		    TransferListPane.this.changeNotifier.fireChanged();
		}
		)).install(availableList);
		availableList.getStyleClass().add("my-list-view");
		availableList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// An unbounded maximum width lets each list stretch to fill its box.
		availableList.setMaxWidth(1.7976931348623157E+308D);
		selectedList = new ListView();
		(new ReorderableCellFactory((source, target) -> {
		    TransferListPane.this.changeNotifier.fireChanged();
		}
		)).install(selectedList);
		selectedList.getStyleClass().add("my-list-view");
		selectedList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		selectedList.setMaxWidth(1.7976931348623157E+308D);
		VBox.setVgrow(availableList, Priority.ALWAYS);
		VBox.setVgrow(selectedList, Priority.ALWAYS);
		VBox availableBox = new VBox(5D, new javafx.scene.Node[] {
		    ComponentFactory.createFxLabel(Messages.getString("LBL_AVAILABLE_COLUMNS"), true), availableList
		});
		HBox.setHgrow(availableBox, Priority.ALWAYS);
		VBox transferBox = new VBox(new javafx.scene.Node[] {
		    addButton, removeButton, addAllButton, removeAllButton
		});
		transferBox.setAlignment(Pos.CENTER);
		VBox selectedBox = new VBox(5D, new javafx.scene.Node[] {
		    ComponentFactory.createFxLabel(Messages.getString("LBL_COLUMNS"), true), selectedList
		});
		HBox.setHgrow(selectedBox, Priority.ALWAYS);
		VBox moveBox = new VBox(new javafx.scene.Node[] {
		    moveUpButton, moveDownButton
		});
		moveBox.setAlignment(Pos.CENTER);
		getChildren().addAll(new javafx.scene.Node[] {
		    availableBox, transferBox, selectedBox, moveBox
		});
		availableList.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
		    updateButtonStates();
		});
		selectedList.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
		    updateButtonStates();
		});
		// A double-click goes through fire, which does nothing while the button is disabled, so an
		// empty selection never reaches the handlers.
		availableList.setOnMouseClicked(e -> {
		    if(UiUtil.isDoubleClick(e))
		        addButton.fire();
		});
		selectedList.setOnMouseClicked(e -> {
		    if(UiUtil.isDoubleClick(e))
		        removeButton.fire();
		});
		addButton.setOnAction(e -> {
		    List list = new ArrayList(availableList.getSelectionModel().getSelectedItems());
		    availableList.getItems().removeAll(list);
		    availableList.getSelectionModel().clearSelection();
		    // Moved items are inserted at the first selected row of the right list, pushing that
		    // row down. If the reported index is 0 or below, they are appended instead. For
		    // example, with the right-hand row at index 2 selected, two added items land at 2 and
		    // 3.
		    int i = UiUtil.firstSelectedIndex(selectedList);
		    if(i > 0)
		        selectedList.getItems().addAll(i, list);
		    else
		        selectedList.getItems().addAll(list);
		    selectedList.getSelectionModel().clearSelection();
		    ColumnConfig column;
		    // Reselecting the moved items keeps them selected for a following Up or Down.
		    // list.get(0) relies on the selection being non-empty, which the disabled button
		    // ensures.
		    for(Iterator it = list.iterator(); it.hasNext(); selectedList.getSelectionModel().select(column))
		        column = (ColumnConfig)it.next();

		    UiUtil.scrollToItem(selectedList, (ColumnConfig)list.get(0));
		    changeNotifier.fireChanged();
		});
		addAllButton.setOnAction(e -> {
		    // Bulk moves append the whole source list, in its order, to the end of the other list.
		    selectedList.getItems().addAll(availableList.getItems());
		    availableList.getItems().clear();
		    changeNotifier.fireChanged();
		});
		removeAllButton.setOnAction(e -> {
		    availableList.getItems().addAll(selectedList.getItems());
		    selectedList.getItems().clear();
		    changeNotifier.fireChanged();
		});
		removeButton.setOnAction(e -> {
		    // Removed items are always appended to the end of the left list rather than returned
		    // to their old places.
		    List list = new ArrayList(selectedList.getSelectionModel().getSelectedItems());
		    selectedList.getItems().removeAll(list);
		    selectedList.getSelectionModel().clearSelection();
		    availableList.getItems().addAll(list);
		    availableList.getSelectionModel().clearSelection();
		    ColumnConfig column;
		    for(Iterator it = list.iterator(); it.hasNext(); availableList.getSelectionModel().select(column))
		        column = (ColumnConfig)it.next();

		    UiUtil.scrollToItem(availableList, (ColumnConfig)list.get(0));
		    changeNotifier.fireChanged();
		});
		moveUpButton.setOnAction(e -> {
		    List list = new ArrayList(selectedList.getSelectionModel().getSelectedItems());
		    int i = -1;
		    ColumnConfig column;
		    for(Iterator it = list.iterator(); it.hasNext();)
		    {
		        column = (ColumnConfig)it.next();
		        int index = selectedList.getItems().indexOf(column);
		        // i is the index where the previous selected item ended up, with items taken in
		        // list order. An item moves up one only if it is not at the top and would not pass
		        // that item. Selected rows 0 and 1 both stay, since 1 is not above 0 + 1, while
		        // rows 2 and 4 become 1 and 3.
		        if(index > 0 && index > i + 1)
		        {
		            index--;
		            selectedList.getItems().remove(column);
		            selectedList.getItems().add(index, column);
		        }
		        i = index;
		    }

		    selectedList.getSelectionModel().clearSelection();
		    ColumnConfig item;
		    for(Iterator it = list.iterator(); it.hasNext(); selectedList.getSelectionModel().select(item))
		        item = (ColumnConfig)it.next();

		    UiUtil.scrollToItem(selectedList, (ColumnConfig)list.get(0));
		    changeNotifier.fireChanged();
		});
		moveDownButton.setOnAction(e -> {
		    List list = new ArrayList(selectedList.getSelectionModel().getSelectedItems());
		    // Walking bottom-up, j is the index where the previous item ended up, starting past
		    // the end. An item moves down only if it is not last and would not pass that item. In
		    // a list of 5, rows 3 and 4 both stay, while rows 1 and 3 become 2 and 4.
		    Collections.reverse(list);
		    int i = selectedList.getItems().size() - 1;
		    int j = i + 1;
		    ColumnConfig column;
		    for(Iterator it = list.iterator(); it.hasNext();)
		    {
		        column = (ColumnConfig)it.next();
		        int k = selectedList.getItems().indexOf(column);
		        if(k < i && k < j - 1)
		        {
		            k++;
		            selectedList.getItems().remove(column);
		            selectedList.getItems().add(k, column);
		        }
		        j = k;
		    }

		    selectedList.getSelectionModel().clearSelection();
		    ColumnConfig item;
		    for(Iterator it = list.iterator(); it.hasNext(); selectedList.getSelectionModel().select(item))
		        item = (ColumnConfig)it.next();

		    UiUtil.scrollToItem(selectedList, (ColumnConfig)list.get(0));
		    changeNotifier.fireChanged();
		});
		updateButtonStates();
	}

	/**
	 * Returns the right list's live item list, so edits to it change the view without firing a
	 * change.
	 */
	public final List getSelectedItems2()
	{
		return selectedList.getItems();
	}

	public final List getAvailableItems()
	{
		return availableList.getItems();
	}

	private void populate(List selected, List all)
	{
		// Available items are all items minus the selected ones, removed by equals. List.remove
		// drops only the first match, and selected items absent from all still appear on the
		// right.
		List available = new ArrayList(all);
		ColumnConfig column;
		for(Iterator it = selected.iterator(); it.hasNext(); available.remove(column))
			column = (ColumnConfig)it.next();

		availableList.getItems().setAll(available);
		selectedList.getItems().setAll(selected);
	}

	public final void setChangeListener(ChangeListener2 listener)
	{
		changeNotifier.addListener(listener);
	}

	public final void saveColumns(WatchList watchList)
	{
		// A null watch list is ignored; otherwise the right list's items are passed on as they
		// stand.
		if(watchList == null)
		{
			return;
		} else
		{
			watchList.updateColumns(selectedList.getItems());
			return;
		}
	}

	private void updateButtonStates()
	{
		// Add needs a selection on the left, while Remove, Up and Down need one on the right. The
		// bulk buttons stay enabled even when their source list is empty.
		addButton.setDisable(CommonUtils.isEmpty(availableList.getSelectionModel().getSelectedItems()));
		boolean hasSelection = selectedList.getSelectionModel().getSelectedItems().size() > 0;
		removeButton.setDisable(!hasSelection);
		moveUpButton.setDisable(!hasSelection);
		moveDownButton.setDisable(!hasSelection);
	}

	private ChangeNotifier changeNotifier;
	private ListView availableList;
	private ListView selectedList;
	private Button addButton;
	private Button removeButton;
	private Button addAllButton;
	private Button removeAllButton;
	private Button moveUpButton;
	private Button moveDownButton;
}
