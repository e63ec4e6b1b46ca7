/*
 * Edits an option chain panel's display settings in a dialog whose controls start from that
 * panel's current values. The update handler writes the choices back to the panel, reloads it and
 * closes. The defaults button writes the same choices, plus the table font, to ChartDefaults and
 * leaves the dialog open. The two column buttons open a chooser and keep any confirmed list in a
 * field, so it reaches the panel or the defaults only when one of those two buttons is pressed
 * afterwards.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import app.layout.UiUtil;
import app.ui.FontPickerBox;
import app.ui.ValidatedDialog;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public final class OptionChainPreferencesDialog2 extends ValidatedDialog {
    /**
     * The panel being edited: its getters fill the controls and its setters receive the result on
     * update.
     */
    private OptionChainPanel settings;
    private Spinner maxRowsSpinner;
    private ComboBox optionViewCombo;
    private FontPickerBox fontSelector;
    private CheckBox showGrid;
    private CheckBox showAllOptions;
    private CheckBox sortDescending;
    private CheckBox showOrderTicket;
    private CheckBox showOrderPanel;
    private CheckBox showQuotePanel;
    /**
     * Pending column choices from the choosers; they stay null until a chooser is confirmed, and
     * while empty the panel's own columns are kept.
     */
    private List putColumns, callColumns;

    public OptionChainPreferencesDialog2(OptionChainPanel settings) {
        // The owner stage comes from the panel's scene, so the panel must already be shown in a
        // window; getScene() returns null for a node outside any scene and this line would then
        // throw.
        super((Stage) settings.getScene().getWindow(), true);
        this.settings = settings;
        setTitle(getString("TITLE_OPTION_CHAIN_PREFERENCES"));
        setIcon(Enums.Icon.PREFERENCES);

        // These three buttons are kept in locals because their handlers are attached further down.
        Button defaultsButton = createDialogButton("BTN_SAVE_DEFAULTS");
        Button putsButton = createDialogButton("BTN_CHOOSE_PUT_COLUMNS");
        Button callsButton = createDialogButton("BTN_CHOOSE_CALL_COLUMNS");
        
        addButtons(createButton("BTN_UPDATE"), callsButton, putsButton, defaultsButton, createCancelButton());
        
        maxRowsSpinner = createSpinner(settings.getMaxRows(), 1, 999, 1);        
        showAllOptions = createCheckBox("LBL_SHOW_ALL_OPTIONS", settings.isShowAllOptions());
        optionViewCombo = createComboBox(Enums.OptionChainView.values(), settings.getViewType());        
        fontSelector = createFontPicker(ChartDefaults.getDialogFont());
        showGrid = createCheckBox("LBL_SHOW_GRID", settings.isShowGrid());
        sortDescending = createCheckBox("LBL_SORT_DESCENDING", settings.isSortDescending());
        showOrderTicket = createCheckBox("LBL_SHOW_ORDER_TICKET", settings.isShowOrderTicket());
        showOrderPanel = createCheckBox("LBL_SHOW_ORDER_PANEL", settings.isShowOrderPanel());
        showQuotePanel = createCheckBox("LBL_SHOW_QUOTE_PANEL", settings.isShowQuotePanel());

        GridPane grid = new GridPane();
        grid.setPadding(UiUtil.insets(5, 100, 20, 10));
        grid.setHgap(UiUtil.smallGap());
        grid.setVgap(UiUtil.smallGap());
        // The row limit and the show-all box share one cell, since show-all disables the limit
        // spinner (see updateOkState).
        HBox box = new HBox(8, maxRowsSpinner, showAllOptions);
        box.setAlignment(Pos.CENTER_LEFT);
        grid.addRow(0, createLabel("LBL_MAX_ROWS"), box);
        grid.addRow(1, createLabel("LBL_OPTION_SHOW_CALL_PUT"), optionViewCombo);
        grid.addRow(2, createLabel("LBL_TABLE_FONT"), fontSelector);
        // The check boxes go in column 1 with no label, which lines them up under the inputs of
        // rows 0 to 2.
        grid.add(showGrid, 1, 3);
        grid.add(sortDescending, 1, 4);
        grid.add(showOrderTicket, 1, 5);
        grid.add(showOrderPanel, 1, 6);
        grid.add(showQuotePanel, 1, 7);
        setContent(grid);

        // Event Handlers (okButton is inherited from ValidatedDialog)
        okButton.setOnAction(e -> {
            // toInteger turns the spinner value into the integer row limit stored on the panel;
            // the font picker is not read here, so the font only changes through the defaults
            // button.
            settings.setMaxRows(CommonUtils.toInteger(maxRowsSpinner.getValue()));
            settings.setShowAllOptions(showAllOptions.isSelected());
            settings.setViewType((Enums.OptionChainView) optionViewCombo.getSelectionModel().getSelectedItem());
            settings.setShowGrid(showGrid.isSelected());
            settings.setShowOrderPanel(showOrderPanel.isSelected());
            settings.setShowQuotePanel(showQuotePanel.isSelected());
            settings.setSortDescending(sortDescending.isSelected());
            settings.setShowOrderTicket(showOrderTicket.isSelected());

            // A chooser that was never confirmed leaves the field null, so the panel keeps its
            // current columns.
            if (!CommonUtils.isEmpty(callColumns)) settings.setCallColumns(callColumns);
            if (!CommonUtils.isEmpty(putColumns)) settings.setPutColumns(putColumns);
            // Reload runs after every setter so the panel rebuilds once with the complete new
            // settings.
            settings.reload();
            close();
        });

        // Saves the choices as defaults without touching the open panel or closing the dialog; the
        // font is converted with getAwtFont before it is stored.
        defaultsButton.setOnAction(e -> {
            ChartDefaults.setOptionMaxRows(CommonUtils.toInteger(maxRowsSpinner.getValue()));
            ChartDefaults.setShowAllOptions(showAllOptions.isSelected());
            ChartDefaults.setOptionViewType((Enums.OptionChainView) optionViewCombo.getSelectionModel().getSelectedItem());
            ChartDefaults.setDialogFont(fontSelector.getAwtFont());
            ChartDefaults.setDefaultShowGrid(showGrid.isSelected());
            ChartDefaults.setShowOrderPanel(showOrderPanel.isSelected());
            ChartDefaults.setShowQuotePanel(showQuotePanel.isSelected());
            ChartDefaults.setSortDescending(sortDescending.isSelected());
            ChartDefaults.setDefaultShowOrderTicket(showOrderTicket.isSelected());            
            // The defaults always receive a column list: the pending choice if one was confirmed,
            // otherwise the columns the panel shows now.
            if (!CommonUtils.isEmpty(callColumns)) ChartDefaults.setCallColumns(callColumns);
            else ChartDefaults.setCallColumns(settings.getCallColumns());
            if (!CommonUtils.isEmpty(putColumns)) ChartDefaults.setPutColumns(putColumns);
            else ChartDefaults.setPutColumns(settings.getPutColumns());
        });
        
        callsButton.setOnAction(e -> {
            // The chooser opens on the last confirmed selection from this dialog, or on the
            // panel's columns if there is none yet; the service's call columns are offered.
            ColumnChooserDialog dialog = new ColumnChooserDialog(this,                
                getString("TITLE_CHOOSE_CALL_COLUMNS"), getString("MSG_CHOOSE_CALL_COLUMNS"),
                (CommonUtils.isEmpty(callColumns) ? settings.getCallColumns() : callColumns), Arrays.asList(settings.getService().getAllCallColumns()));
            dialog.showAndWait();            
            // A cancelled chooser keeps the earlier pending list; a confirmed one replaces it, and
            // reopening the chooser starts from that list.
            if (!dialog.isCancelled()) callColumns = dialog.getItems();            
        });        
        // Works like the call chooser above, but with the put columns of the panel and the
        // service.
        putsButton.setOnAction(e -> {
            ColumnChooserDialog dialog = new ColumnChooserDialog(this, 
                getString("TITLE_CHOOSE_PUT_COLUMNS"), getString("MSG_CHOOSE_PUT_COLUMNS"),
                (CommonUtils.isEmpty(putColumns) ? settings.getPutColumns() : putColumns), Arrays.asList(settings.getService().getAllPutColumns()));
            dialog.showAndWait();            
            if (!dialog.isCancelled()) putColumns = dialog.getItems();
        });        
        // Runs once so the spinner matches the initial show-all value: if the panel already shows
        // all options, the spinner starts disabled.
        updateOkState();
    }

    /**
     * Disables the row limit spinner whenever show-all is checked, so the limit is not edited
     * while every option is shown.
     */
    @Override
    public final void updateOkState() {
        maxRowsSpinner.setDisable(showAllOptions.isSelected());
    }
}
