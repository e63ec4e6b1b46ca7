/*
 * JavaFX pane for editing an ordered list of bar sizes. A toolbar adds an entry through a dialog,
 * removes the selection and moves it up or down, and the list also gets a reorderable cell
 * factory. The list is filled from the scan info's bar sizes, and refresh() writes it back
 * together with the extended-data box; isDirty() compares the two lists. Every list change calls
 * notifyListeners so the owning page can update its buttons, and every selection change re-runs
 * updateButtons.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.service.ServiceHome;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;

import app.chart.settings.AddBarSizeDialog2;
import app.layout.UiUtil;
import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.VBox;

public final class BarSizesPane extends ValidationPane {
    private ListView barSizeList;

    private Button addButton;
    private Button removeButton;
    private Button moveUpButton;
    private Button moveDownButton;
    private CheckBox extendedDataBox;

    private ScanInfo scanInfo;

    public BarSizesPane(Refreshable2 owner, ScanInfo scanInfo) {
        super(owner);
        this.scanInfo = scanInfo;

        // The lambda reads barSizeList only when clicked, after the constructor has assigned it
        // further down. The dialog is given the current items, and a cancelled dialog adds
        // nothing.
        addButton = createButton(Icon.PLUS, "TIP_ADD_BAR_SIZE", e -> {
            AddBarSizeDialog2 dialog = new AddBarSizeDialog2(barSizeList.getItems());
            dialog.showAndWait();
            if (dialog.isCancelled()) return;
            // The added value is the dialog's bar size; it is not checked here.
            barSizeList.getItems().add(dialog.getBarSize());
        });

        removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_BAR_SIZES", e -> {
            // The selection is copied first because removing items changes the live selected-items
            // list being read.
            List sel = new ArrayList(barSizeList.getSelectionModel().getSelectedItems());
            if (CommonUtils.isEmpty(sel)) return;
            barSizeList.getItems().removeAll(sel);
        });

        moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e -> UiUtil.moveSelectedUp(barSizeList));
        moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e -> UiUtil.moveSelectedDown(barSizeList));

        ToolBar toolBar = new ToolBar(addButton, removeButton, moveUpButton, moveDownButton);

        // The numeric arguments to createListView are passed through as given.
        barSizeList = createListView(400, -1, true);
        new ReorderableCellFactory().install(barSizeList);
        barSizeList.getItems().setAll(scanInfo.getBarSizes());
        // The page's Next follows whether the list holds a bar size.
        onItemsChanged(barSizeList, this::notifyListeners);
        // Enables or disables remove and move buttons as the selection changes.
        barSizeList.getSelectionModel().getSelectedItems().addListener((InvalidationListener)o -> updateButtons());

        extendedDataBox = createCheckBox("LBL_USE_EXTENDED_DATA", scanInfo.isExtendedData());

        VBox content = createContentBox(toolBar, barSizeList);
        // The extended-data box is added only when canTradeInstrument allows it for a null
        // instrument; refresh() still reads the box, which then keeps its initial value.
        if (ServiceHome.canTradeInstrument((MWInstrument) null)) content.getChildren().add(extendedDataBox);
        setCenter(content);
        // Sets the starting states while nothing is selected yet.
        updateButtons();
    }

    @Override
    public void reset() {
        if (CommonUtils.isEmpty(barSizeList.getItems())) {
            // runLater opens the dialog after the current event has been handled rather than
            // during it.
            Platform.runLater(() -> addButton.fire());
        }
    }

    @Override
    public void refresh() {
        // Without scan info there is nowhere to store the edits.
        if (scanInfo == null) return;
        scanInfo.setBarSizes(barSizeList.getItems());
        scanInfo.setExtendedData(extendedDataBox.isSelected());
    }

    @Override
    public boolean isDirty() {
        // Only the bar sizes are compared; changing the extended-data box alone does not make the
        // pane dirty.
        return !CommonUtils.isEqual(barSizeList.getItems(), scanInfo.getBarSizes());
    }

    public void updateButtons() {
        addButton.setDisable(isDisable());

        // Remove and move need a selection and an enabled pane, while add needs only the enabled
        // pane.
        boolean canEdit = !CommonUtils.isEmpty(barSizeList.getSelectionModel().getSelectedItems()) && !isDisable();
        removeButton.setDisable(!canEdit);
        moveUpButton.setDisable(!canEdit);
        moveDownButton.setDisable(!canEdit);
    }

    @Override
    public boolean hasErrors() {
        // An empty list is the only error this pane reports.
        return CommonUtils.isEmpty(barSizeList.getItems());
    }
}
