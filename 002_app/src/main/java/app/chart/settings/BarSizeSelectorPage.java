/*
 * Shows the bar sizes offered by a chart's bar-size selector in a JavaFX list and lets the user
 * add, remove or reset them. initialize builds the add, remove and reset buttons and fills the
 * list from getSelectableBarSizes(null). Each edit calls notifyChanged. Edits stay in the list
 * until onDeactivate writes them back through setBarSizeSelectorSizes. updateEnabledState and
 * checkChanges compare the list's contents with the stored sizes.
 */
package app.chart.settings;

import com.melsanex.platform.sdk.common.BarSize;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import static com.melsanex.common.CommonUtils.equal;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.platform.common.ChartDefaults.getSelectableBarSizes;
import static com.melsanex.platform.common.ChartDefaults.setBarSizeSelectorSizes;

public final class BarSizeSelectorPage extends Page {
    private ListView<BarSize> sizeList;
    private Button addButton;
    private Button removeButton;
    private Button resetButton;

    public BarSizeSelectorPage(SettingsDialog dialog) {
	super(dialog, "TITLE_BAR_SIZE_SELECTOR", "MSG_BAR_SIZE_SELECTOR");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void initialize() {
	this.sizeList = this.createListView(false);
	this.addButton = this.createButton("BTN_ADD", __ -> {
	    AddBarSizeDialog2 dialog = new AddBarSizeDialog2(this.sizeList.getItems());
	    dialog.showAndWait();
	    if (dialog.isCancelled()) return;
	    BarSize barSize = dialog.getBarSize();
	    // A null result or a size already in the list returns before notifyChanged, so duplicates
	    // never enter the list.
	    if (barSize == null || this.sizeList.getItems().contains(barSize)) return;
	    this.sizeList.getItems().add(barSize);
	    // New sizes are added at the end, so the list is re-sorted into BarSize natural order.
	    Collections.sort(this.sizeList.getItems());
	    this.notifyChanged();
	});
	this.removeButton = this.createButton("BTN_REMOVE", event -> {
	    // The selection is copied first, so the sizes being removed are not the live selection
	    // list, which shrinks as items leave the list.
	    ArrayList<BarSize> sizes = new ArrayList<>(this.sizeList.getSelectionModel().getSelectedItems());

	    if (isEmpty((Collection) sizes)) return;
	    this.sizeList.getItems().removeAll(sizes);
	    this.notifyChanged();
	});
	this.resetButton = this.createButton("BTN_RESET", __ -> {
	    this.sizeList.getItems().setAll(getSelectableBarSizes(null));
	    this.notifyChanged();
	});
	this.addRow(this.createRow(this.addButton, this.removeButton, this.resetButton));
	GridPane.setVgrow(this.sizeList, Priority.ALWAYS);
	this.addRow(this.sizeList);
	this.sizeList.getItems().setAll(getSelectableBarSizes(null));
    }

    @Override
    public final void updateEnabledState() {
	this.addButton.setDisable(false);
	// Reset is disabled only when the list already has the same contents as the stored sizes.
	this.resetButton.setDisable(equal(this.sizeList.getItems(), getSelectableBarSizes(null)));
	this.removeButton.setDisable(isEmpty((Collection) this.sizeList.getSelectionModel().getSelectedItems()));
    }

    @Override
    protected final void onDeactivate() {
	// Nothing is stored while the page is active; the whole list is written back at once here.
	setBarSizeSelectorSizes(this.sizeList.getItems());
    }

    @Override
    protected final boolean checkChanges() {
	if (!equal(getSelectableBarSizes(null), this.sizeList.getItems())) return true;
	return false;
    }
}
