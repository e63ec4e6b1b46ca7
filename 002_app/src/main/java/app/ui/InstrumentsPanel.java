/*
 * A JavaFX panel for editing an ordered list of instruments. A toolbar holds the selector, an
 * optional import button and remove/move buttons, above a reorderable list view and an optional
 * total label. Items arrive through the selector, the import dialog, setInstruments or setTickers,
 * and callers read back copies through getInstruments or getTickers. A runnable registered through
 * onItemsChanged refreshes the total label and runs the change callback. updateEnabledState
 * derives button enablement from the disable flag and the selection as they are when it runs.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import app.instrument.InstrumentImportDialog;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class InstrumentsPanel extends VBox implements Refreshable2 {
    private VeltaLiaBox instrumentSelector;
    private Button importButton;
    private Button removeButton;
    private Button moveUpButton;
    private Button moveDownButton;
    private ToolBar toolBar;
    private ListView instrumentList;
    private Label totalLabel;
    /**
     * Defaults to a localized text and can be replaced with setTotalLabelPrefix; the label reads
     * prefix + ": " + item count.
     */
    private String totalLabelPrefix = localize("LBL_TOTAL_INSTRUMENTS1");
    /**
     * Optional; while it is null, fireChange does nothing.
     */
    private Runnable changeCallback;
    /**
     * Decides whether updateChildren includes the total label.
     */
    private boolean statusVisible = true;

    public InstrumentsPanel() {
        setSpacing(mediumGap());
        this.instrumentSelector = new VeltaLiaBox();
        // A picked instrument is appended unless an equal one is already listed. The selector is
        // then reset so the same instrument can be picked again; the null value that this reset
        // produces is ignored by the first check.
        this.instrumentSelector.instrumentProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            if (!this.instrumentList.getItems().contains(newValue)) {
                this.instrumentList.getItems().add(newValue);
            }
            this.instrumentSelector.setInstrument(null);
            // Selecting the editor text is deferred with runLater, so it runs after the current
            // change handling has finished.
            Platform.runLater(() -> {
                this.instrumentSelector.getComboBox().getEditor().selectAll();
            });
        });
        this.importButton = createButton(Icon.DATABASE_PLUS, "TIP_IMPORT_INSTRUMENTS", new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                InstrumentImportDialog importInstrumentsPane = new InstrumentImportDialog();
                importInstrumentsPane.showAndWait();
                // A cancelled dialog or an empty import leaves the list untouched.
                if (importInstrumentsPane.isCancelled() || CommonUtils.isEmpty((Collection)importInstrumentsPane.getImportedInstruments())) {
                    return;
                }
                // Works on a copy and appends only instruments not already present, keeping their
                // order. It then replaces the items in one setAll call.
                List instruments = InstrumentsPanel.this.getInstruments();
                Iterator it = importInstrumentsPane.getImportedInstruments().iterator();
                while (it.hasNext()) {
                    MWInstrument instrument = (MWInstrument)it.next();
                    if (!instruments.contains(instrument)) {
                        instruments.add(instrument);
                    }
                }
                InstrumentsPanel.this.setInstruments(instruments);
            }
        });
        this.removeButton = createButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                InstrumentsPanel.this.removeSelected();
            }
        });
        this.moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                UiUtil.moveSelectedUp(InstrumentsPanel.this.instrumentList);
            }
        });
        this.moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                UiUtil.moveSelectedDown(InstrumentsPanel.this.instrumentList);
            }
        });
        List toolbarItems = CommonUtils.listOf(this.instrumentSelector);
        // The import button is shown only when a service is zoned and the DATA_EXPORT feature is
        // entitled. It is still created and toggled by updateEnabledState either way.
        if (ServiceHome.isAnyZoned() && Entitlements.hasFeature(Feature.DATA_EXPORT)) {
            toolbarItems.add(this.importButton);
        }
        CommonUtils.addAll(toolbarItems, this.removeButton, this.moveUpButton, this.moveDownButton);
        // The toolbar order is selector, optional import, remove, move up, move down.
        this.toolBar = new ToolBar((Node[])toolbarItems.toArray(new Node[0]));
        this.instrumentList = createListView(true);
        // Cells are produced by the reorderable cell factory, each one an InstrumentListCell2.
        new ReorderableCellFactory(null, view -> new InstrumentListCell2(this)).install(this.instrumentList);
        this.instrumentList.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public final void handle(KeyEvent t) {
                // The selection is removed whenever UiUtil.getDigitValue returns true for the
                // pressed key.
                if (UiUtil.getDigitValue(t)) {
                    InstrumentsPanel.this.removeSelected();
                }
            }
        });
        onItemsChanged(this.instrumentList, new Runnable() {
            @Override
            public final void run() {
                InstrumentsPanel.this.refreshTotalLabel();
                InstrumentsPanel.this.fireChange();
            }
        });
        // Starts at a count of 0, since the list is still empty here.
        this.totalLabel = createLabel(this.totalLabelPrefix + ": 0");
        VBox.setVgrow(this.instrumentList, Priority.ALWAYS);
        // This must run after the toolbar, list and label all exist, since it places them as
        // children.
        updateChildren();
        // Keeps child enablement in step with the panel's disable property; the call after it
        // applies the initial state once.
        disableProperty().addListener((observable, oldValue, newValue) -> updateEnabledState());
        updateEnabledState();
    }

    public final void updateEditor() {
        // Focusing the selector's editor is deferred to a later run on the FX thread.
        Platform.runLater(() -> {
            focusNode((Node) instrumentSelector.getComboBox().getEditor());
        });
    }

    public final void setTotalLabelPrefix(String prefix) {
        this.totalLabelPrefix = prefix;
        refreshTotalLabel();
    }

    public final void setStatusVisible(boolean visible) {
        this.statusVisible = visible;
        updateChildren();
    }

    private void refreshTotalLabel() {
        this.totalLabel.setText(this.totalLabelPrefix + ": " + this.instrumentList.getItems().size());
    }

    /**
     * Maps each ticker to its instrument in order and replaces the list contents with them.
     */
    public final void setTickers(List tickers) {
        List arrayList = new ArrayList();
        for (Ticker ticker : (List<Ticker>) tickers) {
            arrayList.add(ticker.getInstrument());
        }
        setInstruments(arrayList);
    }

    /**
     * Looks up a Ticker for each listed instrument and skips those for which Ticker.getTicker
     * returns null, so the result can be shorter than the list.
     */
    public final List getTickers() {
        List arrayList = new ArrayList();
        Iterator it = this.instrumentList.getItems().iterator();
        while (it.hasNext()) {
            Ticker ticker = Ticker.getTicker((MWInstrument)it.next());
            if (ticker != null) {
                arrayList.add(ticker);
            }
        }
        return arrayList;
    }

    public final void setInstruments(List instruments) {
        if (instruments == null) {
            // A null argument clears the list.
            instruments = Collections.EMPTY_LIST;
        }
        this.instrumentList.getItems().setAll(instruments);
    }

    public final List getInstruments() {
        // Returns a copy, so the caller's edits reach the view only when passed back through
        // setInstruments.
        return new ArrayList(this.instrumentList.getItems());
    }

    private void removeSelected() {
        // A copy of the selection is taken because the selection model's list changes while items
        // are being removed.
        List toRemove = new ArrayList(this.instrumentList.getSelectionModel().getSelectedItems());
        if (CommonUtils.isEmpty((Collection)toRemove)) {
            return;
        }
        this.instrumentList.getItems().removeAll(toRemove);
    }

    private void updateChildren() {
        if (this.statusVisible) {
            getChildren().setAll(this.toolBar, this.instrumentList, this.totalLabel);
        } else {
            getChildren().setAll(this.toolBar, this.instrumentList);
        }
    }

    public final void setChangeCallback(Runnable changeCallback) {
        this.changeCallback = changeCallback;
    }

    public final void fireChange() {
        if (this.changeCallback != null) {
            this.changeCallback.run();
        }
    }

    @Override
    public final void updateEnabledState() {
        this.instrumentSelector.setDisable(isDisable());
        this.importButton.setDisable(isDisable());
        // The non-short-circuit | evaluates both operands. For example, an enabled panel with no
        // selection disables remove, up and down while the selector and import stay enabled.
        boolean z = isDisable() | CommonUtils.isEmpty((Collection)this.instrumentList.getSelectionModel().getSelectedItems());
        this.removeButton.setDisable(z);
        this.moveUpButton.setDisable(z);
        this.moveDownButton.setDisable(z);
    }
}
