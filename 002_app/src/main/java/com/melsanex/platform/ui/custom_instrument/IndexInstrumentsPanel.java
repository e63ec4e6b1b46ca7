/*
 * Provides a wizard page that edits an index-style custom instrument: an ordered list of
 * dependencies plus an operation, a multiplier and an inverted flag. The toolbar buttons add,
 * edit, remove and reorder list entries, using DependencyEditDialog for add and edit. The
 * constructor fills the list with clone() results of the instrument's dependencies, so in-place
 * edits act on those rather than on the instrument's own objects until saveTo writes the list
 * back. updateEnabledState ties the toolbar to the current selection, and hasErrors blocks the
 * page while the list is empty.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument$Dependency;

import app.layout.UiUtil;
import app.ui2.WizardPage;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

public final class IndexInstrumentsPanel extends WizardPage {
    /**
     * Offers the Enums.CustomOperation values; saveTo casts the selected value back to that type.
     */
    private ComboBox operationCombo;
    /**
     * Working list of dependencies; the row order here is the order saveTo writes to the
     * instrument.
     */
    private ListView<MWInstrument$Dependency> dependencyList;
    private Button addButton, editButton, removeButton, moveUpButton, moveDownButton;
    private CheckBox invertedCheckBox;
    private TextField multiplierField;

    public IndexInstrumentsPanel(MWInstrument instrument) {
        super(CustomInstrumentWizardFX.Panel.CHOOSE_INDEX_INSTRUMENTS, CustomInstrumentWizardFX.Panel.INTRO, null);
        setHeader("MSG_CHOOSE_INDEX_INSTRUMENTS", 800);
        addButton = createButton(Enums.Icon.SEARCH_ADD, "TIP_SEARCH_INSTRUMENT", null);
        editButton = createButton(Enums.Icon.PENCIL, "TIP_EDIT_INSTRUMENT", null);
        removeButton = createButton(Enums.Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", null);
        moveUpButton = createButton(Enums.Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", null);
        moveDownButton = createButton(Enums.Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", null);

        operationCombo = createComboBox(Enums.CustomOperation.values());

        dependencyList = createListView(400, -1, true);
        // A double-click edits the first selected dependency, the same as the edit button.
        dependencyList.setOnMouseClicked(e -> {if (UiUtil.isDoubleClick(e)) editSelectedDependency();});
        addButton.setOnAction(e-> {
            var d = new DependencyEditDialog(null);
            d.showAndWait();
            // A cancelled dialog leaves the list untouched; otherwise the new dependency is
            // appended at the end.
            if (d.isCancelled()) return;
            dependencyList.getItems().add(d.getDependency());
            // The page is notified after every list change, because hasErrors depends on whether
            // the list is empty.
            notifyDialogChanged();
        });
        editButton.setOnAction(e->editSelectedDependency());
        removeButton.setOnAction(e-> {
            dependencyList.getItems().removeAll(getSelectedDependencies());
            notifyDialogChanged();
        });
        moveUpButton.setOnAction(e-> UiUtil.moveSelectedUp(dependencyList));
        moveDownButton.setOnAction(e-> UiUtil.moveSelectedDown(dependencyList));

        invertedCheckBox = createCheckBox("LBL_INVERTED", false);
        multiplierField = createTextField("1.0", true);

        // Nothing is selected yet, so edit, remove and the move buttons all start disabled.
        // setComplete runs the page's updateEnabledState, so it comes once the controls exist.
        setComplete(true);

        // With no instrument the defaults remain: an empty list, multiplier 1.0, inverted
        // unchecked and no operation chosen.
        if (instrument == null) return;
        invertedCheckBox.setSelected(instrument.isCustomInverted());
        multiplierField.setText(CommonUtils.format(instrument.getCustomMultiplier()));
        operationCombo.setValue(instrument.getCustomOperation());
        List<MWInstrument$Dependency> list = new ArrayList<>();
        // Null or empty dependencies leave the list empty, so hasErrors reports an error until one
        // is added.
        if (!CommonUtils.isEmpty(instrument.getDependencies())) {
            for (MWInstrument$Dependency d : instrument.getDependencies()) {
                list.add(d.clone());
            }
        }
        // setAll replaces whatever the list held with the cloned entries.
        dependencyList.getItems().setAll(list);
    }

    @Override
    protected final Pane buildContent() {
        ToolBar toolbar = new ToolBar();
        toolbar.getItems().addAll(addButton, editButton, removeButton, moveUpButton, moveDownButton);

        GridPane pane = createGridPane();
        pane.addRow(0, createLabel("LBL_OPERATION"), operationCombo);
        pane.addRow(1, createLabel("LBL_MULTIPLIER"), multiplierField);
        pane.add(invertedCheckBox, 1, 2);
        pane.setPadding(UiUtil.uniformInsets(10));
        return createContentBox(createToolPane(toolbar, dependencyList), pane);
    }

    /**
     * Replaces the instrument's dependencies with the list items, in displayed order, and adds the
     * item objects themselves.
     */
    public final void saveTo(MWInstrument instrument) {
        instrument.clearDependentInstruments();
        for (MWInstrument$Dependency d : dependencyList.getItems()) {
            instrument.addDependency(d);
        }
        // The multiplier text is trimmed, parsed and rounded to 8 decimal places; for example, "
        // 1.5 " becomes 1.5.
        instrument.setCustomMultiplier(CommonUtils.round(CommonUtils.parseNumber(multiplierField.getText().trim()), 8));
        instrument.setCustomInverted(invertedCheckBox.isSelected());
        // When no operation is selected the value is null, and the cast passes null on.
        instrument.setCustomOperation((Enums.CustomOperation) operationCombo.getValue());
    }

    private void editSelectedDependency() {
        var list = getSelectedDependencies();
        if (CommonUtils.isEmpty(list)) return;
        // Only the first selected dependency is edited, even when several rows are selected.
        var current = list.get(0);
        try {
            var d = new DependencyEditDialog(current);
            d.showAndWait();
            if (d.isCancelled()) return;
            var edited = d.getDependency();
            // The edited values are copied into the existing object, so the list keeps the same
            // item at the same position.
            current.instr = edited.instr;
            current.multiplier = edited.multiplier;
            current.exponent = edited.exponent;
            current.inverted = edited.inverted;
            notifyDialogChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<MWInstrument$Dependency> getSelectedDependencies() {
        // Returns the selection model's selected-items list, which follows the current selection.
        return dependencyList.getSelectionModel().getSelectedItems();
    }

    @Override
    public final void updateEnabledState() {
        // The wizard's buttons follow the page too (Next needs a dependency).
        super.updateEnabledState();
        var list = getSelectedDependencies();
        // Edit needs exactly one selected row; remove and both move buttons need at least one. For
        // example, with two rows selected, edit is disabled and the other three are enabled.
        editButton.setDisable(list.size() != 1);
        removeButton.setDisable(list.size() == 0);
        moveUpButton.setDisable(list.size() == 0);
        moveDownButton.setDisable(list.size() == 0);
    }

    @Override
    public final boolean hasErrors() {
        // An empty dependency list is an error whatever the superclass finds.
        if (CommonUtils.isEmpty(dependencyList.getItems())) return true;
        return super.hasErrors();
    }
}
